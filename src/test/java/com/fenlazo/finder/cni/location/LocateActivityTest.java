/*
 * Exercises the locate screen for a line in four cases: showing the last fix, relocating after the
 * server expires the session, renaming and deleting a saved place through map taps and dialogs,
 * and the error for an asset id the account lacks. Each test signs in first and opens the screen
 * through the shared open helper, which waits so the fix and places can load before any assertion.
 * Map taps and dialog rows go through LocationScreens, and dialogs are read from Robolectric's
 * record of the latest dialog.
 */
package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.backend.BackendServer;
import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocateActivityTest {

    @Test
    public void locatingShowsTheLinesLastFix() throws Exception {
        TestScreens.signIn();
        Activity screen = open(TestScreens.SAM);

        assertTrue(TestScreens.text(screen.findViewById(R.id.title_bar_id)).contains("Sam"));
        // The position is printed latitude first with five decimals, and the accuracy is printed
        // in metres.
        assertEquals("Within 20 m of 41.89150, -87.62680", ((TextView) screen.findViewById(R.id.locationDescription)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relocate).getVisibility());
    }

    @Test
    public void relocatingAfterTheSessionExpiredSignsInAgainAndShowsTheFix() throws Exception {
        // The test backend is started before sign-in, so the session under test is one this server
        // can later expire.
        BackendServer server = TestBackend.start();
        TestScreens.signIn();
        DataStore dataStore = CNIApplication.getDataStore();
        // Storing the number and password lets the app sign in again by itself once its token is
        // refused.
        dataStore.setSavePassword(true);
        dataStore.setPhoneNumber(TestBackend.PARENT_MDN);
        dataStore.savePassword(TestBackend.PARENT_PASSWORD);
        Activity screen = open(TestScreens.SAM);

        // From here on every existing token fails, so the relocate request can only succeed after
        // a new sign-in.
        server.expireTokens();
        screen.findViewById(R.id.relocate).performClick();
        TestScreens.settle(300);

        // The same text as before expiry shows that the retried request went through.
        assertEquals("Within 20 m of 41.89150, -87.62680", ((TextView) screen.findViewById(R.id.locationDescription)).getText().toString());
    }

    @Test
    public void aPlaceOnTheMapIsRenamedAndDeleted() throws Exception {
        TestScreens.signIn();
        Activity screen = open(TestScreens.SAM);

        LocationScreens.tapMap(screen, LocationScreens.SAM_FIX);
        assertEquals("School", ((CustomAlertDialog) ShadowDialog.getLatestDialog()).title.getText().toString());
        // Row 0 of the place dialog opens the rename dialog, which becomes the latest dialog.
        LocationScreens.clickRow(0);
        CustomAlertDialog rename = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        rename.textField.setText("Lincoln High");
        // Confirms the rename; settle gives the request time to finish before the map is tapped
        // again.
        rename.positiveButton.performClick();
        TestScreens.settle(300);

        LocationScreens.tapMap(screen, LocationScreens.SAM_FIX);
        assertEquals("Lincoln High", ((CustomAlertDialog) ShadowDialog.getLatestDialog()).title.getText().toString());
        // Row 1 is delete; the positive button of the confirm dialog it opens removes the place.
        LocationScreens.clickRow(1);
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        TestScreens.settle(300);

        // Reopened, the map has no place there any more: a tap opens nothing.
        screen = open(TestScreens.SAM);
        // The latest dialog is recorded before the tap, so assertSame proves the tap opened no new
        // one.
        Dialog last = ShadowDialog.getLatestDialog();
        LocationScreens.tapMap(screen, LocationScreens.SAM_FIX);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLineNotOnTheAccountShowsTheNoSuchLineError() throws Exception {
        TestScreens.signIn();
        // 299 is an id that is not one of the account's lines, which makes the backend answer
        // NO_SUCH_ASSET.
        Activity screen = open(299);

        // The raw error code shows in the description line, while the dialog shows the string
        // resource.
        assertEquals("NO_SUCH_ASSET", ((TextView) screen.findViewById(R.id.locationDescription)).getText().toString());
        LocationScreens.assertShowsError(screen, R.string.error_no_such_asset);
    }

    /**
     * Takes an asset id so the error test can pass one the account does not have.
     */
    private static Activity open(long assetId) throws Exception {
        Activity screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), LocateActivity.class, assetId));
        TestScreens.settle(300);
        return screen;
    }
}
