/*
 * Keeps a single lazily built server connection for the whole app and supplies it with stored
 * sign-in details when the session needs renewing. Every manager reaches the server through
 * getConnection, so they all share this one instance and its session.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.FinderConnectionV3;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;

/**
 * The app's one connection to the server. The server URL comes from Conf (FORCE_SERVER_URL, else
 * the API_LOCATOR_URL lookup for this build's carrier); an expired session is renewed with the
 * saved credentials.
 */
public class FinderApi extends FinderConnectionV3 {

    private static FinderApi instance;

    private FinderApi() {
        super(FeatureSettings.CARRIER.name());
    }

    /**
     * Synchronized so that two threads asking at the same moment cannot each build an instance.
     */
    public static synchronized FinderApi getInstance() {
        if (instance == null) {
            instance = new FinderApi();
        }
        return instance;
    }

    public static FinderApi getConnection() {
        return getInstance();
    }

    /**
     * The saved user id and password, when the user chose to stay signed in; else null.
     */
    @Override
    public AuthRequestInfo getSessionRenewInfo() {
        // When auto sign-in is off, no stored credentials are handed out, even if the data store
        // still holds them.
        if (!SignInManager.canAutoSignIn()) {
            return null;
        }
        DataStore store = CNIApplication.getDataStore();
        return SignInManager.createRequest(store.getPhoneNumber(), store.getPassword());
    }

    /**
     * Called once when upgrading from builds before 3050200. This connection keeps no SSO token,
     * so none survives the upgrade and reusing one is switched off.
     */
    public void migrateSsoToken() {
        CNIApplication.getDataStore().setReuseSsoToken(false);
    }
}
