/*
 * Exercises the lock screen for two lines. The first test opens TAYLOR's Phone lock item from the
 * menu after the phone is set up, then locks and unlocks the phone. Each time it checks both the
 * server's current lock status and which layout is shown, with await letting each step finish. The
 * second test rotates SAM's lock screen and counts ControlSettingsFragment instances, so a
 * recreated screen must not add a second settings card.
 */
package com.fenlazo.finder.cni.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenlazo.finder.android.common.model.Asset;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.sidenav.MenuItemType;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Gets TAYLOR's asset from the child profile and asks the server for its current status, so
     * the result reflects the saved lock, not the screen.
     */
    private static LockStatus statusOnServer() throws Exception {
        return FinderApi.getConnection().getNextLockStatusChange((Asset) ChildStateController.getChildProfile(
                RuntimeEnvironment.getApplication(), TestScreens.TAYLOR).getAsset()).getCurrentStatus();
    }

    /** Lets the server answer, then moves the clock past the lock spin and the card animations. */
    private static void await() throws Exception {
        // Runs three rounds of a 500 ms settle followed by two seconds of main-looper time. A
        // server reply that posts more work or starts an animation still gets a later round to
        // run.
        for (int i = 0; i < 3; i++) {
            TestScreens.settle(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    public void aLineSetUpWithTheCompanionAppIsLockedNowFromItsPhoneLockItem() throws Exception {
        TestScreens.signIn();
        MenuActivity page = TestScreens.setUpPhone(TestScreens.TAYLOR);
        Activity lockScreen = TestScreens.openMenuItem(page, "Taylor", "Phone lock");
        // Class names are compared, so the menu item must have opened LockScreen itself.
        assertEquals(LockScreen.class.getName(), lockScreen.getClass().getName());
        await();
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.phone_unlocked_layout).getVisibility());

        // The unlocked layout doubles as the lock button, and tapping it locks the phone now.
        lockScreen.findViewById(R.id.phone_unlocked_layout).performClick();
        await();
        assertEquals(LockStatus.LOCKED, statusOnServer());
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.phone_locked_layout).getVisibility());

        // From the locked layout, left_button ends the lock.
        lockScreen.findViewById(R.id.left_button).performClick();
        await();
        assertEquals(LockStatus.UNLOCKED, statusOnServer());
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.phone_unlocked_layout).getVisibility());
    }

    @Test
    public void aTurnedLockScreenShowsOneSettingsCard() throws Exception {
        TestScreens.signIn();
        // The screen is built with Robolectric's controller rather than TestScreens.open so that
        // recreate() can simulate the rotation.
        ActivityController<LockScreen> lockScreen = Robolectric.buildActivity(LockScreen.class, IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), TestScreens.SAM, MenuItemType.ITEM_TYPE.PHONE_LOCK)).setup();
        TestScreens.settle(300);

        // recreate() destroys and rebuilds the activity from its saved state, as a configuration
        // change would. Fragments restored from that state and any added again would both be
        // counted below.
        lockScreen.recreate();

        int cards = 0;
        for (Fragment fragment : lockScreen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ControlSettingsFragment) {
                cards++;
            }
        }
        // Exactly one card means the rebuilt screen reused the restored fragment instead of adding
        // another.
        assertEquals(1, cards);
    }
}
