package com.cydalix.finder.core.v3.dto.event;

public enum TBilledFeatureType {
    
// types of service for which an asset generates billing events
    
    DWD,
    
    LOCATOR,
    
    /**
     * UNKNOWN is an explicit constant, separate from a null feature type.
     */
    UNKNOWN;
    
}
