package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;

import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

import javax.inject.Inject;

public class WiFiPropRouter extends OnboardingPropRouter {

    @Inject
    public WiFiPropRouter() {
        // The map key must equal getRouteName(), because route() looks the router up under that
        // same name.
        routers.put(WiFiSetRouter.getInstance().getRouteName(), WiFiSetRouter.getInstance());
    }

    @Override
    public final String getRouteName() {
        return "ONBOARDING_WIFI_PROP";
    }

    @Override
    public final void route(Context context) {
        Router n;
        n = this.routers.get(WiFiSetRouter.getInstance().getRouteName());
        // Passes its own route name as the caller.
        RouteDetails rd = n.createRoute(context, this.getRouteName());
        // Uses the same request code as NightHoursPropRouter.
        rd.requestCode = 502;
        startRoute(context, rd);

    }
}
