/*
 * Stand-in for the maker's Google Analytics library (com.fenlazo.gavfour, not served by any
 * registry here): the application base that owns the application-wide analytics.
 */
package com.fenlazo.gavfour.android;

import com.fenlazo.gavfour.android.analytics.Analytics;
import com.fenlazo.util.android.FenlaZoApplication;

public class FenlaZoGAApplication extends FenlaZoApplication {
    private final Analytics analytics = new Analytics(null);

    public Analytics getAnalytics() {
        return analytics;
    }
}
