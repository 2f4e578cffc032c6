/*
 * Stand-in for the A/B-testing SDK class com.optimizely.integration.OptimizelyExperimentData (no
 * registry serves the SDK): what integrations learn of one experiment.
 */
package com.optimizely.integration;

public class OptimizelyExperimentData {

    public boolean active;

    public String state;
}
