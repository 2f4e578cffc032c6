/*
 * Signs in, opens the change-password screen, enters the current password and the same new
 * password twice, saves and waits 1.5 seconds. With the right current password the screen finishes
 * with RESULT_OK and a new auth with the new password follows; with a wrong one the screen stays
 * open behind an alert dialog.
 */
package com.fenlazo.finder.cni.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.SignInManager;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * The confirm field always gets the same text as the new password, so a mismatched
     * confirmation is not exercised here.
     */
    private Activity change(String current, String next) throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), ChangePassword.class));
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) screen.findViewById(R.id.etConfirmNewPassword)).setText(next);
        screen.findViewById(R.id.btnSave).performClick();
        TestScreens.settle(1500);
        return screen;
    }

    @Test
    public void changesThePasswordTheParentSignsInWith() throws Exception {
        Activity screen = change(TestBackend.PARENT_PASSWORD, "Family2025");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result of doAuth is not asserted; the test passes as long as the call returns
        // without throwing.
        FinderApi.getConnection().doAuth(SignInManager.createRequest(TestBackend.PARENT_MDN, "Family2025"));
    }

    @Test
    public void aWrongCurrentPasswordShowsTheErrorAndStays() throws Exception {
        Activity screen = change("Wrong2024", "Family2025");

        assertFalse(screen.isFinishing());
        // The latest dialog is cast to CustomAlertDialog, so a different dialog type fails with a
        // ClassCastException.
        assertTrue(((CustomAlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }
}
