/*
 * Holds no fields; TAsset keeps one per asset alongside the other feature infos.
 */
package com.cydalix.finder.core.v3.dto.dwd;

import java.io.Serializable;

/**
 * Settings of an asset for the DWD feature.
 */
public class TDWDAssetFeatureInfo implements Serializable {
    public TDWDAssetFeatureInfo() {
    }
}
