/*
 * Stand-in for the A/B-testing SDK class com.optimizely.LogAndEvent.OptimizelyEventsManager (no
 * registry serves the SDK): finds the goal an event counts for. Goals come from a data file, which
 * the stand-in never downloads, so there are none unless put in goals.
 */
package com.optimizely.LogAndEvent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.Optimizely;

import java.util.HashMap;
import java.util.Map;

public class OptimizelyEventsManager {

    public enum OptimizelyEventType { CUSTOM_EVENT }

    @NonNull
    public final Optimizely optimizely;

    /**
     * Custom event goals by event name.
     */
    public final Map<String, OptimizelyGoal> goals = new HashMap<>();

    public OptimizelyEventsManager(@NonNull Optimizely optimizely, OptimizelyDataStore dataStore) {
        this.optimizely = optimizely;
    }

    @Nullable
    public OptimizelyGoal findGoal(String eventName, OptimizelyEventType type) {
        return goals.get(eventName);
    }
}
