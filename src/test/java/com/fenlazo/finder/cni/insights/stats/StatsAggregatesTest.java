/*
 * Tests the Stats screen for Sam. The graph starts by showing all usage types across seven daily
 * columns, and its daily usage models sum to the seeded totals for calls, texts and app time.
 * Tapping the calls tab switches the graph to calls only and marks that tab selected.
 */
package com.fenlazo.finder.cni.insights.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenlazo.finder.android.common.model.UsageViewModelBase;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.ui.CompoundGraphView;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsAggregatesTest {

    @Test
    public void graphsTheLastSevenDaysOfCallsAndTexts() throws Exception {
        TestScreens.signIn();
        Activity activity = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                TestScreens.SAM, MenuItemType.ITEM_TYPE.STATS));
        TestScreens.settle(1500);
        CompoundGraphView graph = (CompoundGraphView) activity.findViewById(R.id.hourly_graph);
        assertEquals(CompoundGraphView.GRAPH_TYPE.ALL, graph.getTypeShowing());
        assertEquals(7, graph.dailyLayout.getChildCount());
        int callMinutes = 0, texts = 0, appMinutes = 0;
        // Summing over every entry in dailyUsage makes the check independent of which day each
        // seeded event falls on.
        for (UsageViewModelBase day : graph.dailyUsage) {
            callMinutes += day.calls.total;
            texts += day.texts.total;
            appMinutes += day.appActivity.total;
        }
        // Calls of 3, 1 and 10 minutes; four texts and picture messages; 15 and 40 minutes of apps.
        assertEquals(14, callMinutes);
        assertEquals(4, texts);
        assertEquals(55, appMinutes);

        activity.findViewById(R.id.calls_tab).performClick();
        assertEquals(CompoundGraphView.GRAPH_TYPE.CALLS, graph.getTypeShowing());
        assertTrue(activity.findViewById(R.id.calls_tab).isSelected());
    }
}
