/*
 * Walks the onboarding flow that the router hub starts, screen by screen, and checks what the
 * night-hours step stores on the backend. The next helper waits for the intent the current screen
 * starts, asserts its target class and opens it, so the chain fails at the first step that goes
 * elsewhere. Before the walk, both lines' activity windows are unlocked and ChildStateController
 * is initialised. The walk goes from welcome through the Wi-Fi reminders intro and set-up
 * (skipped), then the night hours intro and set-up, to e-mail confirmation. Afterwards nightWindow
 * reads each line's late-night window from the API.
 */
package com.fenlazo.finder.cni.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivityWindow;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.firstrunauth.ConfirmEmailActivity;
import com.fenlazo.finder.cni.onboarding.nighthour.NightHoursSetActivity;
import com.fenlazo.finder.cni.onboarding.props.NightHoursPropActivity;
import com.fenlazo.finder.cni.onboarding.props.WiFiRemindersPropActivity;
import com.fenlazo.finder.cni.onboarding.wifi.set.WiFiSetActivity;
import com.fenlazo.finder.cni.routing.routers.onboarding.OnboardingRouterHubBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnboardingRouterHubTest {

    /** Waits for the screen the activity starts, checks which one it is and opens it. */
    private static Activity next(Activity from, Class<?> expected) throws Exception {
        Intent intent = TestScreens.waitForNextActivity(from);
        // Comparing class names makes a failure show both names when the flow branches elsewhere.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return TestScreens.open(intent);
    }

    private static ActivityWindow nightWindow(long assetId) throws Exception {
        for (ActivityWindow window : FinderApi.getConnection().getActivityWindowsForAsset(assetId)) {
            // Only the late-night window matters here; the line's other windows are skipped.
            if (window.getWindowType() == ActivityWindowType.LATE_NIGHT_WINDOW) {
                return window;
            }
        }
        // Returns null when the line has no late-night window; the callers dereference the result,
        // so a missing window fails the test at that point.
        return null;
    }

    @Test
    public void onboardingStepsRunInOrderAndEndWithConfirmEmail() throws Exception {
        TestScreens.signIn();
        // A family without night hours yet.
        FinderApi.getConnection().setActivityWindowLock(TestScreens.SAM, false);
        FinderApi.getConnection().setActivityWindowLock(TestScreens.RILEY, false);
        // Initialised only after the windows are unlocked, so whatever it loads reflects that
        // state.
        ChildStateController.initialize(RuntimeEnvironment.getApplication());

        // The hub builds the first route from the ONBOARDING_HUB key, and its intent is opened
        // directly.
        Activity welcome = TestScreens.open(OnboardingRouterHubBase.getInstance()
                .createRouteDetails(RuntimeEnvironment.getApplication(), "ONBOARDING_HUB").intent);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        welcome.findViewById(R.id.next_button).performClick();

        Activity wifiProp = next(welcome, WiFiRemindersPropActivity.class);
        wifiProp.findViewById(R.id.prop_next_button).performClick();
        Activity wifiSet = next(wifiProp, WiFiSetActivity.class);
        LinearLayout rows = wifiSet.findViewById(R.id.wifi_reminders_list);
        // The first reminder row shows a line's number formatted with area-code parentheses and a
        // dash.
        assertEquals("(555) 010-0201", ((TextView) rows.getChildAt(0).findViewById(R.id.phone_number)).getText().toString());
        // Saving reminders needs the limit service, which this server version lacks: set them later.
        wifiSet.findViewById(R.id.set_later_button).performClick();

        Activity nightProp = next(wifiSet, NightHoursPropActivity.class);
        nightProp.findViewById(R.id.prop_next_button).performClick();
        Activity nightSet = next(nightProp, NightHoursSetActivity.class);
        RecyclerView members = nightSet.findViewById(R.id.nighthours_family_member_list);
        // Runs pending work so the member list has rows before the first one is clicked.
        TestScreens.settle(0);
        // Only the first member is selected; the checks below expect SAM's window locked and
        // RILEY's left unlocked, so SAM must be listed first.
        members.getChildAt(0).performClick();
        nightSet.findViewById(R.id.nighthours_save_button).performClick();
        TestScreens.settle(500);
        // The check mark plays before the screen moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Last comes the account's e-mail, which this device has not seen confirmed.
        next(nightSet, ConfirmEmailActivity.class);
        // Read back from the API, so the check covers what was saved, not what the screen shows.
        ActivityWindow samNight = nightWindow(TestScreens.SAM);
        assertTrue(samNight.isLocked());
        // The start hour and length are the values the set screen saves when the test leaves them
        // unchanged.
        assertEquals(22, samNight.getStartHour());
        assertEquals(480, samNight.getLength());
        // The unselected line keeps the unlocked state set at the start.
        assertFalse(nightWindow(TestScreens.RILEY).isLocked());
    }
}
