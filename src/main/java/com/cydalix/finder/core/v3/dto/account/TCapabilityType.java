package com.cydalix.finder.core.v3.dto.account;

import java.io.Serializable;

/**
 * Matched by identity against TFeatureCapability's modern type. Types that no feature capability
 * maps to, such as DRIVING_DETECTION, appear only through getModernCapabilities.
 */
public enum TCapabilityType implements Serializable {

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
    
    // Meta capability used to represent the device's reporting of capabilities required to
    // drive a modern capability
    REQUIRED_CLIENT_CAPABILITIES;
    
}
