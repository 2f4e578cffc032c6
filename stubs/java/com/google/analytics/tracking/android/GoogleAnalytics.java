/*
 * Stand-in for the Google Analytics v2 library (not served by any registry here): keeps one
 * tracker a tracking id and the default tracker that EasyTracker reports to.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
    private Tracker defaultTracker;

    /**
     * The context is ignored here; the real getInstance needs it to set the library up.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public synchronized void setDefaultTracker(Tracker tracker) {
        defaultTracker = tracker;
    }

    synchronized Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
