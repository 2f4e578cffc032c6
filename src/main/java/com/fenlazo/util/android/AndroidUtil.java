/*
 * Starts activities from any context, adding the new-task flag when needed.
 */
package com.fenlazo.util.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AndroidUtil {

    /**
     * Starts the activity from any context; outside an activity it goes into a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A non-activity context can only start activities with this flag; the caller's intent
            // is changed in place.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
