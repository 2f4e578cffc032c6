/*
 * Base of the terms router. It holds the one FirstRunTermsRouter instance, answers to TOS_ONLY,
 * registers MAIN_APP and opens SignUpTerms.
 */
package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenlazo.finder.cni.firstrunauth.SignUpTerms;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;

public abstract class FirstRunTermsRouterBase extends Router {

    protected static final FirstRunTermsRouter instance = new FirstRunTermsRouter();

    protected FirstRunTermsRouterBase() {
        routes.put("MAIN_APP", MainAppRouter.getInstance());
    }

    public static FirstRunTermsRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "TOS_ONLY";
    }

    @Override
    public RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, SignUpTerms.class);
        return new RouteDetails(intent, true);
    }

    /**
     * Throws unless overridden. FirstRunTermsRouter overrides it to choose either onboarding or
     * the main app.
     */
    public void navigateAfterTerms(Context caller, Bundle extras) {
        throw new UnsupportedOperationException("Router operation is not supported.");
    }
}
