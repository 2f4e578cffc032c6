/*
 * Route "ADD_FM_FIRST_RUN" that opens AddFMFirstRun. Its only instance is the AddFMFirstRunRouter
 * subclass, created when this class loads and returned by getInstance.
 */
package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.firstrunauth.AddFMFirstRun;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

public class AddFMFirstRunRouterBase extends Router {

    /**
     * Holds the subclass, so the TOS_FIRST_SIGN_IN route it adds is present.
     */
    private static final AddFMFirstRunRouter instance = new AddFMFirstRunRouter();

    /**
     * Protected, so only subclasses construct it. The body is empty, and child routes are left to
     * the subclass.
     */
    protected AddFMFirstRunRouterBase() {
    }

    public static AddFMFirstRunRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "ADD_FM_FIRST_RUN";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, AddFMFirstRun.class);
        return new RouteDetails(intent);
    }
}
