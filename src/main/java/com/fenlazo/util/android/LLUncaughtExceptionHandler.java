/*
 * Logs and reports any uncaught exception, then chains to the handler captured when this one was
 * made.
 */
package com.fenlazo.util.android;

import com.fenlazo.util.debug.Log;

/**
 * Default uncaught exception handler: logs and reports the exception, then hands it to the handler
 * that was in place before, which ends the process.
 */
public class LLUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, so the instance must be created before it is set as the default.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.error("Uncaught exception in thread " + thread.getName(), ex);
        FenlaZoApplication.reportError("Uncaught exception: " + ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
