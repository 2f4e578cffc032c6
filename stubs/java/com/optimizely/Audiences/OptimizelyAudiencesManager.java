/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Audiences.OptimizelyAudiencesManager (no
 * registry serves the SDK). Nothing in the partial source calls into it.
 */
package com.optimizely.Audiences;

import com.optimizely.Optimizely;

public class OptimizelyAudiencesManager {

    public OptimizelyAudiencesManager(Optimizely optimizely, DimensionsEvaluatorFactory evaluatorFactory) {
    }
}
