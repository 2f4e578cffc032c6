/*
 * Stand-in for the A/B-testing SDK class com.optimizely.Build (no registry serves the SDK): names
 * the build of this stand-in.
 */
package com.optimizely;

public class Build {

    private static final String VERSION = "stand-in";

    public static String getSdkVersion() {
        return VERSION;
    }

    public static String getVersion() {
        return VERSION;
    }
}
