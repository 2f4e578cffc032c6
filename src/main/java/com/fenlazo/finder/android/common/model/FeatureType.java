/*
 * Maps each feature to and from the server's TFeatureType by constant name; fromV3 returns null
 * for null, and valueOf throws for a name without a match.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.account.TFeatureType;

/**
 * The services a line (asset) or an account can have. The app itself is CNI.
 */
public enum FeatureType {
    LOCATOR,
    DWD,
    FMON,
    CNI;

    public TFeatureType toV3() {
        return TFeatureType.valueOf(name());
    }

    public static FeatureType fromV3(TFeatureType type) {
        return type == null ? null : valueOf(type.name());
    }
}
