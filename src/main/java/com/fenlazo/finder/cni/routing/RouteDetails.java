/*
 * Mutable holder that a router fills in and Router.navigate reads. The fields are public, so
 * callers can set requestCode, replaceTask or isOnboarding after construction.
 */
package com.fenlazo.finder.cni.routing;

import android.content.Intent;

/**
 * What a router returns: the intent of the next screen and how to start it.
 */
public class RouteDetails {

    public Intent intent;

    /**
     * Null starts the screen without waiting for a result.
     */
    public Integer requestCode;

    /**
     * Clears the task, so the screen becomes its root.
     */
    public boolean replaceTask;

    /**
     * Starts the screen with the onboarding slide transition.
     */
    public boolean isOnboarding;

    /**
     * Finishes the calling screen once this one is started.
     */
    public boolean finishCurrent;

    public RouteDetails(Intent intent) {
        // Defaults finishCurrent to false; the other flags start at false and requestCode at null.
        this(intent, false);
    }

    public RouteDetails(Intent intent, boolean finishCurrent) {
        this.intent = intent;
        this.finishCurrent = finishCurrent;
    }
}
