/*
 * Exercises the per-line notification settings screen, opened for TestScreens.SAM. The lock
 * override row must show the saved delivery choice, a picker dialog must change it, and the weekly
 * summary row must toggle. A save the connection refuses must be rolled back on screen and
 * reported in a dialog, and a tap after the settings failed to load must leave the row as it was.
 * openSam reopens and lays out the screen before every test. Results are read both from the row
 * views and from getNotificationSettings on the FinderApi connection.
 */
package com.fenlazo.finder.cni.settings.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryType;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.ResultCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChildNotificationSettingsTest {

    /** Adapter positions: the header, then the disconnect row, then the lock override row. */
    private static final int LOCK_OVERRIDE = 2;

    /**
     * Set afresh by openSam for each test; the offline test replaces both with a newly opened
     * screen.
     */
    private Activity screen;
    private RecyclerView list;

    @Before
    public void openSam() throws Exception {
        TestScreens.signIn();
        // IntentFactory.createIntent puts TestScreens.SAM's asset id in the intent, so the screen
        // shows that line's settings.
        screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), ChildNotificationSettings.class, TestScreens.SAM));
        // Settling before layout lets the loaded settings be bound into the rows when the tests
        // fetch them.
        TestScreens.settle(300);
        list = screen.findViewById(R.id.recyclerview);
        layout(list);
    }

    @Test
    public void showsTheSavedChoicesAndSavesAChangedOne() throws Exception {
        View row = list.findViewHolderForAdapterPosition(LOCK_OVERRIDE).itemView;
        assertEquals(screen.getString(R.string.lock_screen_override), ((TextView) row.findViewById(R.id.notif_text)).getText().toString());
        // Starting state is text off and email on; the picker test depends on this, since it
        // expects both on after one pick.
        assertFalse(row.findViewById(R.id.notif_sms_image).isSelected());
        assertTrue(row.findViewById(R.id.notif_email_image).isSelected());

        // Pick text as well as email.
        row.findViewById(R.id.click_target).performClick();
        // The picker is not kept by the screen, so it is taken from ShadowDialog as the most
        // recently shown dialog.
        CustomAlertDialog picker = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // The picker's own list must be laid out too, or its row 0 has no view holder to click.
        layout(picker.recyclerView);
        picker.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.positiveButton.performClick();
        // After the save, the list is laid out again so it rebinds. The view holder is then
        // fetched anew, since the old itemView may have been recycled.
        TestScreens.settle(500);
        layout(list);

        row = list.findViewHolderForAdapterPosition(LOCK_OVERRIDE).itemView;
        assertTrue(row.findViewById(R.id.notif_sms_image).isSelected());
        assertTrue(row.findViewById(R.id.notif_email_image).isSelected());
        // Checks the map saved on the connection, keyed by MessageType, so both the icons and the
        // stored choice must agree.
        NotificationDeliveryType saved = FinderApi.getConnection().getNotificationSettings(TestScreens.SAM).get(MessageType.CNI_LOCK_OVERRIDE);
        assertTrue(saved.isSms());
        assertTrue(saved.isEmail());
    }

    @Test
    public void theWeeklySummaryToggles() throws Exception {
        // The weekly summary row is found by counting back from the end (second to last), so the
        // test does not depend on how many rows come before it.
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2).itemView;
        assertEquals(screen.getString(R.string.weekly_summary_email), ((TextView) row.findViewById(R.id.notif_text)).getText().toString());
        assertFalse(row.findViewById(R.id.notif_toggle_image).isSelected());

        row.findViewById(R.id.click_target).performClick();
        TestScreens.settle(500);
        layout(list);

        row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 2).itemView;
        assertTrue(row.findViewById(R.id.notif_toggle_image).isSelected());
        assertTrue(FinderApi.getConnection().getNotificationSettings(TestScreens.SAM).get(MessageType.CNI_WEEKLY_SUMMARY_EMAIL).isEmail());
    }

    @Test
    public void aRefusedSaveIsUndoneOnScreenAndShown() throws Exception {
        // The line leaves the service meanwhile, so the server refuses the change.
        FinderApi.getConnection().removeFamilyMember(TestScreens.SAM, FeatureType.CNI);
        // The row's position is taken once, before the click, and the same index is read again
        // after the refresh.
        int weekly = list.getAdapter().getItemCount() - 2;
        list.findViewHolderForAdapterPosition(weekly).itemView.findViewById(R.id.click_target).performClick();
        TestScreens.settle(500);
        layout(list);

        // After the refused save, the toggle reads as unselected again, the state it had before
        // the tap.
        assertFalse(list.findViewHolderForAdapterPosition(weekly).itemView.findViewById(R.id.notif_toggle_image).isSelected());
        CustomAlertDialog error = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The dialog text must equal the string ResultConverter maps FEATURE_NOT_PRESENT to, which
        // ties the shown message to the refusal's result code.
        assertEquals(screen.getString(ResultConverter.toMessageResource(ResultCode.FEATURE_NOT_PRESENT)), error.message.getText().toString());
    }

    @Test
    public void aTapAfterTheSettingsFailedToLoadChangesNothing() throws Exception {
        // With the active network info set to null, the ConnectivityManager shadow reports no
        // active network, so the screen opened next cannot load its settings.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A new screen replaces the one openSam opened, because that one loaded while the network
        // was still up.
        screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), ChildNotificationSettings.class, TestScreens.SAM));
        TestScreens.settle(300);
        list = screen.findViewById(R.id.recyclerview);
        layout(list);
        int weekly = list.getAdapter().getItemCount() - 2;
        list.findViewHolderForAdapterPosition(weekly).itemView.findViewById(R.id.click_target).performClick();
        TestScreens.settle(300);

        layout(list);
        // A failed load must leave the screen open, and the tap must change neither the screen nor
        // the toggle.
        assertFalse(screen.isFinishing());
        assertFalse(list.findViewHolderForAdapterPosition(weekly).itemView.findViewById(R.id.notif_toggle_image).isSelected());
    }

    /**
     * Measures and lays out in a 480x3000 box, tall enough for the rows these tests reach,
     * including the one second from the end, to get bound view holders. Without it,
     * findViewHolderForAdapterPosition gives null.
     */
    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 3000);
    }
}
