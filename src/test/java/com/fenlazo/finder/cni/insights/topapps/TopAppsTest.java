/*
 * Tests the Apps list for Taylor's line. The list shows three apps sorted by today's use with
 * their minutes, plus a usage header. A tap on a row starts AppDetail for the same line, with the
 * tapped app passed as a parcelable extra.
 */
package com.fenlazo.finder.cni.insights.topapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.model.ChildApp;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopAppsTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLinesAppsWithTodaysUseAndOpensTheTappedOne() throws Exception {
        TestScreens.signIn();
        Activity activity = TestScreens.openMenuItem(TestScreens.setUpPhone(TestScreens.TAYLOR), "Taylor", "Apps");
        TestScreens.settle(1000);
        ListView list = (ListView) activity.findViewById(R.id.top_apps_list);
        // ListView.getCount includes footer views, so the expected count is the three app rows
        // plus however many footers the list has.
        assertEquals(3 + list.getFooterViewsCount(), list.getCount());
        // Most used first: Video 30 minutes today, Music 10, Calculator not at all.
        assertEquals("Video", text(list.getChildAt(0), R.id.app_name));
        assertEquals("30m", text(list.getChildAt(0), R.id.app_usage));
        assertEquals("Music", text(list.getChildAt(1), R.id.app_name));
        assertEquals("10m", text(list.getChildAt(1), R.id.app_usage));
        // Only the third row's minutes are checked, not its name.
        assertEquals("0m", text(list.getChildAt(2), R.id.app_usage));
        assertEquals(activity.getString(R.string.top_apps_usage_header),
                ((TextView) activity.findViewById(R.id.header_usage_title)).getText().toString());

        // Position 1 is Music; the started intent is read with no settle in between.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(TestScreens.TAYLOR, IntentFactory.getAssetId(detail));
        // 2442 is the id of the app behind the tapped row, carried in the AppDetail.EXTRA_APP
        // extra.
        assertEquals(2442, ((ChildApp) detail.getParcelableExtra("AppDetail.EXTRA_APP")).getId());
    }
}
