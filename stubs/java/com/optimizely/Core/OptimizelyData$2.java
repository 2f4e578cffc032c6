/*
 * Stand-in for the A/B-testing SDK's local-load callback com.optimizely.Core.OptimizelyData$2 (no
 * registry serves the SDK): hands the loader's outcome to the Result the start waits on.
 */
package com.optimizely.Core;

import android.support.annotation.NonNull;

import com.optimizely.LogAndEvent.Result;

public class OptimizelyData$2 {

    @NonNull
    private final Result<Void> result;

    public OptimizelyData$2(OptimizelyData data, @NonNull Result<Void> result) {
        this.result = result;
    }

    public void onLoadFinished(boolean success) {
        result.set(null, success);
    }
}
