/*
 * Serializable pair of a duration and a date range, either of which may be null.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

import android.support.annotation.Nullable;

public final class TDurationRange implements Serializable {
    private TDuration duration;
    /**
     * Volatile, so a date range set in one thread is seen by later reads in other threads;
     * duration has no such guarantee.
     */
    private volatile TDateRange dateRange;

    public TDurationRange(){}

    public TDurationRange(TDuration duration, TDateRange dateRange)
    {
        this.duration = duration;
        this.dateRange = dateRange;
    }

    public TDuration getDuration()
    {
        return duration;
    }

    public void setDuration(TDuration duration)
    {
        this.duration = duration;
    }

    @Nullable
    public TDateRange getDateRange()
    {
        return dateRange;
    }

    public void setDateRange(TDateRange dateRange)
    {
        this.dateRange = dateRange;
    }
}
