/*
 * Base type for background jobs: a subclass implements doInBackground, and BackgroundRunnable runs
 * it, reads activity and cancelled, and writes done and status. The static counters record live,
 * started and finished worker threads for logging.
 */
package com.fenlazo.util.android;

import android.app.Activity;

import com.fenlazo.util.debug.Log;

public abstract class AsyncTask<Params, Progress, Result> {
    public static enum Status {
        PENDING, RUNNING, FINISHED,
    }
    static int threadCount = 0;
    static int createCount = 0;
    static int destroyCount = 0;

    Activity activity;
    boolean cancelled = false;
    /**
     * Volatile because the worker thread writes these and the UI-thread callback reads them.
     */
    volatile boolean done = false;
    volatile Status status = Status.PENDING;

    public AsyncTask() {
        Log.info("creating AsyncTask");
        Log.info("thread count/creates/destroys=" + threadCount + "/" + createCount + "/" + destroyCount);
    }

    protected abstract Result doInBackground();   // subclass builds this guy

    protected static void onPostExecute() {
        Log.info("onPostExecute");
    }

    protected static void onCancelled2() {
        Log.info("onCancelled(result)");
        Log.info("onCancelled");
    }

}
