/*
 * Opens the user-mode chooser and taps child mode. The next activity must be the child's home, the
 * user type "CHILD" must be saved under the misc key "_USER_TYPE_KEY" in the application's data
 * store, and the chooser must finish itself.
 */
package com.fenlazo.finder.cni.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.childcheckin.ChildModeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectUserModeTest {

    @Test
    public void choosingChildModeOpensTheChildsHome() throws Exception {
        Activity screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), SelectUserMode.class));

        screen.findViewById(R.id.child_mode).performClick();
        Intent next = TestScreens.waitForNextActivity(screen);

        assertEquals(ChildModeHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CHILD", CNIApplication.getDataStore().getMiscString("_USER_TYPE_KEY"));
        assertTrue(screen.isFinishing());
        // Opening the child home afterward checks that it starts with the data just saved; nothing
        // about it is asserted.
        TestScreens.open(next);
    }
}
