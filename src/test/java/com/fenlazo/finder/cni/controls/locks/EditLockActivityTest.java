/*
 * Tests the lock editor opened from the Locks tab of Controls, using PagerLocksFragmentTest's
 * helpers to open the tab, find rows and read windows from the server. pickTime and addCustomLock
 * drive the editor's time pickers, name field and save button. The tests then check the saved
 * window on the server, that the editor finished, and the Locks list when it is shown again. Every
 * editor is found as the next activity Controls started, which relies on showLocks having already
 * drained the side menu's start intents.
 */
package com.fenlazo.finder.cni.controls.locks;

import static com.fenlazo.finder.cni.controls.locks.PagerLocksFragmentTest.locksList;
import static com.fenlazo.finder.cni.controls.locks.PagerLocksFragmentTest.openLocks;
import static com.fenlazo.finder.cni.controls.locks.PagerLocksFragmentTest.row;
import static com.fenlazo.finder.cni.controls.locks.PagerLocksFragmentTest.showLocks;
import static com.fenlazo.finder.cni.controls.locks.PagerLocksFragmentTest.windowOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivityWindow;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditLockActivityTest {

    /** Opens the start (or end) time picker, sets the time and taps Done. */
    private static void pickTime(Activity edit, int viewId, int hour, int minute) {
        edit.findViewById(viewId).performClick();
        // The picker is taken as the latest dialog, so the click must open it and nothing may show
        // another dialog in between.
        CustomAlertDialog picker = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // TimePicker hours run 0 to 23, so 16 is 4 PM and 7 is 7 AM.
        picker.timePicker.setCurrentHour(hour);
        picker.timePicker.setCurrentMinute(minute);
        picker.positiveButton.performClick();
    }

    /** Taps "add new lock", names the lock, sets it from 4 to 6 PM and saves it. */
    private static Activity addCustomLock(FragmentActivity controls, String name) throws Exception {
        locksList(controls).findViewById(R.id.add_new_lock).performClick();
        // Robolectric does not launch the editor, so the intent Controls started is opened by
        // hand.
        Activity edit = TestScreens.open(TestScreens.waitForNextActivity(controls));
        ((EditText) edit.findViewById(R.id.name_input)).setText(name);
        pickTime(edit, R.id.start_time_layout, 16, 0);
        // 16:00 to 18:00 gives a window of 120 minutes, which addsACustomLock checks on the
        // server.
        pickTime(edit, R.id.end_time_layout, 18, 0);
        edit.findViewById(R.id.save_lock).performClick();
        TestScreens.settle(1000);
        return edit;
    }

    @Test
    public void editingTheSchoolHoursSavesThemOnTheServer() throws Exception {
        FragmentActivity controls = openLocks(TestScreens.SAM);
        // The school lock is found by its shown name, read from the same string resource the
        // screen uses.
        row(locksList(controls), controls.getString(R.string.locks_screen_school_restrictions)).performClick();
        Activity edit = TestScreens.open(TestScreens.waitForNextActivity(controls));
        // Only the start is changed, to 7:30, and the end is left as it was.
        pickTime(edit, R.id.start_time_layout, 7, 30);
        edit.findViewById(R.id.save_lock).performClick();
        TestScreens.settle(1000);

        // The window is read back from the server by its id, not from the list.
        ActivityWindow school = windowOnServer(TestScreens.SAM, 2031);
        assertEquals(7, school.getStartHour());
        assertEquals(30, school.getStartMinute());
        // Length is in minutes: 450 minutes from 7:30 ends at 15:00, so the end time was kept as
        // the start moved.
        assertEquals(450, school.getLength());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void addsACustomLock() throws Exception {
        FragmentActivity controls = openLocks(TestScreens.SAM);
        Activity edit = addCustomLock(controls, "Homework");

        // The last window named Homework wins. If none matches, added stays null and the next line
        // fails with a NullPointerException rather than an assertion message.
        ActivityWindow added = null;
        for (ActivityWindow window : FinderApi.getConnection().getActivityWindowsForAsset(TestScreens.SAM)) {
            if ("Homework".equals(window.getName())) {
                added = window;
            }
        }
        assertEquals(16, added.getStartHour());
        assertEquals(120, added.getLength());
        // A newly added lock must be saved already turned on.
        assertTrue(added.isLocked());
        assertTrue(edit.isFinishing());
        // listed again as the custom lock it is, not as the all-hours lock
        row(locksList(showLocks(TestScreens.SAM)), "Homework");
    }

    @Test
    public void theEditorOpensBesideACustomLockNamedWithASmiley() throws Exception {
        FragmentActivity controls = openLocks(TestScreens.SAM);
        // The smiley in the name is the case under test: after it is saved, the Locks list must
        // still open and start the editor for another lock.
        addCustomLock(controls, "Piano :)");

        FragmentActivity again = showLocks(TestScreens.SAM);
        locksList(again).findViewById(R.id.add_new_lock).performClick();
        Activity next = TestScreens.open(TestScreens.waitForNextActivity(again));
        // Reading the default name hint shows the new editor opened and filled in its fields.
        assertEquals("Custom 1", ((EditText) next.findViewById(R.id.name_input)).getHint().toString());
    }

    @Test
    public void aDeletedCustomLockStaysDeleted() throws Exception {
        FragmentActivity controls = openLocks(TestScreens.RILEY);
        // RILEY starts with a custom Homework lock on the test server.
        row(locksList(controls), "Homework").performClick();
        // The intent is kept so the editor's result can be fed back to Controls below.
        Intent editIntent = TestScreens.waitForNextActivity(controls);
        Activity edit = TestScreens.open(editIntent);
        TextView delete = edit.findViewById(R.id.delete_lock);
        Spanned text = (Spanned) delete.getText();
        // Delete is a clickable span inside the text rather than a button, so the first
        // ClickableSpan is called directly with the view.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(delete);
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        TestScreens.settle(1000);
        // Robolectric does not deliver activity results, so the editor's result code and intent
        // are handed to Controls by hand, as onActivityResult would receive them.
        shadowOf(controls).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // Two windows left on the server show Homework was deleted there, not only hidden.
        assertEquals(2, FinderApi.getConnection().getActivityWindowsForAsset(TestScreens.RILEY).size());
        assertFalse(TestScreens.text(locksList(showLocks(TestScreens.RILEY))).contains("Homework"));
    }
}
