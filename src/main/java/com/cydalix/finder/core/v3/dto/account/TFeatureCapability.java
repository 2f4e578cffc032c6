package com.cydalix.finder.core.v3.dto.account;

@Deprecated
public enum TFeatureCapability {
    /**
     * LOCATE and CONTINUOUS_TRACKING share one modern type. Several constants mapping to one type
     * is allowed.
     */
    LOCATE(TCapabilityType.LOCATE),
    /**
     * A null type means the deprecated TAssetFeatureStatus maps never contain this key.
     */
    GEOFENCE(null),
    CONTINUOUS_TRACKING(TCapabilityType.LOCATE),
    LOCK(TCapabilityType.LOCK_ON_DEMAND),
    QUERY_DEVICE_CONTACTS(TCapabilityType.CONTACT_LIST),
    QUERY_DEVICE_APPLICATIONS(TCapabilityType.APP_LIST),
    QUERY_DEVICE_APP_USAGE(TCapabilityType.APP_USAGE),

    // Meta capability to represent whether the device reported the modern capabilities needed
    // to drive a capability
    REQUIRED_CLIENT_CAPABILITIES(TCapabilityType.REQUIRED_CLIENT_CAPABILITIES);

    private TCapabilityType modernCapabilityType;

    private TFeatureCapability(TCapabilityType modernCapabilityType) {
        this.modernCapabilityType = modernCapabilityType;
    }

    /**
     * Returns the TCapabilityType associated with this feature capability, if any. May return null
     * if there is no associated capability type.
     */
    public TCapabilityType getModernCapabilityType() {
        return this.modernCapabilityType;
    }

}
