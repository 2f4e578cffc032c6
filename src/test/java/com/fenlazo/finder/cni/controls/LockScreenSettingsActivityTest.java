/*
 * Checks that the lock screen settings turn off SAM's lock override. It opens the Phone lock item,
 * drains the side menu's start intents and taps the settings entry. The override toggle must start
 * on and, after its row is tapped, be off both on screen and on the server.
 */
package com.fenlazo.finder.cni.controls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ToggleButton;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingsActivityTest {

    @Test
    public void turnsTheChildsLockOverrideOff() throws Exception {
        TestScreens.signIn();
        Activity lockScreen = TestScreens.open(IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), TestScreens.SAM, MenuItemType.ITEM_TYPE.PHONE_LOCK));
        TestScreens.settle(300);
        while (shadowOf(lockScreen).getNextStartedActivity() != null) {
            // the side menu's first resume; not this job
        }
        // Only after the drain is the next started activity the settings screen.
        lockScreen.findViewById(R.id.lock_settings).performClick();
        Activity settings = TestScreens.open(TestScreens.waitForNextActivity(lockScreen));
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.toggleOverride);
        // The override starts on for SAM, so seeing it off later proves the tap changed it.
        assertTrue(toggle.isChecked());

        // The row is tapped, not the toggle. The same toggle object is checked afterwards, so the
        // screen must update it in place.
        settings.findViewById(R.id.lltvLockScreen).performClick();
        TestScreens.settle(1000);

        assertFalse(toggle.isChecked());
        assertFalse(FinderApi.getConnection().getLockOverrideStatus(TestScreens.SAM));
    }
}
