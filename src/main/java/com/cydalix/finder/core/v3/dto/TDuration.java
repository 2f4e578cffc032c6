/*
 * Pairs an amount with a TTimeUnit instead of normalising to one unit, so 90 MINUTES stays 90
 * MINUTES and any conversion is up to whoever reads it.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * A length of time: an amount in a unit, e.g. 30 MINUTES.
 */
public class TDuration implements Serializable {
    /**
     * A long with no sign check, so a negative amount is stored as given; zero after the
     * no-argument constructor, with timeUnit null.
     */
    private long duration;
    private TTimeUnit timeUnit;

    public TDuration() {
    }

    public TDuration(long duration, TTimeUnit timeUnit) {
        this.duration = duration;
        this.timeUnit = timeUnit;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public TTimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TTimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
