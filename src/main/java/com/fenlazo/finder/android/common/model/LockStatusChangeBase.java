/*
 * Holds a lock state as plain mutable fields that LockStatusChange fills from server data or from
 * the mock map; any field may be null.
 */
package com.fenlazo.finder.android.common.model;

import java.util.Date;

/**
 * A line's lock state: whether it is locked now, when that ends (null when it has no end), when
 * the next scheduled lock starts, and for a data block how long it lasts.
 */
public class LockStatusChangeBase {

    protected LockStatus currentStatus;

    /**
     * getMockLockStatus treats a LOCKED state whose end is not after the current time as over.
     */
    protected Date currentStatusEndTime;

    protected Date nextLockTime;

    /**
     * Left null when built from a TLockStatusChange, because that constructor passes no period.
     */
    protected Period period;

    /**
     * Leaves every field null.
     */
    public LockStatusChangeBase() {
    }

    public LockStatusChangeBase(LockStatus currentStatus, Date currentStatusEndTime, Date nextLockTime, Period period) {
        this.currentStatus = currentStatus;
        this.currentStatusEndTime = currentStatusEndTime;
        this.nextLockTime = nextLockTime;
        this.period = period;
    }

    public final LockStatus getCurrentStatus() {
        return currentStatus;
    }

    public final void setCurrentStatus(LockStatus currentStatus) {
        this.currentStatus = currentStatus;
    }

    public final Date getCurrentStatusEndTime() {
        return currentStatusEndTime;
    }

    public final void setCurrentStatusEndTime(Date currentStatusEndTime) {
        this.currentStatusEndTime = currentStatusEndTime;
    }

    public final Date getNextLockTime() {
        return nextLockTime;
    }

    public final void setNextLockTime(Date nextLockTime) {
        this.nextLockTime = nextLockTime;
    }

    public final Period getPeriod() {
        return period;
    }

    public final void setPeriod(Period period) {
        this.period = period;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "[LockStatusChange " + currentStatus + " until " + currentStatusEndTime + ", next lock "
                + nextLockTime + ", period " + period + "]";
    }
}
