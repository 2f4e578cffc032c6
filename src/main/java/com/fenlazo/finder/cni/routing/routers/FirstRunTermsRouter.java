package com.fenlazo.finder.cni.routing.routers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenlazo.finder.cni.firstrunauth.SignUpTerms;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.routers.onboarding.OnboardingRouterHubBase;

/**
 * Router for Sign Up Terms screen on the first run of app
 *
 */
public class FirstRunTermsRouter extends FirstRunTermsRouterBase {

    /**
     * The shared instance is held by the base class. This adds the onboarding hub to the MAIN_APP
     * route the base registers.
     */
    public FirstRunTermsRouter() {
        super();

        routes.put("ONBOARDING_HUB", OnboardingRouterHubBase.getInstance());
    }

    @Override
    public final RouteDetails createRouteDetails(Context caller, String routeKey) {
        Intent intent = new Intent(caller, SignUpTerms.class);
        // Only the first-sign-in key marks the intent as first run. navigateAfterTerms reads this
        // flag back to choose the next screen.
        if ("TOS_FIRST_SIGN_IN".equals(routeKey))
            intent.putExtra("EXTRA_FIRST_RUN", true);
        return new RouteDetails(intent);
    }

    /**
     * Navigate to the next screen from the Sign Up Terms screen
     *
     * @param caller calling context
     * @param extras extras the terms screen was started with, may be null
     */
    @Override
    public final void navigateAfterTerms(Context caller, Bundle extras) {

        RouteDetails details;


        // Null extras count as not first run. A legacy customer still goes to onboarding, and
        // anyone else goes straight to the main app.
        if ((extras != null && extras.getBoolean(
                "EXTRA_FIRST_RUN", false))
                || dataStore.getMiscBoolean("_LEGACY_CUSTOMER_KEY", false)) {

                details = routes.get("ONBOARDING_HUB").createRouteDetails(caller,"TOS_ONLY");

        } else {
            // go directly to the app if called again
            details = routes.get("MAIN_APP").createRouteDetails(caller, "DEFAULT");
        }

        // Set on both branches, whichever screen follows the terms.
        details.replaceTask = true;
        navigate(caller, details);
    }

}
