/*
 * Holds a start and an end date as given; nothing here checks that start precedes end or that
 * either is set, so callers must allow for null or reversed bounds.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A span of time from start to end.
 */
public class TDateRange implements Serializable {
    private Date start;
    private Date end;

    public TDateRange() {
    }

    public TDateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
