/*
 * Mirrors the server's TCapabilityType by constant name and groups the capabilities by who
 * provides them: the carrier's call and message records, and what the companion app adds.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.account.TCapabilityType;

/**
 * Something the service can do on a line. A capability is provided either by the carrier's
 * network or by the companion app on the line's phone ("sparkle").
 */
public enum Capability {
    LOCATE,
    DETECT_CLIENT_GPS_DISABLED,
    FORCE_CLIENT_GPS_ON,
    LOCK_ON_DEMAND,
    LOCK_SCHEDULED,
    LOCK_SMS_AUTO_REPLY,
    ACTIVITY_SMS_INC,
    ACTIVITY_SMS_OUT,
    ACTIVITY_MMS_INC,
    ACTIVITY_MMS_OUT,
    ACTIVITY_CALL_INC,
    ACTIVITY_CALL_OUT,
    CONTACT_LIST,
    LOCK_CONTACT_WHITELIST,
    CONTACT_BLACKLIST,
    APP_LIST,
    LOCK_APP_WHITELIST,
    APP_BLACKLIST,
    APP_USAGE,
    DWD_LOCKING,
    DRIVING_DETECTION,
    REQUIRED_CLIENT_CAPABILITIES;

    /** The call and message records the carrier keeps for a line. */
    private static final Capability[] CARRIER_CAPABILITIES = {
            ACTIVITY_SMS_INC, ACTIVITY_SMS_OUT, ACTIVITY_MMS_INC, ACTIVITY_MMS_OUT,
            ACTIVITY_CALL_INC, ACTIVITY_CALL_OUT
    };

    /** What the companion app adds on the phone. */
    private static final Capability[] SPARKLE_CAPABILITIES = {
            LOCK_ON_DEMAND, LOCK_SCHEDULED, CONTACT_LIST, LOCK_CONTACT_WHITELIST, CONTACT_BLACKLIST,
            APP_LIST, LOCK_APP_WHITELIST, APP_BLACKLIST, APP_USAGE
    };

    public TCapabilityType toV3() {
        return TCapabilityType.valueOf(name());
    }

    /**
     * Conversion is by name; valueOf throws IllegalArgumentException when the other enum lacks it,
     * and fromV3 maps null to null.
     */
    public static Capability fromV3(TCapabilityType type) {
        return type == null ? null : valueOf(type.name());
    }

    public static Capability[] sparkleCapabilities() {
        // Returns a copy, so callers can change the array without altering the shared constant.
        return SPARKLE_CAPABILITIES.clone();
    }

    /**
     * The capabilities the carrier's network provides. Every supported carrier provides its call
     * and message records.
     */
    public static Capability[] capabilitiesByCarrier(Carrier carrier) {
        // Also a fresh copy on each call; the list covers SMS, MMS and calls in both directions,
        // while Asset.supportsCDR checks calls and SMS only.
        return CARRIER_CAPABILITIES.clone();
    }
}
