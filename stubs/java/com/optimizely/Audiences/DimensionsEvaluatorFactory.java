/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Audiences.DimensionsEvaluatorFactory (no
 * registry serves the SDK). Nothing in the partial source calls into it.
 */
package com.optimizely.Audiences;

import com.optimizely.Optimizely;

public class DimensionsEvaluatorFactory {

    public DimensionsEvaluatorFactory(Optimizely optimizely) {
    }
}
