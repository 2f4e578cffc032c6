/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Core.OptimizelySegmentsManager (no registry
 * serves the SDK). Nothing in the partial source calls into it.
 */
package com.optimizely.Core;

import com.optimizely.Optimizely;

public class OptimizelySegmentsManager {

    public OptimizelySegmentsManager(Optimizely optimizely) {
    }
}
