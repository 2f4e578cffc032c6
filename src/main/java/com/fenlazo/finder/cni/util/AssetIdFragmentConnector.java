package com.fenlazo.finder.cni.util;

/**
 * Implemented by the activity that hosts a fragment showing one child's line.
 */
public interface AssetIdFragmentConnector {

    /**
     * @return the asset id of the child the host shows
     */
    long getAssetId();
}
