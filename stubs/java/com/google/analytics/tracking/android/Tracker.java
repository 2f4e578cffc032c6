/*
 * Stand-in for the Google Analytics v2 library (not served by any registry here): a plain
 * reporting stand-in whose tracker writes each hit to the Android log instead of sending it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final String trackingId;
    private boolean anonymizeIp;
    private String appId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAnonymizeIp(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    private void hit(String text) {
        Log.i(TAG, trackingId + " (app " + appId + (anonymizeIp ? ", anonymous IP" : "") + "): " + text);
    }
}
