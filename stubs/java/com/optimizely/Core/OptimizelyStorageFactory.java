/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Core.OptimizelyStorageFactory (no registry
 * serves the SDK).
 */
package com.optimizely.Core;

import android.content.Context;
import android.support.annotation.NonNull;

public class OptimizelyStorageFactory {

    @NonNull
    public static OptimizelyStorage getStorage(@NonNull Context context) {
        return new OptimizelyStorage(context.getSharedPreferences("com.optimizely", Context.MODE_PRIVATE));
    }
}
