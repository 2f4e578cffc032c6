/*
 * Opens the schedule list for the SAM line and checks the row text of its single seeded schedule.
 * It then taps that row and checks that LocationScheduleActivity starts with the asset id and that
 * schedule under the schedule extra.
 */
package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LocationSchedule;

@RunWith(RobolectricTestRunner.class)
public class LocationSchedulesTest {

    @Test
    public void theListShowsTheLinesScheduleAndATapOpensIt() throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), LocationSchedules.class, TestScreens.SAM));
        TestScreens.settle(300);

        ListView list = (ListView) screen.findViewById(R.id.schedule_list);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The summary shows the start time in 12-hour form with a lower-case marker.
        assertEquals("3:30 pm", ((TextView) row.findViewById(R.id.summary)).getText().toString());
        // Five consecutive weekdays are shown as a range.
        assertEquals("Mon - Fri", ((TextView) row.findViewById(R.id.days)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent next = TestScreens.waitForNextActivity(screen);
        assertEquals(LocationScheduleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestScreens.SAM, IntentFactory.getAssetId(next));
        // Boxing the expected id makes both arguments Long, so the Object overload of assertEquals
        // compares them with equals.
        assertEquals(Long.valueOf(401), ((LocationSchedule) next.getSerializableExtra("schedule")).getId());
    }
}
