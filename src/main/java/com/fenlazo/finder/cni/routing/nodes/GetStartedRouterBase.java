/*
 * Holds the shared get-started router, which opens GetStartedActivity and routes SIGN_IN to the
 * sign-in router.
 */
package com.fenlazo.finder.cni.routing.nodes;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.preauth.GetStartedActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.routing.routers.SignInRouter;

public class GetStartedRouterBase extends Router {

    /**
     * Typed and built as the subclass, so the single instance also carries the WELCOME_CAROUSEL
     * route. The base constructor runs first, so SIGN_IN is registered before that route.
     */
    private static final GetStartedRouter instance = new GetStartedRouter();

    protected GetStartedRouterBase() {

        // route to sign in
        routes.put("SIGN_IN", SignInRouter.getInstance());
    }

    public static GetStartedRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "GET_STARTED";
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, GetStartedActivity.class);

        return new RouteDetails(intent);
    }
}
