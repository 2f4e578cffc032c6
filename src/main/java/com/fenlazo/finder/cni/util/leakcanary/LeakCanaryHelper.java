package com.fenlazo.finder.cni.util.leakcanary;

/**
 * Marks the class that gives the app its LeakCanary RefWatcher.
 */
public interface LeakCanaryHelper {
}
