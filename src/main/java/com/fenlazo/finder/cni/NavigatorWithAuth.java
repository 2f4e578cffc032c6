/*
 * Adds a sign-in check in front of Navigator. For the two home destinations it asks FinderApi
 * whether sign-in succeeded and sends the user to SIGN_IN if not; every other destination passes
 * straight through. handleAuthResult records the outcome flags in DataStore.
 */
package com.fenlazo.finder.cni;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.AuthSessionType;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;

/**
 * Navigator for destinations that need a signed-in account: without one they lead to sign-in.
 */
public class NavigatorWithAuth extends Navigator {

    protected NavigatorWithAuth() {
    }

    /**
     * As {@link Navigator#createIntent}, but the side-menu home needs a signed-in account and
     * leads to sign-in without one.
     */
    public static Intent createIntent(Context context, String destination) {
        // Only the two home names are checked; sign-in, sign-up and child mode are reachable
        // without an account.
        if (("STARTUP_FRESH".equals(destination) || "AUTH_SUCCESS".equals(destination))
                && !FinderApi.getInstance().isSuccessfullyLoggedIn()) {
            return Navigator.createIntent(context, "SIGN_IN");
        }
        // Static methods hide rather than override, so direct calls to Navigator.createIntent skip
        // this check. Navigator.navigate names this class explicitly for that reason.
        return Navigator.createIntent(context, destination);
    }

    /**
     * Record a successful sign-in, and a sign-up when the session is one.
     */
    public static void handleAuthResult(AuthResultInfo authResult) {
        DataStore dataStore = CNIApplication.getDataStore();
        // Reverses the logged-out flag that AccountStateController.signOut sets.
        dataStore.setLoggedOut(false);
        dataStore.setLoginSuccessful(true);
        // The sign-up flag is only ever set here, never cleared, so a later sign-in session leaves
        // any earlier value in place.
        if (authResult.getAuthSessionType() == AuthSessionType.SIGN_UP) {
            dataStore.setSignupSuccessful(true);
        }
    }
}
