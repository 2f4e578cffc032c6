/*
 * Describes a recurring weekly slot: each listed weekday, starting at startTime and lasting
 * windowLength; e.g. [MONDAY, FRIDAY], 15:00 and 2 HOURS covers 15:00 to 17:00 on both days.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A weekly window: on each of the days, from startTime for windowLength.
 */
public class TTimeWindow implements Serializable {
    /**
     * Zero until setId is called; the three-argument constructor leaves it unset.
     */
    private long id;
    /**
     * The list reference is kept as given: an empty list yields a window on no day, and duplicates
     * are not removed.
     */
    private List<TWeekday> days;
    private TTimeOfDay startTime;
    private TDuration windowLength;

    public TTimeWindow() {
    }

    public TTimeWindow(List<TWeekday> days, TTimeOfDay startTime, TDuration windowLength) {
        this.days = days;
        this.startTime = startTime;
        this.windowLength = windowLength;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<TWeekday> getDays() {
        return days;
    }

    public void setDays(List<TWeekday> days) {
        this.days = days;
    }

    public TTimeOfDay getStartTime() {
        return startTime;
    }

    public void setStartTime(TTimeOfDay startTime) {
        this.startTime = startTime;
    }

    public TDuration getWindowLength() {
        return windowLength;
    }

    public void setWindowLength(TDuration windowLength) {
        this.windowLength = windowLength;
    }
}
