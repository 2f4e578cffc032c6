package com.optimizely.LogAndEvent.Data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.Audiences.OptimizelyAttributesManager;
import com.optimizely.Core.OptimizelyData;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;
import com.optimizely.integration.IntegrationEventsDispatcher;
import com.optimizely.integration.OptimizelyExperimentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulation of a group of experiments that are associated with a single event
 */
public class OptimizelyEvent {

    @Nullable
    private final String groupId ;
    @Nullable
    private final String eventName;
    @NonNull
    private final Optimizely optimizely;
    @NonNull
    private final OptimizelyAttributesManager attributesManager;

    public OptimizelyEvent(@NonNull final Optimizely
                                   optimizelyInstance, @Nullable final String groupId, @Nullable String eventName) {
        this.optimizely = optimizelyInstance;
        this.groupId = groupId;
        // A null name becomes the empty string, so "n" is always written to the payload.
        this.eventName = eventName == null ? "" : eventName;
        // The attributes manager is fetched once at construction and reused for every payload.
        this.attributesManager = optimizelyInstance.getAttributesManager(optimizelyInstance.context);
    }

    /**
     * Build the payload for a group of active experiments that is associated with a single event by group id
     */
    @Nullable
    protected JSONObject buildPayload() {

        ////////////////////////////////////////////////////////////////////////////////////////////////////
        // Algorithm Steps:
        // first compute groupExperiments, which is a subset of experiments that are active
        // ignore the event if groupExperiments is empty  retval = null
        // otherwise prepare json object
        ////////////////////////////////////////////////////////////////////////////////////////////////////

        List<OptimizelyExperiment> activeExperiments = getActiveExperiments();
        // ignore the event when no experiment of the group is active
        JSONObject retval = null;
        // Null is returned both when no experiment qualifies and when JSON building fails, and
        // callers cannot tell which happened.
        if (!activeExperiments.isEmpty()) {
            retval = new JSONObject();
            try {
                // add common header parameters and user parameters include name of event, active experiments and their variations
                EventUtils.addGroupEvent(optimizely, groupId, eventName, activeExperiments, retval);

                // inject attributes
                attributesManager.addAttributesTo(retval);
            } catch (JSONException e) {
                // A partly filled object is discarded rather than returned.
                retval = null;
            }
        }
        return retval;
    }

    @NonNull
    private List<OptimizelyExperiment> getActiveExperiments() {
        List<OptimizelyExperiment> activeExperiments = new ArrayList<>();
        // The result follows the iteration order of this map.
        Map<String, OptimizelyExperiment> activeMap = optimizely.data.activeExperiments;
        for(Map.Entry<String, OptimizelyExperiment> entry: activeMap.entrySet()) {
            // Null map values are skipped.
            OptimizelyExperiment exp = entry.getValue();
            //      Ignore experiments with null activeVariation and experimentID
            if (exp != null &&
                    exp.getExperimentId() != null &&
                    exp.getActiveVariation() != null &&
                    exp.getVisitedCount() > 0) {
                OptimizelyData data = optimizely.data;
                String experimentId = exp.getExperimentId();
                // keep only experiments that belong to this group
                if (data.experimentsByGroup.containsKey(groupId)
                        && data.experimentsByGroup.get(groupId).contains(experimentId)) {
                    activeExperiments.add(exp);
                }
            }
        }
        return activeExperiments;
    }

    @NonNull
    public final List<OptimizelyExperimentData> getExperimentData() {
        // This is recomputed from current state on every call, so it can differ from a payload
        // built earlier.
        List<OptimizelyExperiment> activeExperiments = getActiveExperiments();
        List<OptimizelyExperimentData> output = new ArrayList<>(activeExperiments.size());
        for (OptimizelyExperiment exp : activeExperiments) {
            output.add(IntegrationEventsDispatcher.toExperimentData(optimizely.data, exp));
        }
        return output;
    }

    /**
     * Return the json string of this event
     *
     * @return Non-null json string in case it is useful to send this data externally or null if none
     */
    @Nullable
    public final String toJsonString() {
        // The payload is rebuilt on every call, so "time" and the active set reflect the moment of
        // this call.
        JSONObject json = buildPayload();
        String retval = null;
        if (json != null) {
            retval = json.toString();
        }
        return  retval;
    }
}
