/*
 * Tests the per-app detail screen reached from Taylor's Apps list. The test opens the first app,
 * Video, and checks the week of usage rows and today's minutes. It then taps the store link, which
 * is offered through a chooser that wraps a market view intent for the app's package.
 */
package com.fenlazo.finder.cni.insights.topapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.FormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {

    private static String text(ListView days, int day, int id) {
        return ((TextView) days.getChildAt(day).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppsWeekFromTodaysUseAndLinksToItsStorePage() throws Exception {
        TestScreens.signIn();
        Activity apps = TestScreens.openMenuItem(TestScreens.setUpPhone(TestScreens.TAYLOR), "Taylor", "Apps");
        TestScreens.settle(1000);
        ListView list = (ListView) apps.findViewById(R.id.top_apps_list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The detail screen is opened from the intent the list started, so it gets the same extras
        // a real tap would give it.
        Activity activity = TestScreens.open(shadowOf(apps).getNextStartedActivity());
        TestScreens.settle(800);

        // A dialog must have been shown while loading, and it must be closed by the time the
        // settle ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.appname_activity, "Video"),
                ((TextView) activity.findViewById(R.id.usage_title)).getText().toString());
        ListView days = (ListView) activity.findViewById(R.id.usage_list);
        // One row per day of the week, with row 0 being today.
        assertEquals(7, days.getAdapter().getCount());
        // Video was used 30 minutes today, as the server reports.
        assertEquals("30m", text(days, 0, R.id.app_usage));
        // Row 1's label is the day name that FormatUtil gives for offset 1; this FormatUtil is the
        // cni.util class, not the one in com.fenlazo.util.android.
        assertEquals(FormatUtil.getDayName(1), text(days, 1, R.id.day_name));

        activity.findViewById(R.id.pkg_link).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Nothing here handles market links, so the chooser is offered.
        Intent view = started.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped intent's data is the market address built from the app's package name.
        assertEquals("market://details?id=com.example.video", view.getDataString());
    }
}
