/*
 * Drives the reset-password screen against a freshly started test backend by typing a phone number
 * and pressing the send button. A number with an account gets a temporary password stored on the
 * backend, and control passes to the second reset screen while this one finishes. A number with no
 * account shows the unable-to-send message and gets nothing stored.
 */
package com.fenlazo.finder.cni.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlazo.finder.backend.BackendServer;
import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Test
    public void sendingTextsATemporaryPasswordAndAsksForIt() throws Exception {
        BackendServer backend = TestBackend.start();
        Activity screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), ResetPassword.class));

        ((EditText) screen.findViewById(R.id.ed_phone)).setText("(555) 010-0100");
        screen.findViewById(R.id.btnSendTempPswd).performClick();
        // waitForNextActivity returns the intent the click started, which lets the test check the
        // target class and its extras without running the next screen.
        Intent next = TestScreens.waitForNextActivity(screen);

        assertEquals(ResetPasswordLevel2.class.getName(), next.getComponent().getClassName());
        assertEquals(TestBackend.PARENT_MDN, next.getStringExtra(ResetPasswordLevel2.EXTRA_PHONE_NUM));
        assertNotNull(backend.getTempPassword(TestBackend.PARENT_MDN));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNumberWithNoAccountGetsNoTemporaryPassword() throws Exception {
        BackendServer backend = TestBackend.start();
        Activity screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), ResetPassword.class));

        ((EditText) screen.findViewById(R.id.ed_phone)).setText("5550109999");
        screen.findViewById(R.id.btnSendTempPswd).performClick();
        // No next activity is expected on failure, so the test lets the screen and backend run for
        // a second before reading the error text.
        TestScreens.settle(1000);

        assertEquals(screen.getString(R.string.unable_to_send_tmppass),
                ((TextView) screen.findViewById(R.id.tvErrorMsg)).getText().toString());
        // Comparing with null checks that the backend stored no code for the unknown number.
        assertEquals(null, backend.getTempPassword("5550109999"));
    }
}
