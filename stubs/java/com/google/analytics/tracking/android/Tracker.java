/*
 * Stand-in for the Google Analytics v2 library (not served by any registry here): a plain
 * reporting stand-in whose tracker writes each hit to the Android log instead of sending it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final String trackingId;
    /** What the app sets through c(boolean) and c(String): kept and logged with each hit. */
    private boolean flag;
    private String setting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * The app calls these two under their shrunk names, which do not tell what they set; the
     * stand-in keeps the values.
     */
    public void c(boolean flag) {
        this.flag = flag;
    }

    public void c(String setting) {
        this.setting = setting;
    }

    public void trackView(String screenName) {
        hit("view " + screenName);
    }

    public void trackEvent(String category, String action, String label, Long value) {
        hit("event " + category + " / " + action + " / " + label + (value == null ? "" : " = " + value));
    }

    public void trackTiming(String category, long intervalInMilliseconds, String name, String label) {
        hit("timing " + category + " / " + name + " / " + label + " = " + intervalInMilliseconds + " ms");
    }

    /**
     * Only logs each hit; the real Tracker sends hits to Google Analytics.
     */
    private void hit(String text) {
        Log.i(TAG, trackingId + " (" + flag + ", " + setting + "): " + text);
    }
}
