/*
 * Opens the position history for the SAM line and checks that its three seeded entries are ordered
 * newest first, by parsing each row's timestamp. It then taps the first row and checks that
 * HistoryMapActivity is started with that entry.
 */
package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Date;

import unnamed.HistoryItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void theHistoryListsTheLinesPositionsNewestFirstAndATapShowsOne() throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), HistoryActivity.class, TestScreens.SAM));
        TestScreens.settle(300);

        ListView list = (ListView) screen.findViewById(R.id.history_list);
        assertEquals(3, list.getCount());
        Date newer = null;
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built straight from the adapter, so entries need not be laid out on screen.
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.history_data);
            // The text is parsed with the default locale's date-time format, so the screen must
            // print times in that format or parse throws.
            Date time = DateFormat.getDateTimeInstance().parse(row.getText().toString());
            // The comparison is strict: two equal timestamps would fail it.
            assertTrue(newer == null || time.before(newer));
            newer = time;
        }

        // Position 0 is the newest entry, the one whose accuracy is checked below.
        list.performItemClick(null, 0, 0);
        Intent next = TestScreens.waitForNextActivity(screen);
        assertEquals(HistoryMapActivity.class.getName(), next.getComponent().getClassName());
        // The third argument is the tolerance for comparing doubles, so the accuracy must be
        // exactly 15.
        assertEquals(15, ((HistoryItem) next.getSerializableExtra("HISTORY_LOCATION_IDENTIFIER")).getAccuracy(), 0);
    }
}
