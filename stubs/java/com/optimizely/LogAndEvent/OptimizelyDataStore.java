/*
 * Stand-in for the A/B-testing SDK class com.optimizely.LogAndEvent.OptimizelyDataStore (no
 * registry serves the SDK): the queue of events, logs and metrics waiting for upload. The stand-in
 * uploads nothing, so it queues nothing.
 */
package com.optimizely.LogAndEvent;

import com.optimizely.Optimizely;

public class OptimizelyDataStore {

    public OptimizelyDataStore(Optimizely optimizely) {
    }
}
