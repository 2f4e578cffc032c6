/*
 * Eleven constants, with UNKNOWN last at ordinal 10, so adding a constant before it shifts its
 * ordinal.
 */
package com.cydalix.finder.core.v3.dto.event;

public enum TBillingEventType {
    
// types of asset-level billing events
    
    SERVICE_ADDED,

    SERVICE_REMOVED,

    APPLICATION_INSTALLED,

    BECAME_REQUESTED_ACTIVE,

    BECAME_REQUESTED_UNAVAILABLE,

    BECAME_REQUESTED_UNAVAILABLE_DENIED,

    BECAME_REQUESTED_UNAVAILABLE_STOPPED,

    BECAME_NOT_REQUESTED,

    SERVICE_PAUSED,

    SERVICE_UNPAUSED,

    UNKNOWN;
    
}
