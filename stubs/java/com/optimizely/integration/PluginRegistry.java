/*
 * Stand-in for the A/B-testing SDK class com.optimizely.integration.PluginRegistry (no registry
 * serves the SDK). The stand-in loads no plugins, so none run.
 */
package com.optimizely.integration;

import com.optimizely.Optimizely;

public class PluginRegistry {

    public PluginRegistry(Optimizely optimizely) {
    }

    public boolean hasRunningPlugins() {
        return false;
    }

    public void initializePlugins() {
    }

    public void startPlugins() {
    }
}
