/*
 * Maps trust states to the server's TTrustState and back, with BLOCKED becoming WATCHLIST.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TTrustState;

/**
 * How a contact or app is treated on a line: normally, always allowed (WHITELIST) or blocked. The
 * server keeps the blocked list as its watch list.
 */
public enum TrustState {
    REGULAR,
    WHITELIST,
    BLOCKED;

    public TTrustState toV3() {
        switch (this) {
            case WHITELIST:
                return TTrustState.WHITELIST;
            case BLOCKED:
                return TTrustState.WATCHLIST;
            default:
                // REGULAR, the only other constant, lands here.
                return TTrustState.REGULAR;
        }
    }

    public static TrustState fromV3(TTrustState state) {
        // Goes through the constant's text, so the WATCHLIST special case in fromString applies.
        return state == null ? null : fromString(state.toString());
    }

    /**
     * The state of this name; the server's "WATCHLIST" is BLOCKED. Null for null.
     */
    public static TrustState fromString(String name) {
        if (name == null) {
            return null;
        }
        if ("WATCHLIST".equals(name)) {
            return BLOCKED;
        }
        // valueOf is case-sensitive and throws IllegalArgumentException for any other unknown
        // name; "BLOCKED" itself also gives BLOCKED.
        return valueOf(name);
    }
}
