/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Audiences.OptimizelyAttributesManager (no
 * registry serves the SDK): adds the user attributes set with Optimizely.setAttribute to an event
 * payload.
 */
package com.optimizely.Audiences;

import android.support.annotation.NonNull;

import com.optimizely.Core.OptimizelySegmentsManager;
import com.optimizely.Core.OptimizelyStorage;
import com.optimizely.Optimizely;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizelyAttributesManager {

    @NonNull
    private final Optimizely optimizely;

    public OptimizelyAttributesManager(@NonNull Optimizely optimizely, OptimizelyStorage storage,
                                       OptimizelySegmentsManager segmentsManager) {
        this.optimizely = optimizely;
    }

    public void addAttributesTo(@NonNull JSONObject payload) throws JSONException {
        for (Map.Entry<String, String> attribute : optimizely.data.attributes.entrySet()) {
            payload.put(attribute.getKey(), attribute.getValue());
        }
    }
}
