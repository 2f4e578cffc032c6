/*
 * Stand-in for the A/B-testing SDK class com.optimizely.JSON.OptimizelyExperiment (no registry
 * serves the SDK): one experiment of a data file.
 */
package com.optimizely.JSON;

import android.support.annotation.Nullable;

public class OptimizelyExperiment {

    @Nullable
    private String experimentId;
    @Nullable
    private OptimizelyVariation activeVariation;
    private int visitedCount;
    private String state = "";

    @Nullable
    public String getExperimentId() {
        return experimentId;
    }

    @Nullable
    public OptimizelyVariation getActiveVariation() {
        return activeVariation;
    }

    public int getVisitedCount() {
        return visitedCount;
    }

    public String getState() {
        return state;
    }
}
