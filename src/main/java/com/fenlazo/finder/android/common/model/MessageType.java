/*
 * Maps each notification kind to and from the server's TMessageType by constant name; the CNI
 * kinds feed the rows that NotificationSettingData builds.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TMessageType;

/**
 * The kinds of notification the account holder can get about a line. The CNI_THRESHOLD_ kinds are
 * about limits and have no counterpart in the v3 server protocol.
 */
public enum MessageType {
    ACCOUNT_CHANGE,
    ACCOUNT_ACTIVATION,
    LOCATE,
    LOCK_OVERRIDE,
    EMERGENCY_LOCK_OVERRIDE,
    CLIENT_TAMPER_START,
    CLIENT_TAMPER_END,
    GPS,
    CNI_DISCONNECT,
    CNI_CONTACT_EMERGENCY_NUMBER,
    CNI_LOCK_OVERRIDE,
    CNI_WATCHED_CONTACT,
    CNI_UNKNOWN_CONTACT,
    CNI_SCHOOL_HOURS,
    CNI_LATE_NIGHT_HOURS,
    CNI_NEW_CONTACT,
    CNI_NEW_APP,
    CNI_WEEKLY_SUMMARY_EMAIL,
    CNI_THRESHOLD_WARNING,
    CNI_THRESHOLD_BREACHED,
    CNI_THRESHOLD_WARNING_BREACHED_TO_ASSET;

    /**
     * The v3 type of the same name; throws IllegalArgumentException for the threshold kinds.
     */
    public TMessageType toV3() {
        return TMessageType.valueOf(name());
    }

    /**
     * Null gives null; Enum.valueOf throws IllegalArgumentException if TMessageType holds a name
     * that is missing here.
     */
    public static MessageType fromV3(TMessageType type) {
        return type == null ? null : valueOf(type.name());
    }
}
