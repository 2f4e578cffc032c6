package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

/**
 * A data object that contains a time of day, at minute resolution.
 */
public class TTimeOfDay implements Serializable {
    private TDuration hour;
    private TDuration minute;

    public TTimeOfDay() {
    }

    /**
     * @param totalMinutes Total time in minutes from the start of day
     */
    public TTimeOfDay(int totalMinutes) {
        // Splits minutes into hours and remainder, so 135 gives 2 hours 15 minutes. Values are not
        // wrapped at a day: 1500 gives 25 hours 0 minutes. Division truncates toward zero, so -75
        // gives -1 hour and -15 minutes.
        hour = new TDuration(totalMinutes / 60, TTimeUnit.HOURS);
        minute = new TDuration(totalMinutes % 60, TTimeUnit.MINUTES);
    }

    /**
     * Taken as given, without normalising, so 0 hours 90 minutes stays that way.
     */
    public TTimeOfDay(long hours, long minutes) {
        this.hour = new TDuration(hours, TTimeUnit.HOURS);
        this.minute = new TDuration(minutes, TTimeUnit.MINUTES);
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
}
