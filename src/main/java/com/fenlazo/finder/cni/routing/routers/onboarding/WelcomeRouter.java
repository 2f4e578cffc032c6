/*
 * Shared router for the welcome step: its route details always open WelcomeActivity rather than
 * asking the hub. Its route table holds the add family members router and the hub, each under its
 * own key.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.onboarding.WelcomeActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.routers.AddFamilyMemberRouter;

public class WelcomeRouter extends OnboardingRouter {
    /**
     * Built when the class loads, which also builds the hub singleton if it does not exist yet.
     */
    private static WelcomeRouter instance = new WelcomeRouter();

    protected WelcomeRouter() {
        routes.put("ADD_FAMILY_MEMBERS", AddFamilyMemberRouter.getInstance());
        routes.put(OnboardingRouterHubBase.getInstance().getRouteKey(), OnboardingRouterHubBase.getInstance());
    }

    public static WelcomeRouter getInstance() {
        return instance;
    }

    /**
     * onboard get route name
     *
     * @return the name of the route
     */
    @Override
    public final String getRouteKey() {
        return "ONBOARDING_WELCOME";
    }

    @Override
    public final RouteDetails createRouteDetails(Context context, String fromRouteName) {
        RouteDetails d = new RouteDetails(new Intent(context, WelcomeActivity.class), true);
        return d;
    }
}
