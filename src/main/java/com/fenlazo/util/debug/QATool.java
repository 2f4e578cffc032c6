/*
 * Logs at info level whether the QA tools package is installed; it sets nothing up and may be
 * called any number of times.
 */
package com.fenlazo.util.debug;

import android.content.Context;

import com.fenlazo.util.android.PackageUtils;

/**
 * Hook for the QA tools package, which reads the log through {@link Log#FIFO_FILE}.
 */
public class QATool {
    public static final String PACKAGE_NAME = "com.fenlazo.qatools";

    /**
     * Logs whether the QA tools are installed on this device.
     */
    public static void init(Context context) {
        Log.info("QA tools " + (PackageUtils.isPackageInstalled(context, PACKAGE_NAME) ? "installed" : "not installed"));
    }
}
