/*
 * Maps the server's TLockStatus by constant name; fromV3 gives null for null.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TLockStatus;

/**
 * Whether a line is locked.
 */
public enum LockStatus {
    LOCKED,
    UNLOCKED,
    UNKNOWN;

    public static LockStatus fromV3(TLockStatus status) {
        return status == null ? null : valueOf(status.name());
    }
}
