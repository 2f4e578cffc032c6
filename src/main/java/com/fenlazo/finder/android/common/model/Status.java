/*
 * Maps a feature state to and from the server's TStatus by constant name; fromV3 passes null
 * through, and valueOf throws for a name without a match.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.account.TStatus;

/**
 * The state of a feature on a line or an account.
 */
public enum Status {
    NOT_REQUESTED,
    REQUESTED_UNAVAILABLE,
    REQUESTED_ACTIVE;

    public TStatus toV3() {
        return TStatus.valueOf(name());
    }

    public static Status fromV3(TStatus status) {
        return status == null ? null : valueOf(status.name());
    }
}
