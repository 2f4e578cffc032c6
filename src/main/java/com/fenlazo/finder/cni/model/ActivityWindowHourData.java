/*
 * Plain holder of public fields that a lock-window editor reads and writes directly; nothing here
 * checks ranges or keeps the display texts in step with the numbers.
 */
package com.fenlazo.finder.cni.model;

/**
 * The days and hours of a lock window while it is being edited: start and end as hour (0-23) and
 * minutes, their display texts, and the selected days in the screen's weekday order.
 */
public class ActivityWindowHourData {

    public int hourFrom;
    public int minutesFrom;
    public int hourTo;
    public int minutesTo;

    /** The start time as shown to the user. */
    public String timeFrom;
    /** The end time as shown to the user. */
    public String timeTo;

    /** One entry per weekday; true when the window applies on that day. */
    public boolean[] days;

    /**
     * Leaves days null until it is set.
     */
    public ActivityWindowHourData() {
    }
}
