/*
 * Starts HistoryMapActivity directly, passing a history entry under the extra its list screen
 * uses, and checks the accuracy text and the saved place reported near that point.
 */
package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import unnamed.HistoryItem;
import unnamed.Point;

@RunWith(RobolectricTestRunner.class)
public class HistoryMapActivityTest {

    @Test
    public void aPastPositionShowsItsAccuracyAndTheSavedPlaceItIsAt() throws Exception {
        TestScreens.signIn();
        Intent intent = IntentFactory.createIntent(RuntimeEnvironment.getApplication(), HistoryMapActivity.class, TestScreens.SAM);
        // Point takes longitude first, then latitude; the accuracy of 15 is expected back below as
        // 15.0 in yards.
        intent.putExtra("HISTORY_LOCATION_IDENTIFIER", new HistoryItem(new Point(-87.6269, 41.8914), 15, new Date()));
        Activity screen = TestScreens.open(intent);
        TestScreens.settle(300);

        // Only the prefix is checked; the text after the dash is not pinned.
        assertTrue(((TextView) screen.findViewById(R.id.locate_description)).getText().toString().startsWith("Within 15.0 yds - "));
        // The point lies near the seeded place, so the address line names that place.
        assertEquals("Near School", ((TextView) screen.findViewById(R.id.address_description)).getText().toString());
    }
}
