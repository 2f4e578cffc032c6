/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Network.OptimizelyPreRunActions (no
 * registry serves the SDK).
 */
package com.optimizely.Network;

import com.optimizely.Optimizely;

public class OptimizelyPreRunActions {

    /**
     * The kill-switch endpoint would be asked over the network; the stand-in has none, so start is
     * never cancelled.
     */
    public static boolean checkActionEndpoint(Optimizely optimizely) {
        return true;
    }
}
