/*
 * Fills the sign-up details form with an email and a password and presses sign up against a
 * started backend. A password the server accepts leads to SignUpFinish with both values saved in
 * the application's DataStore; a password it rejects shows the rejection string in the screen's
 * error text.
 */
package com.fenlazo.finder.cni.preauth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignUpDetailsTest {

    /**
     * Starts the backend itself, so each test has one before the screen opens; the returned screen
     * has already been clicked, and each caller decides how to wait for the outcome.
     */
    private Activity signUp(String email, String password) throws Exception {
        TestBackend.start();
        Activity screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), SignUpDetails.class));
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btnSignUpInSignUpdetails).performClick();
        return screen;
    }

    @Test
    public void anAcceptedPasswordIsKeptAndTheCodeAskedFor() throws Exception {
        Activity screen = signUp("pat@example.com", "Family2025");
        Intent next = TestScreens.waitForNextActivity(screen);

        // The accepted case is read through the intent of the next activity rather than by opening
        // it.
        assertEquals(SignUpFinish.class.getName(), next.getComponent().getClassName());
        DataStore dataStore = CNIApplication.getDataStore();
        // The data store must hold the email and the password exactly as typed.
        assertEquals("pat@example.com", dataStore.getEmail());
        assertEquals("Family2025", dataStore.getPassword());
    }

    @Test
    public void aPasswordTheServerRejectsShowsWhy() throws Exception {
        Activity screen = signUp("pat@example.com", "family");
        // A rejection starts no activity, so the test settles for a second before reading the
        // message.
        TestScreens.settle(1000);

        assertEquals(screen.getString(R.string.error_rejected_password),
                ((TextView) screen.findViewById(R.id.tvSignUpDetailsErrorMsg)).getText().toString());
    }
}
