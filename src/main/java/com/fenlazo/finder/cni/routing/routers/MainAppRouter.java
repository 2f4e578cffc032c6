/*
 * Route "MAIN_APP" that builds its intent through Navigator.createIntent with the "STARTUP_FRESH"
 * key, ignoring the requested key.
 */
package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;

import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.util.DataStore;

/**
 * Leads to the main app: the side-menu home ("STARTUP_FRESH").
 */
public class MainAppRouter extends Router {

    /**
     * Built eagerly at class load, so the application component must be ready when this class is
     * first used.
     */
    private static final MainAppRouter instance = new MainAppRouter();

    public MainAppRouter() {
    }

    /**
     * Overwrites the dataStore that the Router constructor has already injected with the one given
     * here.
     */
    public MainAppRouter(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public static MainAppRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "MAIN_APP";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        return new RouteDetails(Navigator.createIntent(caller, "STARTUP_FRESH"));
    }
}
