package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fenlazo.finder.cni.onboarding.WelcomeActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.routing.routers.MainAppRouter;

/**
 * This class is for determining based on current on boarding state a route forward.
 *
 */
public abstract class OnboardingRouterHubBase extends Router {
    /**
     * Created lazily and always as an OnboardingRouterHub.
     */
    private static OnboardingRouterHubBase instance;

    protected OnboardingScreen[] screens;

    /**
     * @return instance of the onboarding router hub
     */
    public static synchronized OnboardingRouterHubBase getInstance() {
        if (instance == null) {
            instance = new OnboardingRouterHub();
        }
        return instance;
    }

    /**
     * override instantiate the router, dictate an onboard path
     */
    protected OnboardingRouterHubBase() {
        // Overrides of init() run before any subclass constructor body or field initializer. They
        // must not rely on subclass fields.
        init();
    }

    /**
     * Called when the router should be initialized.  The child class
     * can implement this to add routers or models to it's runtime behavior
     */
    protected void init() {
        // MAIN_APP is the fallback when no screens are set or every step is done.
        routes.put("MAIN_APP", new MainAppRouter(dataStore));
    }

    /**
     * abstractly create a router determine by the route
     *
     * @param context application context
     * @param route   destination route
     * @return details of the activity to create
     */
    @Override
    public final RouteDetails createRouteDetails(Context context, String route) {
        Router n = null;
        RouteDetails rd = null;
        // Without screens, the route goes straight to the main app and the reached route is not
        // recorded.
        if (screens == null) {
            n = routes.get("MAIN_APP");
            return n.createRouteDetails(context, route);
        }

        // Must run before the screens resolve. For example, reaching ONBOARDING_WELCOME sets the
        // welcome flag, so WelcomeScreen returns null and the next screen is tried.
        onRouteReached(route);

        // check for first not completed action
        for (OnboardingScreen s : screens) {
            rd = s.resolve(context);
            if (rd != null) {
                break;
            }
        }

        // if nothing found in the onboard process then route home
        if (rd == null) {
            rd = routes.get("MAIN_APP").createRouteDetails(context, route);
        }

        return rd;
    }

    @Override
    public final String getRouteKey() {
        return "ONBOARDING_HUB";
    }

    public abstract void onRouteReached(String newRouteName);

    protected interface OnboardingScreen {
        /**
         * Null means the step is done or not needed.
         */
        @Nullable
        RouteDetails resolve(Context context);
    }

    /**
     * This class is used to check the main welcome and set its key
     */
    public class WelcomeScreen implements OnboardingScreen {
        /**
         * An inner class, so it reads the enclosing hub's dataStore.
         */
        @Override
        public final RouteDetails resolve(Context context) {
            if (!dataStore.getAdminFlag("_ONBOARDING_WELCOME_KEY")) {
                return new RouteDetails(new Intent(context, WelcomeActivity.class));
            }
            return null;
        }
    }
}
