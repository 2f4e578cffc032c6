/*
 * Adds no fields to TLocationEvent; only its class distinguishes it.
 */
package com.cydalix.finder.core.v3.dto.event;

/**
 * A region (geofence) alert: the asset entered or left a region.
 */
public class TRegionChangeAlertEvent extends TLocationEvent {

    public TRegionChangeAlertEvent() {
    }
}
