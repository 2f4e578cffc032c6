/*
 * Sets a shared flag when the time zone changes and defers the reload until a screen resumes.
 * onReceive only sets the flag; onActivityResumed clears it and refreshes the children's states
 * once, and only for a logged-in user.
 */
package com.fenlazo.finder.cni;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlazo.finder.cni.api.FinderApi;

/**
 * Receives the device's time zone changes. The children's lock windows and daily usage are
 * reckoned in the time zone, so the lines are reloaded when the next screen of the app comes up.
 */
public class SystemReceiver extends BroadcastReceiver {

    private static boolean timezoneChanged = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            synchronized (SystemReceiver.class) {
                timezoneChanged = true;
            }
        }
    }

    /**
     * Called by each screen when it comes up.
     */
    public static void onActivityResumed(Activity activity) {
        synchronized (SystemReceiver.class) {
            // While logged out the flag stays set, so the reload waits for the first screen that
            // resumes after login.
            if (!timezoneChanged || !FinderApi.getInstance().isSuccessfullyLoggedIn()) {
                return;
            }
            // Cleared inside the lock so two screens resuming together refresh only once; the
            // refresh itself runs outside the lock.
            timezoneChanged = false;
        }
        ChildStateController.refreshChildStates(activity);
    }
}
