/*
 * Adds a saved place from the locate screen's menu and checks that it appears on the map
 * afterwards. The second row of the menu dialog opens the add-place screen, whose save button
 * stays disabled until a name is typed. Saving finishes that screen with RESULT_OK and the name
 * under placeName. The locate screen is then opened afresh from the same intent, and a tap at the
 * line's fix must open a dialog titled with the new name.
 */
package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddPlaceTest {

    @Test
    public void aPlaceAddedAtTheLinesFixIsOnTheLocateMap() throws Exception {
        TestScreens.signIn();
        Intent locateIntent = IntentFactory.createIntent(RuntimeEnvironment.getApplication(), LocateActivity.class, TestScreens.SAM);
        Activity locate = TestScreens.open(locateIntent);
        TestScreens.settle(300);
        locate.findViewById(R.id.more).performClick();
        // Row 1 of the list dialog that the more button opened is the add-place entry.
        LocationScreens.clickRow(1);
        Activity screen = TestScreens.open(TestScreens.waitForNextActivity(locate));
        TestScreens.settle(300);

        // Save starts disabled, so an empty name cannot be saved.
        assertFalse(screen.findViewById(R.id.save).isEnabled());
        ((TextView) screen.findViewById(R.id.name)).setText("Library");
        assertTrue(screen.findViewById(R.id.save).isEnabled());
        screen.findViewById(R.id.save).performClick();
        TestScreens.settle(300);

        // The add-place screen closes itself once the save is handled.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Library", shadowOf(screen).getResultIntent().getStringExtra("placeName"));
        // A fresh locate screen loads its places again, so the check does not depend on the old
        // screen handling the result.
        locate = TestScreens.open(locateIntent);
        TestScreens.settle(300);
        LocationScreens.tapMap(locate, LocationScreens.SAM_FIX);
        // The tap hits the new place's marker, which sits at the fix because the place was added
        // at the line's position.
        assertEquals("Library", ((CustomAlertDialog) ShadowDialog.getLatestDialog()).title.getText().toString());
    }
}
