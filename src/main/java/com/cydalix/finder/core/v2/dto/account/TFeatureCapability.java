/*
 * Capabilities used as keys in TAssetFeatureStatus maps, with commands listed first.
 */
package com.cydalix.finder.core.v2.dto.account;

public enum TFeatureCapability {

    // -- commands --
    LOCATE,
    GEOFENCE,
    CONTINUOUS_TRACKING,
    QUERY_DEVICE_CONTACTS,
    QUERY_DEVICE_APPLICATIONS,

    // -- other --
    REQUIRED_CLIENT_CAPABILITIES,

}
