/*
 * Reads the default display's size and density from the window manager into a new DisplayMetrics.
 */
package com.fenlazo.util.android;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Display helpers.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * @return the size and density of the default display
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A fresh object per call, so callers may change the result freely.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
