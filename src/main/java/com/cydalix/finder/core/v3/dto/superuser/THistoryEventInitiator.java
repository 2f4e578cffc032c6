/*
 * Names which party started a history event, with UNKNOWN for an unidentified source.
 */
package com.cydalix.finder.core.v3.dto.superuser;

public enum THistoryEventInitiator {
    LOCATION_LABS, LOCATION_LABS_SUPPORT, CARRIER, PARENT_VIA_CLIENT, PARENT_SMS, CHILD_VIA_CLIENT, CHILD_SMS, UNKNOWN;
}
