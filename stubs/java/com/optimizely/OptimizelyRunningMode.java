/*
 * Stand-in for the A/B-testing SDK class com.optimizely.OptimizelyRunningMode (no registry serves
 * the SDK).
 */
package com.optimizely;

public enum OptimizelyRunningMode { NORMAL, PREVIEW, EDIT }
