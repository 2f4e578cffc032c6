/*
 * Holds a limit's state while screens edit it. The constructors record enabled twice, in enabled
 * and wasEnabled, and only setEnabled changes the first, so comparing the two shows whether an
 * edit turned the limit on or off.
 */
package com.fenlazo.finder.android.common.model;

/**
 * A limit on a line: its type, the amount allowed (-1 for none set), the amount used in the
 * current billing cycle (-1 when unknown) and whether it is on. A DATA limit that carries a lock
 * state is the line's data block rather than a data alert.
 */
public class LimitBase {

    protected LimitType limitType;

    /**
     * Starts at -1, so a limit built with the no-argument constructor reads as none set; usage
     * does the same.
     */
    protected long limit = -1;

    protected long usage = -1;

    protected boolean enabled;

    /**
     * The full constructor sets this equal to enabled, and setEnabled leaves it alone; the
     * no-argument constructor leaves both false.
     */
    protected boolean wasEnabled;

    protected LockStatusChange lockStatusChange;

    public LimitBase() {
    }

    public LimitBase(LimitType limitType, long limit, long usage, boolean enabled, LockStatusChange lockStatusChange) {
        this.limitType = limitType;
        this.limit = limit;
        this.usage = usage;
        this.enabled = enabled;
        // Copying enabled means a new limit starts with no pending change; built enabled, a later
        // setEnabled(false) leaves wasEnabled true.
        this.wasEnabled = enabled;
        this.lockStatusChange = lockStatusChange;
    }

    public final LimitType getLimitType() {
        return limitType;
    }

    public final void setLimitType(LimitType limitType) {
        this.limitType = limitType;
    }

    public final long getLimit() {
        return limit;
    }

    public final void setLimit(long limit) {
        this.limit = limit;
    }

    public final long getUsage() {
        return usage;
    }

    public final void setUsage(long usage) {
        this.usage = usage;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Whether the limit was on before the current edit.
     */
    public final boolean wasEnabled() {
        return wasEnabled;
    }

    public final void setWasEnabled(boolean wasEnabled) {
        this.wasEnabled = wasEnabled;
    }

    public final LockStatusChange getLockStatusChange() {
        return lockStatusChange;
    }

    public final void setLockStatusChange(LockStatusChange lockStatusChange) {
        this.lockStatusChange = lockStatusChange;
    }

    /**
     * True for the data block: a DATA limit with a lock state.
     */
    public final boolean isDataLock() {
        // Both tests are needed: a DATA limit with a null lock state is not the block, and neither
        // is a lock state on any other type.
        return limitType == LimitType.DATA && lockStatusChange != null;
    }

    @Override
    public String toString() {
        // The lock is included only when present; wasEnabled is not printed.
        return "[Limit " + limitType + " limit=" + limit + " usage=" + usage + " enabled=" + enabled
                + (lockStatusChange != null ? " lock=" + lockStatusChange : "") + "]";
    }
}
