/*
 * Stand-in for the A/B-testing SDK class com.optimizely.LogAndEvent.OptimizelyTimeSeriesEventsManager
 * (no registry serves the SDK). The stand-in uploads no metrics, so it records none and has no
 * upload to start.
 */
package com.optimizely.LogAndEvent;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.optimizely.Optimizely;

public class OptimizelyTimeSeriesEventsManager {

    public enum OptimizelyTimeSeriesMetric { START_SUCCESS, START_FAILED, NO_RUNNING_EXP, ERROR_OCCURRED, WAIT_FOR_DATA_FILE }

    public OptimizelyTimeSeriesEventsManager(Optimizely optimizely, OptimizelyDataStore dataStore) {
    }

    /**
     * @return the service intent that uploads recorded metrics; always null here
     */
    @Nullable
    public Intent recordMetric(OptimizelyTimeSeriesMetric metric) {
        return null;
    }

    public void recordDuration(OptimizelyTimeSeriesMetric metric, long durationMillis) {
    }
}
