/*
 * Checks the final sign-up screen, which waits before showing its prompt and can ask the backend
 * to text a new code. The test stores a new number in the data store and requests a first code
 * through the API directly, then opens the screen, moves the main looper clock ahead ten seconds
 * and presses resend. The backend must then hold a different code and a toast must confirm the
 * resend.
 */
package com.fenlazo.finder.cni.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenlazo.finder.backend.BackendServer;
import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.application.CNIApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpFinishTest {
    /**
     * A number with no account on the test backend; the screen shows it formatted as "(555)
     * 010-0999".
     */
    private static final String NEW_MDN = "5550100999";

    @Test
    public void afterTheWaitTheCodeIsAskedForAndCanBeSentAgain() throws Exception {
        BackendServer backend = TestBackend.start();
        CNIApplication.getDataStore().setPhoneNumber(NEW_MDN);
        FinderApi.getConnection().sendTempPasswordForSignup(NEW_MDN);
        // The first code is kept so the resend can be shown to replace it.
        String firstCode = backend.getTempPassword(NEW_MDN);

        Activity screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), SignUpFinish.class));
        // Right after opening, no view with the temporary-password id can be found.
        assertNull(screen.findViewById(R.id.etTmpPass));
        // idleFor moves Robolectric's main looper clock ahead 10000 ms and runs the delayed tasks
        // that come due, so the wait passes without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(screen.getString(R.string.sign_up_finish_top_text, "(555) 010-0999"),
                ((TextView) screen.findViewById(R.id.tvtitleText)).getText().toString());

        screen.findViewById(R.id.btnResend).performClick();
        TestScreens.settle(1000);

        assertNotNull(backend.getTempPassword(NEW_MDN));
        // The resend must store a new code, not keep the first one.
        assertNotEquals(firstCode, backend.getTempPassword(NEW_MDN));
        // The toast must use the same formatted number as the title.
        assertEquals(screen.getString(R.string.resend_sms_text, "(555) 010-0999"), ShadowToast.getTextOfLatestToast());
    }
}
