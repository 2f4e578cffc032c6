/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Network.OptimizelyDownloader (no registry
 * serves the SDK). The stand-in downloads nothing.
 */
package com.optimizely.Network;

import com.optimizely.Optimizely;

public class OptimizelyDownloader {

    public OptimizelyDownloader(Optimizely optimizely) {
    }
}
