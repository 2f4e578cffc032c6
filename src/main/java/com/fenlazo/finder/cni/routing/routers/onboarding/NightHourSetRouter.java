/*
 * Shared router for the night hour set step: its route details always open NightHoursSetActivity
 * instead of asking the hub, and NightHoursPropRouter finds it by its route key.
 */
package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.onboarding.nighthour.NightHoursSetActivity;
import com.fenlazo.finder.cni.routing.RouteDetails;

/**
 * This Router attempts to create a route for the Night Hour Set.
 */
public class NightHourSetRouter extends OnboardingRouter {
    /**
     * Built when the class loads; the parent constructor also fetches the hub singleton, building
     * it if it does not exist yet.
     */
    private static final NightHourSetRouter instance = new NightHourSetRouter();

    protected NightHourSetRouter() {
    }

    public static NightHourSetRouter getInstance() {
        return instance;
    }

    @Override
    public final String getRouteKey() {
        return "ONBOARDING_NIGHT_HOUR_SET";
    }

    @Override
    public final RouteDetails createRouteDetails(Context context, String fromRouteName) {
        // The caller's route name is ignored, so the result does not depend on onboarding state.
        return new RouteDetails(new Intent(context, NightHoursSetActivity.class));
    }

    /**
     * Start activity for transfer to night hour settings
     *
     * @param context application context
     */
    public static void routeToLockControls(Context context) {
        Intent intent = AboutControlsActivity.createIntent(context,
                AboutControlsActivity.ABOUT_CONTROLS_TYPE.LOCKS,
                -1L);

        navigate(context, new RouteDetails(intent));
    }
}
