/*
 * Singleton router that opens ConfirmEmailActivity and registers no child routes of its own.
 */
package com.fenlazo.finder.cni.routing.nodes;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.firstrunauth.ConfirmEmailActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

/**
 * This router will navigate to Confirm Email screen and handle user interaction and relevant events
 */
public class ConfirmEmailRouter extends Router {

    private static ConfirmEmailRouter instance = new ConfirmEmailRouter();

    private ConfirmEmailRouter() {

    }

    public static ConfirmEmailRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "CONFIRM_EMAIL";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, ConfirmEmailActivity.class);
        // NEW_TASK lets the intent start from a Context that is not an Activity. SINGLE_TOP hands
        // the intent to a ConfirmEmailActivity already on top instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return new RouteDetails(intent);
    }
}
