/*
 * Stand-in for the A/B-testing SDK class com.optimizely.LogAndEvent.OptimizelyLogManager (no
 * registry serves the SDK). The stand-in uploads no logs, so it stores none and has no upload to
 * start.
 */
package com.optimizely.LogAndEvent;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.optimizely.Optimizely;

public class OptimizelyLogManager {

    public OptimizelyLogManager(Optimizely optimizely, OptimizelyDataStore dataStore) {
    }

    /**
     * @return the service intent that uploads stored logs; always null here
     */
    @Nullable
    public Intent storeLog(String errorCode, String logMessage, boolean isDebug) {
        return null;
    }
}
