/*
 * Stores a window in public mutable fields that subclasses convert and screens may edit directly.
 */
package com.fenlazo.finder.android.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A weekly time span: on each of the days, from startTime for durationMinutes (which may run past
 * midnight).
 */
public abstract class TimeWindowBase {

    /** A clock time, 24 hour. */
    public static class TimeOfDay {

        public int hour;

        public int minute;

        public TimeOfDay(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }
    }

    public List<Weekday> days = new ArrayList<Weekday>();

    /**
     * Defaults to midnight, so a window built with the no-argument constructor starts at 0:00 and
     * lasts 0 minutes.
     */
    public TimeOfDay startTime = new TimeOfDay(0, 0);

    public long durationMinutes;

    protected TimeWindowBase() {
    }

    protected TimeWindowBase(List<Weekday> days, long startHour, long startMinute, long durationMinutes) {
        // The days are copied, so the window never shares the caller's list; null becomes an empty
        // list.
        this.days = days == null ? new ArrayList<Weekday>() : new ArrayList<Weekday>(days);
        // Hour and minute are narrowed from long to int with a plain cast.
        this.startTime = new TimeOfDay((int) startHour, (int) startMinute);
        this.durationMinutes = durationMinutes;
    }

    @Override
    public String toString() {
        // Minutes are not zero-padded, so 7:05 prints as 7:5.
        return "[TimeWindow days=" + days + ", start=" + startTime.hour + ":" + startTime.minute
                + ", minutes=" + durationMinutes + "]";
    }
}
