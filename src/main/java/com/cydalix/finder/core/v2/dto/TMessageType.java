/*
 * Fifteen message types. TMessageSetting pairs each one with delivery channels, and
 * getDeliveryType finds them by identity comparison.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

/**
 * For receiving options, define its message type.
 *
 */
public enum TMessageType implements Serializable {
    ACCOUNT_CHANGE,
    LOCATE,
    LOCK_OVERRIDE,
    EMERGENCY_LOCK_OVERRIDE,
    CLIENT_TAMPER_START,
    CLIENT_TAMPER_END,
    GPS,
    CNI_DISCONNECT,
    CNI_LOCK_OVERRIDE,
    CNI_WATCHED_CONTACT,
    CNI_UNKNOWN_CONTACT,
    CNI_SCHOOL_HOURS,
    CNI_LATE_NIGHT_HOURS,
    CNI_NEW_CONTACT,
    CNI_NEW_APP;
}
