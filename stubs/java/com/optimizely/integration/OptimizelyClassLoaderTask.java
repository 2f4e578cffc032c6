/*
 * Stand-in for the A/B-testing SDK class com.optimizely.integration.OptimizelyClassLoaderTask (no
 * registry serves the SDK): loads the optional view and editor modules and the plugins. The
 * stand-in ships none of them, so there is nothing to load.
 */
package com.optimizely.integration;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.optimizely.Optimizely;

public class OptimizelyClassLoaderTask extends AsyncTask<Void, Void, Void> {

    public boolean loadViewModule;
    public boolean loadEditorModule;
    public boolean loadPlugins;

    @NonNull
    private final Optimizely optimizely;

    public OptimizelyClassLoaderTask(@NonNull Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    @Override
    protected Void doInBackground(Void... params) {
        optimizely.logInfo("OptimizelyClassLoaderTask", "No modules or plugins to load");
        return null;
    }
}
