/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Core.OptimizelyData (no registry serves the
 * SDK): holds the experiment data and the user's state. The stand-in downloads no data file, so
 * the experiment maps stay empty and every download reports an I/O failure.
 */
package com.optimizely.Core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.optimizely.JSON.OptimizelyConfig;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyVariation;
import com.optimizely.LogAndEvent.Result;
import com.optimizely.Network.OptimizelyNetworkResult;
import com.optimizely.Optimizely;
import com.optimizely.ViewModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptimizelyData {

    /**
     * Error code of a download that could not connect (the same code OptimizelyNetworkUtil gives).
     */
    private static final int DOWNLOAD_FAILED = 3586;

    @NonNull
    public final Optimizely optimizely;
    @Nullable
    public ViewModule viewModule;
    public boolean loading;
    @Nullable
    public OptimizelyLoader loader;
    @Nullable
    public ConfigManager configManager;
    @Nullable
    public String deviceId;

    public final Map<String, OptimizelyExperiment> experiments = new HashMap<>();
    public final Map<String, OptimizelyExperiment> runningExperiments = new HashMap<>();
    public final Map<String, OptimizelyVariation> runningVariations = new HashMap<>();
    public final Map<String, OptimizelyExperiment> activeExperiments = new HashMap<>();
    public final Map<String, List<String>> experimentsByGroup = new HashMap<>();
    public final Map<String, String> attributes = new HashMap<>();
    public final UserState userState = new UserState();

    public OptimizelyData(@NonNull Optimizely optimizely, OptimizelyBucketing bucketing) {
        this.optimizely = optimizely;
    }

    /**
     * Downloads nothing: the callback, if any, hears a failed download.
     */
    public void downloadDataFile(@Nullable Result<Void> localLoad, @Nullable OptimizelyNetworkResult callback,
                                 boolean starting) {
        optimizely.log(false, "OptimizelyData", "No data file downloaded: the stand-in has no network");
        if (callback != null) {
            callback.onFailure(DOWNLOAD_FAILED);
        }
    }

    public void refresh() {
        downloadDataFile(null, null, false);
    }

    /**
     * The user's bucketing state.
     */
    public static class UserState {
        public final Map<String, String> variationOverrides = new HashMap<>();

        public boolean shouldResetUserId() {
            // Only a data file could ask for a reset, and none is downloaded.
            return false;
        }
    }

    /**
     * Holds the project config read from a data file.
     */
    public static class ConfigManager {
        @Nullable
        OptimizelyConfig config;

        @Nullable
        public OptimizelyConfig getConfig() {
            return config;
        }
    }
}
