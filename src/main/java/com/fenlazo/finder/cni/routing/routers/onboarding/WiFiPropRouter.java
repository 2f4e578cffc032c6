/*
 * Sends the Wi-Fi prop screen on to the set screen: the constructor stores the WiFiSetRouter
 * singleton in the route table, and route() fetches it by key and navigates to its details with
 * request code 502.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;

import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

import javax.inject.Inject;

public class WiFiPropRouter extends OnboardingPropRouter {

    @Inject
    public WiFiPropRouter() {
        routes.put(WiFiSetRouter.getInstance().getRouteKey(), WiFiSetRouter.getInstance());
    }

    @Override
    public final String getRouteKey() {
        return "ONBOARDING_WIFI_PROP";
    }

    @Override
    public final void route(Context context) {
        Router n;
        n = this.routes.get(WiFiSetRouter.getInstance().getRouteKey());
        RouteDetails rd = n.createRouteDetails(context, this.getRouteKey());
        rd.requestCode = 502;
        navigate(context, rd);

    }
}
