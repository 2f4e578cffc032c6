/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Core.OptimizelyLifecycleCallbacks (no
 * registry serves the SDK). The stand-in loads no view or editor module, so activity changes have
 * no one to go to.
 */
package com.optimizely.Core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.optimizely.EditorModule;
import com.optimizely.Optimizely;
import com.optimizely.ViewModule;

public class OptimizelyLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public OptimizelyLifecycleCallbacks(Optimizely optimizely, EditorModule editorModule, ViewModule viewModule) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
