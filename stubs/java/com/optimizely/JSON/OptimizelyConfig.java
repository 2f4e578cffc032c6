/*
 * Stand-in for the A/B-testing SDK class com.optimizely.JSON.OptimizelyConfig (no registry serves
 * the SDK): the project config of a data file.
 */
package com.optimizely.JSON;

public class OptimizelyConfig {

    private boolean ipAnonymization;

    public boolean isIpAnonymization() {
        return ipAnonymization;
    }
}
