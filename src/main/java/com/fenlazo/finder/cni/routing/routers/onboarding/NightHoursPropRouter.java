package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;

import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

import javax.inject.Inject;

public class NightHoursPropRouter extends OnboardingPropRouter {

    @Inject
    public NightHoursPropRouter() {
        // The map key must equal getRouteName(), because route() looks the router up under that
        // same name.
        routers.put(NightHourSetRouter.getInstance().getRouteName(), NightHourSetRouter.getInstance());
    }

    @Override
    public final String getRouteName() {
        return "ONBOARDING_NIGHT_HOUR_PROP";
    }

    @Override
    public final void route(Context context) {
        Router n;
        n = this.routers.get(NightHourSetRouter.getInstance().getRouteName());
        // Passes its own route name as the caller.
        RouteDetails rd = n.createRoute(context, this.getRouteName());
        // Uses the same request code as WiFiPropRouter.
        rd.requestCode = 502;
        startRoute(context, rd);
    }
}
