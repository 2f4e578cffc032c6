/*
 * Tests the last reset-password screen, where a new password is chosen and confirmed. The open
 * helper starts the backend, issues a temporary password and signs in with it through
 * PasswordResetService's request, leaving the connection as level 2 would. It then opens the
 * screen with the phone number extra. enter types both fields and presses save. A password the
 * server accepts must lead to SetupActivity and work for a normal sign-in; one it refuses must
 * show the rejected-password message.
 */
package com.fenlazo.finder.cni.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlazo.finder.backend.BackendServer;
import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.SignInManager;
import com.fenlazo.finder.cni.ui.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PasswordResetService;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordLevel3Test {

    /** Signed in with the texted temporary password, as level 2 leaves it. */
    private Activity open() throws Exception {
        BackendServer backend = TestBackend.start();
        FinderApi.getConnection().sendTempPasswordForPasswordReset(TestBackend.PARENT_MDN);
        // Signs the connection in with the temporary password, so the screen's save runs under
        // that session.
        FinderApi.getConnection().doAuth(PasswordResetService.createTemporaryPasswordRequest(
                TestBackend.PARENT_MDN, backend.getTempPassword(TestBackend.PARENT_MDN)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordLevel3.class)
                .putExtra(ResetPasswordLevel3.PHONENO_EXTRA, TestBackend.PARENT_MDN);
        return TestScreens.open(intent);
    }

    private void enter(Activity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.ed_password)).setText(password);
        ((EditText) screen.findViewById(R.id.ed_confirm_password)).setText(confirm);
        // Both fields are filled before the click, since the screen reads them when save is
        // pressed.
        screen.findViewById(R.id.btnSavePswdAndLogin).performClick();
    }

    @Test
    public void theNewPasswordIsSetAndSignsIn() throws Exception {
        Activity screen = open();

        enter(screen, "Fresh2025", "Fresh2025");
        Intent next = TestScreens.waitForNextActivity(screen);

        // A successful save leads on to setup rather than back to sign-in.
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        // A fresh sign-in with the new password must return a result, which shows the server
        // stored it and not only that the screen moved on.
        assertNotNull(FinderApi.getConnection().doAuth(SignInManager.createRequest(TestBackend.PARENT_MDN, "Fresh2025")));
    }

    @Test
    public void aPasswordTheServerRejectsShowsWhy() throws Exception {
        Activity screen = open();

        // Both entries match, so the error checked below comes from the server's refusal and not
        // from a mismatch.
        enter(screen, "short", "short");
        // A refusal starts no screen to wait for, so a fixed wait lets the reply arrive.
        TestScreens.settle(1000);

        assertEquals(screen.getString(R.string.error_rejected_password),
                ((TextView) screen.findViewById(R.id.tvErrorMsg)).getText().toString());
    }
}
