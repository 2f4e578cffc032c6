/*
 * Subclasses the application only to clear the static exception reporter before the normal startup
 * runs.
 */
package com.fenlazo.finder.cni.application;

import com.fenlazo.util.android.FenlaZoApplication;

/**
 * The application of every Robolectric test (Robolectric picks "Test" + the manifest's class).
 * All tests share one process, so the reporter the previous test's application registered is
 * dropped first, as a new process would start without it.
 */
public class TestCNIApplication extends CNIApplication {
    @Override
    public void onCreate() {
        // This must happen before super.onCreate(), which may register a reporter again; clearing
        // afterwards would drop the new one.
        FenlaZoApplication.exceptionReporter = null;
        super.onCreate();
    }
}
