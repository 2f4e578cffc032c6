/*
 * A TAssetEvent with no fields of its own; its class marks the kind.
 */
package com.cydalix.finder.core.v3.dto.event.dwd;

import com.cydalix.finder.core.v3.dto.event.TAssetEvent;

/**
 * An emergency call made while driving.
 */
public class TDWDEmergencyCallEvent extends TAssetEvent {

    public TDWDEmergencyCallEvent() {
    }
}
