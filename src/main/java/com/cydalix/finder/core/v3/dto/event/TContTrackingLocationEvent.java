/*
 * Adds nothing to TLocationEvent; the subclass alone tells it apart.
 */
package com.cydalix.finder.core.v3.dto.event;

/**
 * A locate made while the asset is continuously tracked.
 */
public class TContTrackingLocationEvent extends TLocationEvent {

    public TContTrackingLocationEvent() {
    }
}
