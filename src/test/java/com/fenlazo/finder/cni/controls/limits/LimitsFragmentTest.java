/*
 * Checks that opening the Limits tab of SAM's Controls screen shows an error dialog with the
 * default error title and leaves Controls open.
 */
package com.fenlazo.finder.cni.controls.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LimitsFragmentTest {

    /** The v3 client has no limit service: the tab shows the error dialog of a failed call. */
    @Test
    public void theLimitsTabShowsTheErrorOfTheFailedLoad() throws Exception {
        TestScreens.signIn();
        Activity controls = TestScreens.open(IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), TestScreens.SAM, MenuItemType.ITEM_TYPE.CONTROLS));
        // The tab is tapped straight after Controls opens, and the 1000 ms settle lets the failed
        // load reach the screen.
        controls.findViewById(R.id.limits).performClick();
        TestScreens.settle(1000);

        // The latest dialog recorded is taken as the error dialog, so any dialog shown after it
        // would be checked instead.
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(controls.getString(R.string.default_error_title), dialog.title.getText().toString());
        // The failure only shows the dialog and does not finish Controls.
        assertFalse(controls.isFinishing());
    }
}
