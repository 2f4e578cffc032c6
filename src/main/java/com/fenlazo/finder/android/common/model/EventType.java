/*
 * Lists the event kinds the app can request and maps each one to the server's TEventType of the
 * same name.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.event.TEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of line history the app asks the server for.
 */
public enum EventType {
    CNI_SMS_ACTIVITY,
    CNI_CALL_ACTIVITY,
    CNI_MMS_ACTIVITY,
    CNI_APPLICATION_ACTIVITY,
    CNI_WINDOW_SMS_ACTIVITY,
    CNI_WINDOW_CALL_ACTIVITY,
    CNI_WINDOW_MMS_ACTIVITY,
    CNI_WINDOW_APPLICATION_ACTIVITY,
    CNI_CONTACT_SMS_ACTIVITY,
    CNI_CONTACT_CALL_ACTIVITY,
    CNI_CONTACT_MMS_ACTIVITY,
    CNI_CONNECTIVITY,
    CNI_LOCK_OVERRIDE,
    CNI_NEW_APP,
    CNI_NEW_CONTACT;

    /**
     * Enum.valueOf throws IllegalArgumentException if TEventType has no constant with this exact
     * name.
     */
    public TEventType toV3() {
        return TEventType.valueOf(name());
    }

    /**
     * A null list gives an empty list; order is kept, with one converted type per input element.
     */
    public static List<TEventType> toV3(List<EventType> types) {
        List<TEventType> result = new ArrayList<TEventType>();
        if (types != null) {
            for (EventType type : types) {
                result.add(type.toV3());
            }
        }
        return result;
    }
}
