/*
 * Groups a TLockStatus with two dates: when that status ends and when the next lock starts. The
 * fields are package-private as well as reachable through getters and setters, so classes in this
 * package can change them directly.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Contains the lock status of a device and relevant scheduling information associated with it.
 */
public class TLockStatusChange implements Serializable {
    TLockStatus currentStatus;
    Date currentStatusEndTime;
    Date nextLockTime;

    public TLockStatusChange() {
    }

    /**
     * Any argument may be null, and nothing checks that currentStatusEndTime comes before
     * nextLockTime.
     */
    public TLockStatusChange(TLockStatus currentStatus, Date currentStatusEndTime, Date nextLockTime) {
        this.currentStatus = currentStatus;
        this.currentStatusEndTime = currentStatusEndTime;
        this.nextLockTime = nextLockTime;
    }

    public TLockStatus getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(final TLockStatus currentStatus) {
        this.currentStatus = currentStatus;
    }

    public Date getCurrentStatusEndTime() {
        return currentStatusEndTime;
    }

    public void setCurrentStatusEndTime(final Date currentStatusEndTime) {
        this.currentStatusEndTime = currentStatusEndTime;
    }

    public Date getNextLockTime() {
        return nextLockTime;
    }

    public void setNextLockTime(final Date nextLockTime) {
        this.nextLockTime = nextLockTime;
    }
}
