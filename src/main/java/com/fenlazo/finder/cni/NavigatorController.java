/*
 * Keeps one process-wide initialized flag, set by initialize from the first screen and cleared by
 * reset. The flag methods are synchronized on the class so every thread sees the same value.
 * goHome and exitApp are thin steps over Navigator and ActivityCompat.
 */
package com.fenlazo.finder.cni;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Process-wide navigation state: set up by the first screen, reset for each sign-in.
 */
public class NavigatorController {

    private static boolean initialized = false;

    private NavigatorController() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Set up navigation from the first screen of the process.
     */
    public static synchronized void initialize(Activity activity) {
        // Classes loaded through this thread's context class loader resolve via the app's loader.
        Thread.currentThread().setContextClassLoader(activity.getClass().getClassLoader());
        // The flag is set only after the class loader is in place.
        initialized = true;
    }

    /**
     * Start navigation afresh; the next screen sets it up again.
     */
    public static synchronized void reset() {
        initialized = false;
    }

    /**
     * Leave the activity for the side-menu home.
     */
    public static void goHome(Activity activity) {
        Navigator.navigate(activity);
    }

    /**
     * Close every screen of the app.
     */
    public static void exitApp(Activity activity) {
        // Reset comes first, so a later launch in the same process sets navigation up again.
        reset();
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        ActivityCompat.finishAffinity(activity);
    }
}
