/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Core.OptimizelyLoader (no registry serves
 * the SDK): loads the data file saved by an earlier download. The stand-in downloads nothing, so
 * there is never one to load.
 */
package com.optimizely.Core;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Optimizely;

public class OptimizelyLoader {

    public static final String LOG_TAG = "OptimizelyLoader";

    @NonNull
    public final Optimizely optimizely;

    @Nullable
    public LoaderTask loaderTask;

    public OptimizelyLoader(@NonNull Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public class LoaderTask extends AsyncTask<Void, Void, Void> {

        @NonNull
        public final OptimizelyData$2 callback;

        public LoaderTask(@NonNull OptimizelyData$2 callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The callback runs here rather than in onPostExecute: the starter blocks the main
            // thread until this task is done.
            optimizely.logInfo(LOG_TAG, "No saved data file to load");
            callback.onLoadFinished(false);
            return null;
        }
    }
}
