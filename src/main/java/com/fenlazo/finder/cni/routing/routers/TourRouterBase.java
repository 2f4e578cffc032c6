/*
 * Route "WELCOME_TOUR" that opens TourPagesActivity. Its single TourRouter instance is created at
 * class load and shared through getInstance.
 */
package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.firstrunauth.TourPagesActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

public class TourRouterBase extends Router {

    /**
     * Holds the subclass, so the CONFIRM_EMAIL route it adds is present.
     */
    private static final TourRouter instance = new TourRouter();

    /**
     * Protected and empty: only subclasses construct it, and any child routes come from them.
     */
    protected TourRouterBase() {
    }

    public static TourRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "WELCOME_TOUR";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, TourPagesActivity.class);
        return new RouteDetails(intent);
    }
}
