/*
 * Stores hours and minutes as two TDurations tagged HOURS and MINUTES; the two-argument
 * constructor sets both tags, but the setters accept any TDuration, so the units hold only when
 * that constructor was used.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * A time of day at minute resolution, as an hour and a minute part.
 */
public class TTimeOfDay implements Serializable {
    private TDuration hour;
    private TDuration minute;

    public TTimeOfDay() {
    }

    public TDuration getHour() {
        return hour;
    }

    public void setHour(TDuration hour) {
        this.hour = hour;
    }

    public TDuration getMinute() {
        return minute;
    }

    public void setMinute(TDuration minute) {
        this.minute = minute;
    }

    /**
     * Taken as given, without normalising, so 0 hours 90 minutes stays that way.
     */
    public TTimeOfDay(long hours, long minutes) {
        this.hour = new TDuration(hours, TTimeUnit.HOURS);
        this.minute = new TDuration(minutes, TTimeUnit.MINUTES);
    }
}
