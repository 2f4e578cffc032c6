package com.fenlazo.finder.cni.ui;

/**
 * Marks the app's fragments (see CNIFragment).
 */
public interface FragmentLifecycle {
}
