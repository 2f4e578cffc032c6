/*
 * Opens the change-email screen for a signed-in user with the current address in the
 * "ChangeEmail.EXTRA_EMAIL_ID" extra, which must pre-fill the field. Saving a new address must
 * finish the screen with RESULT_OK, hand the new address back under the same extra key and update
 * the account data on the connection.
 */
package com.fenlazo.finder.cni.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeEmailTest {

    @Test
    public void savesTheNewAddressOnTheAccount() throws Exception {
        TestScreens.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeEmail.class)
                .putExtra("ChangeEmail.EXTRA_EMAIL_ID", "pat.rivera@example.com");
        Activity screen = TestScreens.open(intent);
        EditText email = (EditText) screen.findViewById(R.id.etNewEmail);
        assertEquals("pat.rivera@example.com", email.getText().toString());

        email.setText("pat@example.org");
        screen.findViewById(R.id.btnSave).performClick();
        // Gives the save request 1.5 seconds before the result is read.
        TestScreens.settle(1500);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("pat@example.org", shadowOf(screen).getResultIntent().getStringExtra("ChangeEmail.EXTRA_EMAIL_ID"));
        // Besides the result intent, the account data from the connection must carry the new
        // address.
        assertEquals("pat@example.org", FinderApi.getConnection().getAccountData().getEmail());
    }
}
