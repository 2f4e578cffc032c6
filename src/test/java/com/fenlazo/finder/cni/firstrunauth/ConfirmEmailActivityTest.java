/*
 * Tests the email confirmation screen after sign-in. The screen is prefilled with the account's
 * email and lists the account's phone numbers in a spinner. Done is enabled only once a line is
 * selected and the email is valid. Tapping Done writes the edited email to the server account,
 * while an invalid address shows the error text and keeps Done disabled.
 */
package com.fenlazo.finder.cni.firstrunauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmEmailActivityTest {

    @Test
    public void doneSavesTheConfirmedEmailOnTheServer() throws Exception {
        TestScreens.signIn();
        ConfirmEmailActivity confirm = Robolectric.buildActivity(ConfirmEmailActivity.class).setup().get();
        EditText email = confirm.findViewById(R.id.email_field);
        assertEquals("pat.rivera@example.com", email.getText().toString());
        Spinner phone = confirm.findViewById(R.id.phone_number_field);
        // The spinner holds numbers in display form, so its first item is compared as formatted
        // text.
        assertEquals("(555) 010-0201", phone.getAdapter().getItem(0).toString());
        // No line picked yet: Done waits for one.
        assertFalse(confirm.findViewById(R.id.done).isEnabled());

        phone.setSelection(0);
        TestScreens.settle(0);
        email.setText("pat@example.net");
        assertTrue(confirm.findViewById(R.id.done).isEnabled());
        confirm.findViewById(R.id.done).performClick();
        // The save completes only after settling, so the account is read back from the server
        // connection afterwards.
        TestScreens.settle(1000);
        assertEquals("pat@example.net", FinderApi.getConnection().getAccountData().getEmail());
    }

    @Test
    public void anInvalidEmailShowsTheErrorAndDisablesDone() throws Exception {
        TestScreens.signIn();
        ConfirmEmailActivity confirm = Robolectric.buildActivity(ConfirmEmailActivity.class).setup().get();
        ((Spinner) confirm.findViewById(R.id.phone_number_field)).setSelection(0);
        TestScreens.settle(0);
        ((EditText) confirm.findViewById(R.id.email_field)).setText("pat@");
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.error_message).getVisibility());
        assertFalse(confirm.findViewById(R.id.done).isEnabled());
    }
}
