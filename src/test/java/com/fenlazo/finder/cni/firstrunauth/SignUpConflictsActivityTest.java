/*
 * Tests the screen shown when a new number's sign-up meets activation conflicts. openConflicts
 * stores the new number, email and password in the DataStore and requests a sign-up code from the
 * test backend. It then signs in with that code as a temporary sign-up password and opens the
 * screen with two conflict lines. Confirming must finish with result code 200 and leave an account
 * that the chosen password can sign into. Backing out must sign up unconfirmed, and the screen
 * finishes with RESULT_CANCELED only after that call completes.
 */
package com.fenlazo.finder.cni.firstrunauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenlazo.finder.android.common.model.ActivationConflictDescription;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.android.common.model.CredentialType;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.backend.BackendServer;
import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.SignInManager;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.FormatUtil;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignUpConflictsActivityTest {
    private static final String NEW_MDN = "5550100999";
    private static final String PASSWORD = "Family2025";

    /**
     * A new user in the middle of the in-app sign-up (details kept, the texted code signed in)
     * shown the conflicts screen with two conflicts. The code signs in on the client's Sprint path,
     * the one that keeps a sign-up session for a number with no account yet.
     */
    private Activity openConflicts() throws Exception {
        BackendServer backend = TestBackend.start();
        DataStore dataStore = CNIApplication.getDataStore();
        dataStore.setPhoneNumber(NEW_MDN);
        dataStore.setEmail("pat@example.com");
        dataStore.savePassword(PASSWORD);
        FinderApi.getConnection().sendTempPasswordForSignup(NEW_MDN);
        // The code is read directly from the test backend, and the credential type and
        // temp-password flag mark it as a sign-up code for a number that has no account yet.
        AuthRequestInfo code = new AuthRequestInfo(Carrier.SPRINT, FeatureType.CNI, NEW_MDN, backend.getTempPassword(NEW_MDN));
        code.setCredentialType(CredentialType.SIGN_UP_TEMP_PASSWORD);
        code.setIsTempPassword(true);
        FinderApi.getConnection().doAuth(code);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpConflictsActivity.class)
                .putExtra("ACTIVATION_CONFLICT_DESC", new ActivationConflictDescription(
                        Arrays.asList("(555) 010-0201: another service", "(555) 010-0202: business line")));
        Activity screen = TestScreens.open(intent);
        // The conflicts are shown as one block of text in the order given, each line ending in a
        // newline.
        assertTrue(TestScreens.text(screen.getWindow().getDecorView())
                .contains("(555) 010-0201: another service\n(555) 010-0202: business line\n"));
        return screen;
    }

    @Test
    public void confirmingSignsUpAndReturnsTheConfirmedResult() throws Exception {
        // Setting a known default zone before confirming gives the last assertion a fixed zone to
        // compare the account's zone with.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Denver"));
        Activity screen = openConflicts();
        screen.findViewById(R.id.confirm_button).performClick();
        TestScreens.settle(1000);

        assertTrue(screen.isFinishing());
        assertEquals(200, shadowOf(screen).getResultCode());
        // the account now exists: its parent signs in with the chosen password
        FinderApi.getConnection().doAuth(SignInManager.createRequest(NEW_MDN, PASSWORD));
        // and its days are cut in the device's zone
        FinderApi.getConnection().getCurrentTimezone();
        // hasSameRules compares offsets and transitions rather than IDs, so an equivalent zone
        // with another ID still passes; the ID found is used as the failure message.
        assertTrue(FormatUtil.getTimeZone().getID(), FormatUtil.getTimeZone().hasSameRules(TimeZone.getDefault()));
    }

    @Test
    public void backingOutSignsUpUnconfirmedAndLeaves() throws Exception {
        Activity screen = openConflicts();
        screen.onBackPressed();
        // Right after the back press the screen is still open; it finishes only once the
        // unconfirmed sign-up has run during the settle.
        assertFalse(screen.isFinishing());
        TestScreens.settle(1000);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
