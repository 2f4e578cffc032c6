/*
 * Runs one schedule for the SAM line through create, change and delete. The schedule list is
 * reopened after each step, so each check reads what the backend stored. The list's add button and
 * row taps start LocationScheduleActivity, which is opened from the started intent; on that
 * screen, done saves and the right image deletes. The days picker is a list dialog driven through
 * LocationScreens.clickRow, and outcomes are read from toasts and from rows built by the list's
 * adapter.
 */
package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fenlazo.finder.cni.ui.CustomAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationScheduleActivityTest {

    @Test
    public void aScheduleIsCreatedChangedAndDeleted() throws Exception {
        TestScreens.signIn();
        Activity list = openList();
        list.findViewById(R.id.add).performClick();
        Activity screen = TestScreens.open(TestScreens.waitForNextActivity(list));
        // Turns e-mail on, so the later isSelected check shows that the setting was stored.
        screen.findViewById(R.id.toggle_email).performClick();
        screen.findViewById(R.id.done).performClick();
        TestScreens.settle(300);
        // The screen closes itself once done has been handled.
        assertTrue(screen.isFinishing());

        list = openList();
        // The list holds the seeded schedule plus the new one, which sits at position 1.
        assertEquals(2, rows(list).getCount());
        screen = openRow(list, 1);
        assertTrue(screen.findViewById(R.id.toggle_email).isSelected());
        screen.findViewById(R.id.days).performClick();
        // Every day is checked: uncheck Saturday and Sunday.
        LocationScreens.clickRow(5);
        // clickRow returns the dialog it clicked in, so the same days dialog is confirmed after
        // both rows are toggled.
        CustomAlertDialog days = LocationScreens.clickRow(6);
        days.positiveButton.performClick();
        screen.findViewById(R.id.done).performClick();
        TestScreens.settle(300);
        // The toast text is matched exactly, capitals included.
        assertEquals("Successfully UPDATED", ShadowToast.getTextOfLatestToast());

        list = openList();
        TextView changedDays = (TextView) rows(list).getAdapter().getView(1, null, rows(list)).findViewById(R.id.days);
        // Five consecutive weekdays are summarised as a range.
        assertEquals("Mon - Fri", changedDays.getText().toString());
        screen = openRow(list, 1);
        // right_image is the delete control on the schedule screen.
        screen.findViewById(R.id.right_image).performClick();
        TestScreens.settle(300);
        assertEquals("Successfully DELETED", ShadowToast.getTextOfLatestToast());

        // Only the seeded schedule remains.
        assertEquals(1, rows(openList()).getCount());
    }

    private static Activity openList() throws Exception {
        Activity list = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), LocationSchedules.class, TestScreens.SAM));
        TestScreens.settle(300);
        return list;
    }

    private static ListView rows(Activity list) {
        return (ListView) list.findViewById(R.id.schedule_list);
    }

    private static Activity openRow(Activity list, int position) throws Exception {
        rows(list).performItemClick(null, position, position);
        // The started intent is opened as a live activity, so its views can be driven.
        return TestScreens.open(TestScreens.waitForNextActivity(list));
    }
}
