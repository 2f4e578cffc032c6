/*
 * Opens the edit screen for Sam's line after sign-in, with the asset id carried in an intent built
 * by IntentFactory. The tests rename the line, try a name another line already uses, and remove
 * the line through a clickable span in the remove link and a confirm dialog. The saving paths wait
 * for the screen to finish in settleUntilFinished, and results are checked both in
 * ChildStateController's local profile and in the server's asset.
 */
package com.fenlazo.finder.cni.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditFamilyMemberTest {

    /**
     * screen and name are set in openSam before each test.
     */
    private Activity screen;
    private TextView name;

    @Before
    public void openSam() throws Exception {
        TestScreens.signIn();
        screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), EditFamilyMember.class, TestScreens.SAM));
        name = screen.findViewById(R.id.username_field);
    }

    @Test
    public void renameSavesTheNameOnTheServer() throws Exception {
        assertEquals("Sam", name.getText().toString());
        // The phone number is shown formatted, with brackets and a dash.
        assertEquals("(555) 010-0201", ((TextView) screen.findViewById(R.id.phone_number)).getText().toString());

        // Spaces are typed around the name on purpose: the profile and the server must both hold
        // "Samuel", so they are stripped before saving.
        name.setText(" Samuel ");
        screen.findViewById(R.id.save_button).performClick();
        settleUntilFinished();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The local profile must have the new name as well as the server's asset.
        assertEquals("Samuel", ChildStateController.getChildProfile(screen, TestScreens.SAM).getDisplayName());
        assertEquals("Samuel", FinderApi.getConnection().getAssetById(TestScreens.SAM).getName());
    }

    @Test
    public void aNameTakenByAnotherLineIsRefused() throws Exception {
        // "riley" in lower case must be refused as a duplicate of Riley, so the duplicate check
        // ignores case.
        name.setText("riley");
        screen.findViewById(R.id.save_button).performClick();
        TestScreens.settle(200);

        TextView error = screen.findViewById(R.id.error_msg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.duplicate_name), error.getText().toString());
        // The server keeps "Sam", so no rename reached it.
        assertEquals("Sam", FinderApi.getConnection().getAssetById(TestScreens.SAM).getName());
    }

    @Test
    public void removeTakesTheLineOutOfTheService() throws Exception {
        TextView link = screen.findViewById(R.id.remove_member_link);
        // Clicking a span needs a touch at its position, so the test calls onClick on the first
        // ClickableSpan in the link text directly.
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        CustomAlertDialog confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // positiveButton is a field of the dialog; clicking it confirms the removal.
        confirm.positiveButton.performClick();
        settleUntilFinished();

        // Removal must leave the local profile in STATE_SUSPENDED and the server's CNI status at
        // NOT_REQUESTED.
        assertEquals(ChildState.STATE_SUSPENDED, ChildStateController.getChildProfile(screen, TestScreens.SAM).getState());
        assertEquals(Status.NOT_REQUESTED, FinderApi.getConnection().getAssetById(TestScreens.SAM).getStatus(FeatureType.CNI));
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts the screen finished, so a
     * save that never completes fails here instead of hanging.
     */
    private void settleUntilFinished() throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            TestScreens.settle(50);
        }
        assertTrue(screen.isFinishing());
    }
}
