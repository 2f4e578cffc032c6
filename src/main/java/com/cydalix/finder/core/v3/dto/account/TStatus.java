package com.cydalix.finder.core.v3.dto.account;

/**
 * Overall feature state in TAssetFeatureStatus. Its unavailableReasons list explains
 * REQUESTED_UNAVAILABLE.
 */
public enum TStatus {

    /**
     * This feature has not been requested.
     */
    NOT_REQUESTED,

    /**
     * This feature has been requested, but will not be active until UnavailableReasons no longer
     * apply.
     */
    REQUESTED_UNAVAILABLE,

    /**
     * This feature has been requested, and will be activated ASAP.
     */
    REQUESTED_ACTIVE,
}
