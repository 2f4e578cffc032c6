/*
 * Runs a task's doInBackground on the calling thread and updates the shared counters in AsyncTask.
 * It then posts a callback to the task's activity, which calls onCancelled2 or onPostExecute
 * depending on the cancelled flag and marks the task FINISHED.
 */
package com.fenlazo.util.android;

import com.fenlazo.util.debug.Log;

class BackgroundRunnable implements Runnable {
    AsyncTask task;

    @Override
    public void run() {
        Log.info("bgthread: running");
        AsyncTask.createCount++;
        AsyncTask.threadCount++;
        Log.info("thread count/creates/destroys=" + AsyncTask.threadCount + "/" + AsyncTask.createCount + "/" + AsyncTask.destroyCount);
        // done is set only after doInBackground returns, so the posted callback always sees it as
        // true.
        Object result = task.doInBackground();
        task.done = true;
        Log.info("bgthread: doInBackground done");

        Runnable postExecuteTask = new Runnable() {
            @Override
            public void run() {
                Log.info("done=" + task.done);
                if (task.cancelled) {
                    AsyncTask.onCancelled2();
                } else
                    AsyncTask.onPostExecute();

                task.status = AsyncTask.Status.FINISHED;
            }
        };

        // Without an activity no callback is posted, so status is never set to FINISHED.
        if (task.activity != null) {
            task.activity.runOnUiThread(postExecuteTask);
            Log.info("bgthread: scheduled onPostExecute");
        } else {
            Log.error("XXX no-arg constructor is unsupported");
        }

        AsyncTask.destroyCount++;
        AsyncTask.threadCount--;
        Log.info("thread count/creates/destroys=" + AsyncTask.threadCount + "/" + AsyncTask.createCount + "/" + AsyncTask.destroyCount);
    }
}
