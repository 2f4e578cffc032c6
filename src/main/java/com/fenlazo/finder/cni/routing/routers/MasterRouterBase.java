/*
 * Delegates route building to child routers by key. createRouteDetails looks the key up in routes
 * and falls back to a default child chosen from stored flags. The constructor registers the
 * GET_STARTED and SIGN_IN children.
 */
package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;

import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.routing.nodes.GetStartedRouter;
import com.fenlazo.finder.cni.util.optimizely.OptimizelyLiveVariableUtils;

/**
 * Root of the routes shown before sign-in. "DEFAULT" picks the start screen: the welcome carousel
 * when it is due again, sign-in for someone who has signed in or signed up on this device, and
 * the landing screen for everyone else.
 */
public class MasterRouterBase extends Router {

    /**
     * Holds the subclass, so the WELCOME_CAROUSEL route it adds is present.
     */
    private static final MasterRouter instance = new MasterRouter();

    protected MasterRouterBase() {
        routes.put("GET_STARTED", GetStartedRouter.getInstance());
        routes.put("SIGN_IN", SignInRouter.getInstance());
    }

    public static MasterRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "MASTER";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Router router = routes.get(routeKey);
        // A key with no registered child goes to the default child, which still receives the
        // original key.
        if (router == null) {
            router = routes.get(getDefaultRouteKey());
        }
        return router.createRouteDetails(caller, routeKey);
    }

    private String getDefaultRouteKey() {
        // Both checks must hold: the live flag and the stored carousel state. For example, with
        // the flag on but the carousel not due, the choice falls through to the sign-in test.
        if (OptimizelyLiveVariableUtils.shouldAlwaysShowCarousel() && dataStore.shouldShowWelcomeCarousel()) {
            return "WELCOME_CAROUSEL";
        }
        // Either a past successful login or a past successful sign-up selects SIGN_IN. Both values
        // read false when they were never stored.
        if (dataStore.getMiscBoolean("_LOGIN_WAS_SUCCESSFUL_KEY", false)
                || dataStore.getMiscBoolean("_SIGNUP_WAS_SUCCESSFUL_KEY", false)) {
            return "SIGN_IN";
        }
        return "GET_STARTED";
    }
}
