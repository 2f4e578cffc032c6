/*
 * Keys for client-facing metadata values such as links, a short code and a trial length.
 */
package com.cydalix.finder.core.v3.dto.meta;

public enum TMetaPropertyKey {
    MOBILE_ORIGINATED_AUTH_SHORT_CODE,
    TOS_URL,
    CANCEL_URL,
    /**
     * The trailing comma after the last constant is legal Java and adds no constant.
     */
    FREE_TRIAL_DURATION,
}
