package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;

import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

/**
 * This is the base class for the routers that route to and provide an exit path
 * from the onboarding UI element routers.
 */
public abstract class OnboardingRouter extends Router {

    /**
     * This is the shared hub singleton. Fetching it here means constructing any onboarding router
     * creates the hub if needed.
     */
    protected final OnboardingRouterHubBase hub;

    /**
     * super constructor, init onboarding router hub
     */
    protected OnboardingRouter() {
        hub = OnboardingRouterHubBase.getInstance();
    }

    /**
     * override the createRoute method.  The hub decides the route.
     */
    @Override
    public RouteDetails createRouteDetails(Context context, String callerRouteName) {
        // The caller's name goes to the hub, which records that route as reached before it picks
        // the next one.
        return createHubRoute(context, callerRouteName);
    }

    /**
     * Start the activity for context
     *
     * @param context activity context
     */
    public final void start(Context context) {
        // Passes this router's own name, so the hub marks this step reached.
        navigate(context, createHubRoute(context, getRouteKey()));
    }

    /**
     * Ask the hub for the next route and mark it as an onboarding route
     *
     * @param context activty context
     * @return details for the activty that will be started
     */
    private RouteDetails createHubRoute(Context context, String callerRouteName) {
        RouteDetails details = hub.createRouteDetails(context, callerRouteName);
        // Set on every route the hub returns, including the MAIN_APP fallback.
        details.isOnboarding = true;
        return details;
    }
}
