/*
 * Tests the second reset-password screen, where the temporary password texted to the parent's
 * number is entered. The open helper asks the backend to issue that password and then opens the
 * screen with the phone number extra, so the backend must already be started when the helper is
 * called. The right password, read back from the test backend, must start ResetPasswordLevel3 with
 * the same number. A wrong one must leave an error message on screen and start nothing.
 */
package com.fenlazo.finder.cni.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlazo.finder.backend.BackendServer;
import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordLevel2Test {

    private Activity open() throws Exception {
        // Issues the temporary password on the backend before the screen opens, so there is one to
        // check the entry against.
        FinderApi.getConnection().sendTempPasswordForPasswordReset(TestBackend.PARENT_MDN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordLevel2.class)
                .putExtra(ResetPasswordLevel2.EXTRA_PHONE_NUM, TestBackend.PARENT_MDN);
        return TestScreens.open(intent);
    }

    @Test
    public void theTextedPasswordLeadsToChoosingANewOne() throws Exception {
        BackendServer backend = TestBackend.start();
        Activity screen = open();
        // The title embeds the number formatted for display, not the raw MDN.
        assertEquals(screen.getString(R.string.reset_pswd_level2, "(555) 010-0100"),
                ((TextView) screen.findViewById(R.id.tvtitleText)).getText().toString());

        ((EditText) screen.findViewById(R.id.ed_tempPswd)).setText(backend.getTempPassword(TestBackend.PARENT_MDN));
        screen.findViewById(R.id.btnSubmit).performClick();
        // Waits for the screen that a successful check starts.
        Intent next = TestScreens.waitForNextActivity(screen);

        assertEquals(ResetPasswordLevel3.class.getName(), next.getComponent().getClassName());
        // The raw number is passed on unchanged to the next step.
        assertEquals(TestBackend.PARENT_MDN, next.getStringExtra(ResetPasswordLevel3.PHONENO_EXTRA));
    }

    @Test
    public void aWrongTemporaryPasswordIsRefused() throws Exception {
        // Only a running backend is needed; its temporary password is not read.
        TestBackend.start();
        Activity screen = open();

        ((EditText) screen.findViewById(R.id.ed_tempPswd)).setText("000000x");
        screen.findViewById(R.id.btnSubmit).performClick();
        // A failure starts no next screen to wait for, so the test waits a fixed second before
        // reading the error.
        TestScreens.settle(1000);

        assertEquals(screen.getString(R.string.error_bad_credentials),
                ((TextView) screen.findViewById(R.id.tvErrorMsg)).getText().toString());
        // getNextStartedActivity returns null when nothing was started, so a refusal keeps the
        // user on this screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
