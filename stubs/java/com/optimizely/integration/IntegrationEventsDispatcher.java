/*
 * Stand-in for the A/B-testing SDK class com.optimizely.integration.IntegrationEventsDispatcher (no
 * registry serves the SDK): keeps the start outcome and tells registered listeners that the SDK
 * started.
 */
package com.optimizely.integration;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Core.OptimizelyData;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.List;

public class IntegrationEventsDispatcher {

    /**
     * Guarded by itself.
     */
    public final List<OptimizelyEventListener> listeners = new ArrayList<>();

    /**
     * True once start has finished, well or not.
     */
    public boolean started;

    /**
     * Why start failed, or null.
     */
    @Nullable
    public String startFailure;

    public IntegrationEventsDispatcher(Optimizely optimizely) {
    }

    public void dispatchStarted() {
        synchronized (listeners) {
            started = true;
            startFailure = null;
            for (OptimizelyEventListener listener : listeners) {
                if (listener != null) {
                    listener.onStarted();
                }
            }
        }
    }

    public void dispatchStartFailed(String reason) {
        synchronized (listeners) {
            started = true;
            startFailure = reason;
        }
    }

    /**
     * The listeners of the partial source only hear onStarted, so a goal goes to no one.
     */
    public void dispatchGoalTriggered(String description, List<OptimizelyExperimentData> experiments) {
    }

    @NonNull
    public static OptimizelyExperimentData toExperimentData(OptimizelyData data, @NonNull OptimizelyExperiment experiment) {
        OptimizelyExperimentData experimentData = new OptimizelyExperimentData();
        experimentData.active = experiment.getActiveVariation() != null;
        experimentData.state = experiment.getState();
        return experimentData;
    }
}
