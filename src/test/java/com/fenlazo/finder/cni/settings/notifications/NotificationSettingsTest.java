/*
 * Exercises the account-wide notification settings screen. It must show the account email and a
 * header row above the account's four lines, and a tap on a line must first ask for a phone to be
 * picked. The email must be changeable through a dialog, and a malformed address must be refused
 * inside that dialog. Before every test the screen is opened after signing in, and the email view
 * is kept in a field for the tests to click and read.
 */
package com.fenlazo.finder.cni.settings.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private Activity screen;
    private TextView email;

    @Before
    public void open() throws Exception {
        TestScreens.signIn();
        screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), NotificationSettings.class));
        email = screen.findViewById(R.id.email_field);
    }

    @Test
    public void showsTheAccountEmailAndTheLines() throws Exception {
        assertEquals("pat.rivera@example.com", email.getText().toString());
        ListView list = screen.findViewById(R.id.listview);
        // The header, then the four lines.
        assertEquals(5, list.getAdapter().getCount());

        // The account's number is none of the lines, so a phone must be picked first.
        list.performItemClick(null, 1, 0);
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.notification_settings_select_phone), dialog.message.getText().toString());
    }

    @Test
    public void changesTheEmail() throws Exception {
        email.performClick();
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        dialog.textField.setText("pat@example.org");
        dialog.positiveButton.performClick();
        // Settling lets the change go through the connection and the dialog close before the
        // asserts.
        TestScreens.settle(500);

        assertFalse(dialog.isShowing());
        assertEquals("pat@example.org", email.getText().toString());
        // The local account data is refreshed from the auth token first, so the check covers what
        // the connection now returns and not only the text view.
        FinderApi.getConnection().updateSavedAccountDataFromAuthToken();
        assertEquals("pat@example.org", FinderApi.getConnection().getLocalAccountData().getEmail());
    }

    @Test
    public void aMalformedEmailIsRefusedInTheDialog() throws Exception {
        email.performClick();
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // There is no @ sign, so the dialog must catch it before anything is saved.
        dialog.textField.setText("pat.example.org");
        dialog.positiveButton.performClick();
        TestScreens.settle(200);

        // The dialog stays open and shows the invalid_email text, and the email field keeps the
        // old address.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.errorText.getVisibility());
        assertEquals(screen.getString(R.string.invalid_email), dialog.errorText.getText().toString());
        assertEquals("pat.rivera@example.com", email.getText().toString());
    }
}
