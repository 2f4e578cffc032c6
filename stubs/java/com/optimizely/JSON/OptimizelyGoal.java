/*
 * Stand-in for the A/B-testing SDK class com.optimizely.JSON.OptimizelyGoal (no registry serves the
 * SDK): one goal of a data file.
 */
package com.optimizely.JSON;

import android.support.annotation.Nullable;

public class OptimizelyGoal {

    @Nullable
    private Long id;

    @Nullable
    public Long getId() {
        return id;
    }
}
