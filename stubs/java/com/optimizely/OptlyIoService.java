/*
 * Stand-in for the A/B-testing SDK class com.optimizely.OptlyIoService (no registry serves the
 * SDK): the background service that would upload events, logs and metrics. This stand-in has no
 * network, so it sends nothing.
 */
package com.optimizely;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class OptlyIoService extends IntentService {

    private static final String EXTRA_EVENT = "com.optimizely.EVENT";

    public OptlyIoService() {
        super("OptlyIoService");
    }

    public static Intent scheduleIntent(Context context) {
        return intent(context, "com.optimizely.SCHEDULE");
    }

    public static Intent eventIntent(Context context, String event) {
        return intent(context, "com.optimizely.EVENT").putExtra(EXTRA_EVENT, event);
    }

    public static Intent flushLogsIntent(Context context) {
        return intent(context, "com.optimizely.FLUSH_LOGS");
    }

    public static Intent flushMetricsIntent(Context context) {
        return intent(context, "com.optimizely.FLUSH_METRICS");
    }

    public static Intent flushEventsIntent(Context context) {
        return intent(context, "com.optimizely.FLUSH_EVENTS");
    }

    private static Intent intent(Context context, String action) {
        return new Intent(context, OptlyIoService.class).setAction(action);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // No network: the work is dropped and nothing is sent.
        Optimizely.getInstance().log(false, "OptlyIoService", "Nothing sent: the stand-in has no network");
    }
}
