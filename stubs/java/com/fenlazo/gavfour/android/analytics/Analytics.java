/*
 * Stand-in for the maker's Google Analytics library (com.fenlazo.gavfour, not served by any
 * registry here): a plain reporting stand-in that writes each hit to the Android log instead of
 * sending it, and sends nothing in dry-run mode.
 */
package com.fenlazo.gavfour.android.analytics;

import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";
    private static boolean dryRun = false;

    private final String screen;

    /**
     * @param activity the activity whose hits these are, or null for the application's
     */
    public Analytics(TrackedAppCompatActivity activity) {
        screen = activity == null ? "app" : activity.getClass().getSimpleName();
    }

    public void setDryRun(boolean dryRun) {
        Analytics.dryRun = dryRun;
    }

    public void trackView(String name) {
        hit("view " + name);
    }

    public void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, null);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        hit("event " + category + " / " + action + " / " + label + (value == null ? "" : " = " + value));
    }

    public void trackTiming(String category, long intervalInMilliseconds, String name, String label) {
        hit("timing " + category + " / " + name + " / " + label + " = " + intervalInMilliseconds + " ms");
    }

    private void hit(String text) {
        if (!dryRun) {
            Log.i(TAG, screen + ": " + text);
        }
    }
}
