/*
 * Stand-in for the maker's Google Analytics library (com.fenlazo.gavfour, not served by any
 * registry here): an activity that reports a view of itself each time it starts.
 */
package com.fenlazo.gavfour.android.analytics;

import android.support.v7.app.AppCompatActivity;

public abstract class TrackedAppCompatActivity extends AppCompatActivity {

    public abstract Analytics getAnalytics();

    @Override
    protected void onStart() {
        super.onStart();
        getAnalytics().trackView(getClass().getSimpleName());
    }
}
