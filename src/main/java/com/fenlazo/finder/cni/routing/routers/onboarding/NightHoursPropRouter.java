/*
 * Sends the night hours prop screen on to the set screen: the constructor stores the
 * NightHourSetRouter singleton in the route table, and route() fetches it by key and navigates to
 * its details.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;

import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

import javax.inject.Inject;

public class NightHoursPropRouter extends OnboardingPropRouter {

    @Inject
    public NightHoursPropRouter() {
        routes.put(NightHourSetRouter.getInstance().getRouteKey(), NightHourSetRouter.getInstance());
    }

    @Override
    public final String getRouteKey() {
        return "ONBOARDING_NIGHT_HOUR_PROP";
    }

    @Override
    public final void route(Context context) {
        Router n;
        n = this.routes.get(NightHourSetRouter.getInstance().getRouteKey());
        // The set router ignores the caller name passed here.
        RouteDetails rd = n.createRouteDetails(context, this.getRouteKey());
        rd.requestCode = 502;
        navigate(context, rd);
    }
}
