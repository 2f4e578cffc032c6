package com.fenlazo.finder.cni.routing.routers.onboarding;

import android.content.Context;

/**
 * Each subclass must start its matching set screen from route().
 */
public abstract class OnboardingPropRouter extends OnboardingRouter {

    /**
     * Route from an onboarding prop screen to its set screen.
     *
     * @param context context to start the route from
     */
    public abstract void route(Context context);

}
