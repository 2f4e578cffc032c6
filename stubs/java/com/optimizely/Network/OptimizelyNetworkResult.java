/*
 * Stand-in for the A/B-testing SDK type com.optimizely.Network.OptimizelyNetworkResult (no registry
 * serves the SDK): the callback of a download.
 */
package com.optimizely.Network;

public interface OptimizelyNetworkResult {

    void onSuccess(Object result);

    void onFailure(int errorCode);
}
