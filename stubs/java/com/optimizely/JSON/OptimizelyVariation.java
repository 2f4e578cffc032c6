/*
 * Stand-in for the A/B-testing SDK class com.optimizely.JSON.OptimizelyVariation (no registry
 * serves the SDK): one variation of an experiment.
 */
package com.optimizely.JSON;

import android.support.annotation.Nullable;

public class OptimizelyVariation {

    @Nullable
    private String variationId;

    @Nullable
    public String getVariationId() {
        return variationId;
    }
}
