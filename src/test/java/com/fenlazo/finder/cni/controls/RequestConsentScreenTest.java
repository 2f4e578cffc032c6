/*
 * Checks the permission request screen's send button for two lines through the shared sendText
 * helper. For SAM the text is sent, and the screen finishes with RESULT_OK and shows the sent
 * toast. For RILEY, a line without the contact list, the screen stays open and its result stays
 * RESULT_CANCELED.
 */
package com.fenlazo.finder.cni.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestConsentScreenTest {

    /**
     * Signs in, opens the screen for the given line, taps Send and gives the call 1500 ms to
     * finish; the caller checks the outcome.
     */
    private Activity sendText(long assetId) throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), RequestConsentScreen.class, assetId));
        screen.findViewById(R.id.btnSendText).performClick();
        TestScreens.settle(1500);
        return screen;
    }

    @Test
    public void sendsThePermissionTextAndReportsItSent() throws Exception {
        Activity screen = sendText(TestScreens.SAM);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.text_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLineWithoutTheContactListIsNotReportedSent() throws Exception {
        Activity screen = sendText(TestScreens.RILEY);

        assertFalse(screen.isFinishing());
        // RESULT_CANCELED is an Activity's default result, so this also holds if the screen never
        // set a result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
