/*
 * Tests the Locks tab of the Controls screen and provides the helpers EditLockActivityTest
 * imports. openLocks signs in and calls showLocks, which opens Controls for a line, drains the
 * side menu's start intents and switches to the Locks tab. locksList finds the tab's list and lays
 * it out tall, row finds a lock's row by name, and windowOnServer reads one window from the
 * server. The tests check RILEY's schedule rows, that turning a lock off is saved for SAM, and
 * that the lock control locks the phone now and can end the lock.
 */
package com.fenlazo.finder.cni.controls.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivityWindow;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.LockStatusChange;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagerLocksFragmentTest {

    /** Opens Controls for the line on its Locks tab. */
    static FragmentActivity openLocks(long assetId) throws Exception {
        TestScreens.signIn();
        // Signing in happens once per test, so later calls reopen Controls through showLocks
        // alone.
        return showLocks(assetId);
    }

    /** Opens Controls for the line on its Locks tab, as signed in. */
    static FragmentActivity showLocks(long assetId) throws Exception {
        FragmentActivity controls = (FragmentActivity) TestScreens.open(IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), assetId, MenuItemType.ITEM_TYPE.CONTROLS));
        TestScreens.settle(500);
        // The drain has to come before the tab tap, so a caller's waitForNextActivity sees only
        // screens this tab starts.
        while (shadowOf(controls).getNextStartedActivity() != null) {
            // the side menu's first resume; not this job
        }
        controls.findViewById(R.id.locks).performClick();
        // Gives the Locks page 200 ms to load its rows before callers read them.
        TestScreens.settle(200);
        return controls;
    }

    static ListView locksList(FragmentActivity controls) {
        // Searches the activity's fragments instead of a view id, so it finds the Locks page
        // wherever the pager holds it.
        for (Fragment fragment : controls.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PagerLocksFragment) {
                ListView list = (ListView) fragment.getView().findViewById(R.id.locks_listview);
                // Laid out tall enough for every row, as if scrolled to each.
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
                // A ListView only creates child views for rows that fit, so the 3000-pixel height
                // lets getChildAt reach every row. The width stays as laid out.
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 3000);
                return list;
            }
        }
        // Thrown when Controls holds no PagerLocksFragment, for example when the Locks tab was
        // never opened.
        throw new AssertionError("no locks page");
    }

    /** The shown row of the lock of that name. */
    static View row(ListView list, String name) {
        // Only the list's current children are searched, which is why locksList lays it out first.
        // Children without a lock_name view are skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = (TextView) list.getChildAt(i).findViewById(R.id.lock_name);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails the test here, so a bare call to row serves as an assertion.
        throw new AssertionError("no lock " + name);
    }

    static ActivityWindow windowOnServer(long assetId, long windowId) throws Exception {
        // The windows are fetched from the server on every call, so the result reflects the saved
        // state, not the screen.
        for (ActivityWindow window : FinderApi.getConnection().getActivityWindowsForAsset(assetId)) {
            if (window.getId() == windowId) {
                return window;
            }
        }
        throw new AssertionError("no window " + windowId);
    }

    private static Drawable.ConstantState toggleImage(View row) {
        // getCurrent picks the drawable shown for the view's current state, and its ConstantState
        // lets rows in different states be compared by image.
        return ((ImageView) row.findViewById(R.id.lock_toggle)).getDrawable().getCurrent().getConstantState();
    }

    @Test
    public void showsTheLinesLockSchedulesAndWhetherTheyAreOn() throws Exception {
        FragmentActivity controls = openLocks(TestScreens.RILEY);
        ListView list = locksList(controls);
        View school = row(list, controls.getString(R.string.locks_screen_school_restrictions));
        View night = row(list, controls.getString(R.string.locks_screen_night_restrictions));

        // For RILEY the school lock is off and the night lock is on, and the toggle's selected
        // state carries on or off.
        assertFalse(school.findViewById(R.id.lock_toggle).isSelected());
        assertTrue(night.findViewById(R.id.lock_toggle).isSelected());
        // An off toggle and an on one show different images.
        assertNotSame(toggleImage(school), toggleImage(night));
        assertEquals("Mon - Fri", ((TextView) school.findViewById(R.id.lock_days)).getText().toString());
        assertEquals("8:30 am - 3:00 pm", ((TextView) school.findViewById(R.id.lock_time)).getText().toString());
    }

    @Test
    public void turningALockOffTurnsItOffOnTheServer() throws Exception {
        FragmentActivity controls = openLocks(TestScreens.SAM);
        ListView list = locksList(controls);
        View school = row(list, controls.getString(R.string.locks_screen_school_restrictions));
        // Tapping the toggle itself switches the lock off and saves it.
        school.findViewById(R.id.lock_toggle).performClick();
        TestScreens.settle(1000);

        assertFalse(windowOnServer(TestScreens.SAM, 2031).isLocked());
        // The row is looked up again because the list may rebuild its rows after the save.
        assertFalse(row(list, controls.getString(R.string.locks_screen_school_restrictions)).findViewById(R.id.lock_toggle).isSelected());
    }

    @Test
    public void theLockControlLocksThePhoneNowAndEndsTheLock() throws Exception {
        FragmentActivity controls = openLocks(TestScreens.SAM);
        View lockControl = locksList(controls).findViewById(R.id.lock_layout);
        assertTrue(lockControl.isShown());
        // The time is taken before the tap so the lock's end can be measured from it.
        long tapped = System.currentTimeMillis();
        lockControl.findViewById(R.id.lock_button).performClick();
        TestScreens.settle(1000);
        LockStatusChange status = FinderApi.getConnection().getNextLockStatusChange(FinderApi.getConnection().getAssetById(TestScreens.SAM));
        assertEquals(LockStatus.LOCKED, status.getCurrentStatus());
        // 30 * 60 * 1000 is 30 minutes in milliseconds, so the lock must last at least 30 minutes
        // from the tap.
        assertTrue(status.getCurrentStatusEndTime().getTime() >= tapped + 30 * 60 * 1000);

        // Opened again, the control shows the lock, and ends it.
        View unlock = locksList(showLocks(TestScreens.SAM)).findViewById(R.id.unlock_image);
        // The control is read from a freshly opened Controls, so the unlock image reflects the
        // lock stored on the server.
        assertTrue(unlock.isShown());
        unlock.performClick();
        TestScreens.settle(1000);
        // Tapping unlock must end the lock on the server, not only change the image.
        assertEquals(LockStatus.UNLOCKED, FinderApi.getConnection().getNextLockStatusChange(FinderApi.getConnection().getAssetById(TestScreens.SAM)).getCurrentStatus());
    }
}
