package com.optimizely.LogAndEvent.Data;

import com.optimizely.Build;
import com.optimizely.Core.OptimizelyUtils;
import com.optimizely.JSON.OptimizelyConfig;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyVariation;
import com.optimizely.Optimizely;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a caller-supplied JSONObject with the short-keyed fields of a tracking event. Later puts
 * overwrite earlier keys of the same name.
 */
class EventUtils {

    /**
     * Add the event of visitor : header params, user params
     *
     * @param optimizelyInstance optimizely client instance
     * @param experiment OptimizelyExperiment instance
     * @param data visitor data
     * @throws JSONException
     */
    static void addVisitorEvent(Optimizely optimizelyInstance, OptimizelyExperiment experiment, JSONObject data)
            throws JSONException {
        // headers
        addCommonParams(optimizelyInstance, data);

        // user params
        data.put("n", "visitor-event");
        data.put("g[]", experiment.getExperimentId());
        // The variation goes under "x" plus the experiment id, so id "123" gives key "x123". A
        // missing variation or variation id is sent as the string "null", not as JSON null.
        String key = "x" + experiment.getExperimentId();
        OptimizelyVariation activeVariation = experiment.getActiveVariation();
        data.put(key, (activeVariation == null || activeVariation.getVariationId() == null)
                ? "null" : activeVariation.getVariationId());
    }

    /**
     * Add the event of a group of experiments
     *  header params, user params
     *
     * @param optimizelyInstance optimizely instance
     * @param groupId group id of experiments
     * @param eventName event name
     * @param activeExperiment experiments of group which are active
     * @param data visitor data
     * @throws JSONException
     */
    static void addGroupEvent(Optimizely optimizelyInstance, String groupId, String eventName,
                              List<OptimizelyExperiment> activeExperiment, JSONObject data) throws JSONException {
        // headers
        addCommonParams(optimizelyInstance, data);

        // user params
        data.put("n", eventName);
        data.put("g[]", groupId);

        // active experiments
        for (OptimizelyExperiment exp : activeExperiment) {
            // Each active experiment gets the same "x<id>" key used by visitor events. Two
            // experiments with the same id would leave only the last one.
            String key = "x" + exp.getExperimentId();
            OptimizelyVariation activeVariation = exp.getActiveVariation();
            data.put(key, (activeVariation == null || activeVariation.getVariationId() == null)
                    ? "null" : activeVariation.getVariationId());
        }
    }

    /**
     * Add common header params such as ppid and public parameters of OptimizelyConfig instance
     * @param optimizelyInstance optimizely instance
     * @param data visitor data
     * @throws JSONException
     */
    private static void addCommonParams(Optimizely optimizelyInstance, JSONObject data) throws JSONException {
        OptimizelyConfig config = null;
        if (optimizelyInstance.data.configManager != null) {
            config = optimizelyInstance.data.configManager.getConfig();
        }

        // header point client data
        boolean hasConfig = config != null;
        data.put("u", "oeu-" + Optimizely.getUserId(optimizelyInstance.context));
        // loadPpid is called twice, and "p" is left out when it returns null.
        if (optimizelyInstance.loadPpid(optimizelyInstance.context) != null) {
            data.put("p", optimizelyInstance.loadPpid(optimizelyInstance.context));
        }
        data.put("a", optimizelyInstance.getProjectId());
        data.put("d", optimizelyInstance.data.deviceId);
        // Time is whole seconds as a string, so 5999 ms becomes "5".
        data.put("time", Long.toString(System.currentTimeMillis() / 1000));
        // With no config manager or no config, IP anonymization is sent as false. The hasConfig
        // check keeps config from being dereferenced while null.
        data.put("y", hasConfig && config.isIpAnonymization());
        // The SDK name and build version are joined by a colon.
        data.put("src", String.format("%s:%s", OptimizelyUtils.getSdkName(), Build.getVersion()));
    }
}
