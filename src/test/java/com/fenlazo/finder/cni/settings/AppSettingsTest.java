/*
 * Checks the app settings screen after sign-in: each row opens its own screen, and the time-zone
 * row changes the account's zone through a list dialog. openSettings runs before every test and
 * opens settings with a short settle, and pickPacific opens the dialog, lays out its list and
 * clicks the Pacific row. The two time-zone tests differ in network state and read the account
 * back from the server to see whether the change reached it.
 */
package com.fenlazo.finder.cni.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.settings.notifications.NotificationSettings;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.util.android.api.ResultCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private Activity settings;

    @Before
    public void openSettings() throws Exception {
        TestScreens.signIn();
        settings = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), AppSettings.class));
        TestScreens.settle(300);
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // rows and screens are parallel arrays: the row at index i must open the class at the same
        // index, so both must be edited together.
        int[] rows = {R.id.family_member_settings, R.id.notification_settings, R.id.about, R.id.close_account};
        Class<?>[] screens = {FamilyMemberSettings.class, NotificationSettings.class, About.class, CloseAccount.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // Each click is read with its own wait before the next row is clicked, so each intent
            // is matched to its row.
            Intent next = TestScreens.waitForNextActivity(settings);
            assertNotNull(next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void showsTheAccountTimeZoneAndChangesIt() throws Exception {
        TextView timezone = settings.findViewById(R.id.tvTimezone);
        // The label shows the short name "Central", while the data store keeps the full form such
        // as "US/Pacific" after the change.
        assertEquals("Central", timezone.getText().toString());

        pickPacific();
        TestScreens.settle(1000);

        assertEquals("Pacific", timezone.getText().toString());
        assertEquals("US/Pacific", CNIApplication.getDataStore().getCurrentTimezone());
        // Refreshing the saved account data from the auth token reads the server's copy, so the
        // next check shows the change reached the backend, not only the local store.
        FinderApi.getConnection().updateSavedAccountDataFromAuthToken();
        assertEquals("US/Pacific", FinderApi.getConnection().getLocalAccountData().getTimezone());
    }

    @Test
    public void withNoNetworkTheTimeZoneStaysAndTheErrorShows() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen takes its no-network path when the zone is
        // picked.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pickPacific();
        TestScreens.settle(300);

        assertEquals("Central", ((TextView) settings.findViewById(R.id.tvTimezone)).getText().toString());
        CustomAlertDialog error = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // The expected text comes from ResultConverter's mapping for NO_NETWORK_CONNECTION, so the
        // test follows whatever string that mapping returns.
        assertEquals(settings.getString(ResultConverter.toMessageResource(ResultCode.NO_NETWORK_CONNECTION)), error.message.getText().toString());
        FinderApi.getConnection().updateSavedAccountDataFromAuthToken();
        // The server still holds US/Central, so no update took effect.
        assertEquals("US/Central", FinderApi.getConnection().getLocalAccountData().getTimezone());
    }

    /** Opens the time zone dialog and picks the Pacific zone. */
    private void pickPacific() {
        settings.findViewById(R.id.change_timezone).performClick();
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // recyclerView is read directly as a field of the dialog.
        RecyclerView list = dialog.recyclerView;
        // Measuring and laying the list out at 480 by 2000 makes it bind its visible rows;
        // findViewHolderForAdapterPosition only returns rows that have been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Position 4 is the fifth row; the next assertion requires it to read Pacific, so a change
        // in list order fails there instead of picking another zone.
        RecyclerView.ViewHolder pacific = list.findViewHolderForAdapterPosition(4);
        assertEquals("Pacific", ((TextView) pacific.itemView.findViewById(R.id.first_text)).getText().toString());
        // The click goes to the item_block view inside the row, not to the row view itself.
        pacific.itemView.findViewById(R.id.item_block).performClick();
    }
}
