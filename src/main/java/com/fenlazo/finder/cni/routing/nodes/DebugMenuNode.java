/*
 * Leaf route under key "DEBUG" that opens SignInExceptionsTester. It registers no child routes and
 * ignores the requested key.
 */
package com.fenlazo.finder.cni.routing.nodes;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.debug.SignInExceptionsTester;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

/**
 * Debug route of the sign-in screen: the screen that forces a sign-in error.
 */
public class DebugMenuNode extends Router {

    @Override
    public final String getRouteKey() {
        return "DEBUG";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, SignInExceptionsTester.class);
        // Plain RouteDetails: no result is requested, the task is unchanged and the caller stays
        // open.
        return new RouteDetails(intent);
    }
}
