/*
 * Stand-in for the Google Analytics v2 library (not served by any registry here): the install
 * referrer receiver, which writes the campaign it is given to the Android log.
 */
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs the referrer; the real receiver stores the campaign for later hits.
        Log.i("GoogleAnalytics", "campaign " + intent.getStringExtra("referrer"));
    }
}
