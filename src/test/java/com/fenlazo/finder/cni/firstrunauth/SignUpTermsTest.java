/*
 * Tests first sign-in on a device that has never accepted the terms. Signing in through
 * SignInActivity with the test backend's parent credentials must lead to SignUpTerms. Accepting
 * there must route to the main app's default screen. Acceptance is checked both locally in the
 * DataStore for the admin id and on the server as the accept-terms view property.
 */
package com.fenlazo.finder.cni.firstrunauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ViewPropertyLoader;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.preauth.SignInActivity;
import com.fenlazo.finder.cni.routing.routers.MainAppRouter;
import com.fenlazo.finder.cni.util.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTermsTest {

    @Test
    public void signInOnANewDeviceShowsTheTermsAndAcceptingGoesOn() throws Exception {
        TestScreens.start();
        DataStore dataStore = CNIApplication.getDataStore();
        // The DataStore holds no terms approval for the admin before the sign-in, so the approval
        // checked at the end comes from this flow.
        assertFalse(dataStore.hasApprovedTos(TestScreens.ADMIN_ID));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.user_id_field)).setText(TestBackend.PARENT_MDN);
        ((EditText) signIn.findViewById(R.id.password_field)).setText(TestBackend.PARENT_PASSWORD);
        signIn.findViewById(R.id.sign_in_button).performClick();
        Intent next = TestScreens.waitForNextActivity(signIn);
        assertEquals(SignUpTerms.class.getName(), next.getComponent().getClassName());

        Activity terms = TestScreens.open(next);
        terms.findViewById(R.id.subscribe_button).performClick();
        Intent after = TestScreens.waitForNextActivity(terms);
        // The expected component comes from the router's DEFAULT route for this context, so the
        // test follows whatever screen that route names.
        assertEquals(MainAppRouter.getInstance().createRouteDetails(terms, "DEFAULT").intent.getComponent(),
                after.getComponent());
        assertTrue(dataStore.hasApprovedTos(TestScreens.ADMIN_ID));
        // The local flag is already set when the next screen starts, but the server value is
        // checked only after a wait; the server returns it as the string "true".
        TestScreens.settle(500);
        assertEquals("true", FinderApi.getConnection().getViewProperty(ViewPropertyLoader.acceptTosKey));
    }
}
