/*
 * Starts the Optimizely SDK for an application with a token read from a string resource, and
 * forwards a user id to the SDK as a tracked event.
 */
package com.fenlazo.finder.cni.util.optimizely;

import android.app.Application;

import com.fenlazo.finder.cni.R;

/**
 * Optimizely initializer and feature access.
 */
public class Optimizely {

    public static void initialize(Application application) {
        String token=application.getString(R.string.optimizely_token);
        // An empty token resource throws IllegalArgumentException before any SDK call, so
        // startOptimizely is never reached without a token.
        if (token.isEmpty()) {
            throw new IllegalArgumentException("Optimizely seems to be enabled for the app except no valid token is configured! So fix this?");
        }

        com.optimizely.Optimizely.clearEditPending();
        com.optimizely.Optimizely.disableVerboseLogging();
        com.optimizely.Optimizely.startOptimizely(token, application);
    }

    public static void setUserId(String userId) {
        com.optimizely.Optimizely.trackEvent(userId);
    }

}
