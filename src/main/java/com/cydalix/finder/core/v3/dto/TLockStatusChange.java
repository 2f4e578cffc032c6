/*
 * Serializable bean of a TLockStatus and two dates, filled by the three-argument constructor or by
 * setters.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Contains the current lock state and the time of the next expected lock state change
 */
public class TLockStatusChange implements Serializable
{
    /**
     * The fields have package access, so other classes in this package can read and write them
     * without going through the setters.
     */
    TLockStatus currentStatus;
    /**
     * The no-argument constructor leaves all three fields null, so readers must handle null dates
     * and a null status.
     */
    Date currentStatusEndTime;
    Date nextLockTime;

    public TLockStatusChange()
    {
    }

    public TLockStatusChange(TLockStatus currentStatus, Date currentStatusEndTime, Date nextLockTime)
    {
        this.currentStatus = currentStatus;
        this.currentStatusEndTime = currentStatusEndTime;
        this.nextLockTime = nextLockTime;
    }

    public TLockStatus getCurrentStatus()
    {
        return currentStatus;
    }

    public void setCurrentStatus(TLockStatus currentStatus)
    {
        this.currentStatus = currentStatus;
    }

    public Date getCurrentStatusEndTime()
    {
        return currentStatusEndTime;
    }

    public void setCurrentStatusEndTime(Date currentStatusEndTime)
    {
        this.currentStatusEndTime = currentStatusEndTime;
    }

    public Date getNextLockTime()
    {
        return nextLockTime;
    }

    public void setNextLockTime(Date nextLockTime)
    {
        this.nextLockTime = nextLockTime;
    }
}
