/*
 * Stand-in for the A/B-testing SDK class com.optimizely.utils.OptimizelySDKVerifier (no registry
 * serves the SDK). Verifying the project and SDK version would ask a server; the stand-in has no
 * network, so it only logs what it would have checked.
 */
package com.optimizely.utils;

import com.optimizely.Optimizely;

public class OptimizelySDKVerifier {

    public static void verify(String projectId, String sdkVersion, Optimizely optimizely) {
        optimizely.logInfo("OptimizelySDKVerifier", "Not verified (no network): project %s, SDK %s", projectId, sdkVersion);
    }
}
