/*
 * Event data typed by ALERT_EVENT_TYPE, whose one value is the CNI threshold warning; its state
 * lives in EventData.
 */
package com.fenlazo.finder.android.common.model;

/**
 * An alert event about a child's phone.
 */
public class AlertEventData extends EventData<AlertEventData.ALERT_EVENT_TYPE> {

    public enum ALERT_EVENT_TYPE {
        CNI_THRESHOLD_WARNING
    }

    public AlertEventData() {
        super();
    }
}
