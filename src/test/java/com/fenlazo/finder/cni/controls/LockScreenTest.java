package com.fenlazo.finder.cni.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenlazo.finder.android.common.model.Asset;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.push.ActivatingIntentService;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.sidenav.widget.MenuChildLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private static LockStatus statusOnServer() throws Exception {
        return FinderApi.getConnection().getNextLockStatusChange((Asset) ChildStateController.getChildProfile(
                RuntimeEnvironment.getApplication(), TestScreens.TAYLOR).getAsset()).getCurrentStatus();
    }

    /** Lets the server answer, then moves the clock past the lock spin and the card animations. */
    private static void await() throws Exception {
        for (int i = 0; i < 3; i++) {
            TestScreens.settle(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /** The page's own line's item of that name in the opened side menu. */
    private static View menuItem(MenuActivity page, String itemName) {
        page.findViewById(R.id.left_image).performClick();
        TestScreens.animate(page, 1000);
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.inner_menu_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof MenuChildLayout && TestScreens.text(menu.getChildAt(i)).startsWith("Taylor\n")) {
                ViewGroup line = (ViewGroup) menu.getChildAt(i);
                for (int j = 0; j < line.getChildCount(); j++) {
                    if (TestScreens.text(line.getChildAt(j)).equals(itemName + "\n")) {
                        return line.getChildAt(j);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void aLineSetUpWithTheCompanionAppIsLockedNowFromItsPhoneLockItem() throws Exception {
        TestScreens.signIn();
        // Set up phone: the link is sent, the parent confirms the app is on, the phone reports in.
        MenuActivity setup = TestScreens.openLine(TestScreens.TAYLOR);
        setup.findViewById(R.id.btnPositive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Activity instructions = TestScreens.open(TestScreens.waitForNextActivity(setup));
        instructions.findViewById(R.id.positive_button).performClick();
        Robolectric.buildIntentService(ActivatingIntentService.class).create().handleIntent();

        MenuActivity page = TestScreens.openLine(TestScreens.TAYLOR);
        View phoneLock = menuItem(page, "Phone lock");
        assertNotNull(TestScreens.text(page.findViewById(R.id.inner_menu_layout)), phoneLock);
        phoneLock.performClick();
        TestScreens.animate(page, 1000);
        Intent next = TestScreens.waitForNextActivity(page);
        assertEquals(LockScreen.class.getName(), next.getComponent().getClassName());
        Activity lockScreen = TestScreens.open(next);
        await();
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.phone_unlocked_layout).getVisibility());

        lockScreen.findViewById(R.id.phone_unlocked_layout).performClick();
        await();
        assertEquals(LockStatus.LOCKED, statusOnServer());
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.phone_locked_layout).getVisibility());

        lockScreen.findViewById(R.id.left_button).performClick();
        await();
        assertEquals(LockStatus.UNLOCKED, statusOnServer());
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.phone_unlocked_layout).getVisibility());
    }
}
