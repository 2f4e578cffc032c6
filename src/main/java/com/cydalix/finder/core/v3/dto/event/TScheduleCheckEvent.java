/*
 * No fields beyond TLocationEvent; its class alone marks scheduled checks.
 */
package com.cydalix.finder.core.v3.dto.event;

/**
 * A scheduled locate of the asset.
 */
public class TScheduleCheckEvent extends TLocationEvent {

    public TScheduleCheckEvent() {
    }
}
