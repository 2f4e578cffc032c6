/*
 * Holds the single SingleLineWelcomeRouter and opens the SingleLineWelcome screen. It registers no
 * child routes.
 */
package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.singleline.SingleLineWelcome;

public class SingleLineWelcomeRouterBase extends Router {

    private static final SingleLineWelcomeRouter instance = new SingleLineWelcomeRouter();

    protected SingleLineWelcomeRouterBase() {

    }

    public static SingleLineWelcomeRouterBase getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "SINGLE_LINE_WELCOME";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, SingleLineWelcome.class);
        // Passes true as the second RouteDetails argument, as the first-run terms base does,
        // unlike the other routers here.
        return new RouteDetails(intent, true);
    }

    /**
     * These methods are static, so a subclass can only hide them, not override them. Calls made
     * through this class always throw.
     */
    public static void resetWelcome() {
        throw new UnsupportedOperationException("Router operation is not supported.");
    }

    public static void clearWelcome() {
        throw new UnsupportedOperationException("Router operation is not supported.");
    }

}
