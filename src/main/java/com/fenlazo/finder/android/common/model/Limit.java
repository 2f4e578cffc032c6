/*
 * Adds the constructors the connection uses on top of LimitBase.
 */
package com.fenlazo.finder.android.common.model;

/**
 * The limit the connection reads and writes.
 */
public class Limit extends LimitBase {

    public Limit() {
        super();
    }

    /**
     * A data block (type DATA) with no amount set; it is on while its lock state is LOCKED.
     */
    public Limit(LimitType limitType, LockStatusChange lockStatusChange) {
        // Amount and usage are -1; enabled, and so wasEnabled, is true only for a non-null LOCKED
        // state, so UNLOCKED or null gives false. The type is stored as passed.
        super(limitType, -1, -1,
                lockStatusChange != null && lockStatusChange.getCurrentStatus() == LockStatus.LOCKED,
                lockStatusChange);
    }

    public Limit(LimitType limitType, long limit, long usage, boolean enabled, LockStatusChange lockStatusChange) {
        super(limitType, limit, usage, enabled, lockStatusChange);
    }
}
