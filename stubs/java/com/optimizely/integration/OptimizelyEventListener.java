/*
 * Stand-in for the A/B-testing SDK type com.optimizely.integration.OptimizelyEventListener (no
 * registry serves the SDK).
 */
package com.optimizely.integration;

public interface OptimizelyEventListener {

    void onStarted();
}
