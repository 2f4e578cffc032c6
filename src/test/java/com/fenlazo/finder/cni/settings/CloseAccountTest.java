/*
 * Walks a signed-in user through closing the account: the first button swaps the description view
 * for the feedback view, a comment is typed and the close button sends the request. The test then
 * polls for the confirmation dialog, checks the logged-out flag in the data store and reads the
 * account back from the server, where the CNI feature status must be NOT_REQUESTED.
 */
package com.fenlazo.finder.cni.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CloseAccountTest {

    @Test
    public void closingTakesTheAccountOutOfTheServiceAndSignsOut() throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), CloseAccount.class));

        screen.findViewById(R.id.btnClose).performClick();
        // The first click only changes which view is shown; no request is expected before the
        // comment is sent.
        assertEquals(View.GONE, screen.findViewById(R.id.close_account_description_screen).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close_account_feedback_screen).getVisibility());

        ((EditText) screen.findViewById(R.id.et_comment)).setText("Too many apps");
        screen.findViewById(R.id.btnCloseAccount).performClick();
        CustomAlertDialog done = null;
        // Polls up to 100 times at 50 ms, about five seconds, for a showing CustomAlertDialog,
        // skipping other dialog types and hidden ones; if none appears, done stays null and the
        // next assertion fails with a NullPointerException.
        for (int i = 0; i < 100 && done == null; i++) {
            TestScreens.settle(50);
            if (ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                done = (CustomAlertDialog) ShadowDialog.getLatestDialog();
            }
        }

        // The overlay message is formatted with the product name string.
        assertEquals(screen.getString(R.string.close_account_overlay_message, screen.getString(R.string.product_name)),
                done.message.getText().toString());
        // Reads "_IS_LOGGED_OUT_KEY" with a default of false, so a missing entry fails the check.
        assertTrue(CNIApplication.getDataStore().getMiscBoolean("_IS_LOGGED_OUT_KEY", false));
        FinderApi.getConnection().updateSavedAccountDataFromAuthToken();
        assertEquals(Status.NOT_REQUESTED, FinderApi.getConnection().getLocalAccountData().getFeatureStatus(FeatureType.CNI));
    }
}
