/*
 * Stand-in for the Google Analytics v2 library (not served by any registry here): reports to the
 * default tracker, or to a tracker with no id before one is set, and tracks a view of each
 * activity as it starts.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    private Context context;

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Tracker getTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        Tracker tracker = analytics.getDefaultTracker();
        return tracker != null ? tracker : analytics.getTracker(null);
    }

    public void activityStart(Activity activity) {
        getTracker().trackView(activity.getClass().getSimpleName());
    }

    /**
     * Empty here; the real EasyTracker counts running activities on each stop.
     */
    public void activityStop(Activity activity) {
    }
}
