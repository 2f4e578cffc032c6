/*
 * Derives the cycle length and today's position from the end date alone. cycleStart steps back one
 * month and forward one day to midnight, and daysBetween counts whole days from there to noon of
 * the target day.
 */
package com.fenlazo.finder.android.common.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The account's monthly billing cycle, given by the day the current cycle ends. The cycle starts
 * the day after the same date one month earlier.
 */
public class BillingCycle {

    private static final long DAY_MS = 24L * 60L * 60L * 1000L;

    private final Date cycleEnd;

    public BillingCycle(Date cycleEnd) {
        this.cycleEnd = cycleEnd;
    }

    public final Date getCycleEnd() {
        return cycleEnd;
    }

    /**
     * The number of days in the current cycle, 28 to 31.
     */
    public final int lengthOfCycle() {
        // E.g. cycle end March 12 in a non-leap year: start February 13 00:00, end March 12 at
        // noon, 27.5 days truncated to 27, plus one gives 28.
        return daysBetween(cycleStart(), endOfDay(cycleEnd)) ;
    }

    /**
     * Today's day in the cycle, 1 on its first day; kept within 1..lengthOfCycle().
     */
    public final int dayOfCycle() {
        int day = daysBetween(cycleStart(), endOfDay(new Date()));
        // Before the cycle start the count is 0 or less and becomes 1; after the end date it is
        // capped at the cycle length.
        return Math.max(1, Math.min(day, lengthOfCycle()));
    }

    /**
     * The day the cycle ends, as month and day, e.g. "March 12".
     */
    public final String dayMonthCycleEnds() {
        return new SimpleDateFormat("MMMM d", Locale.getDefault()).format(cycleEnd);
    }

    private Calendar cycleStart() {
        Calendar start = Calendar.getInstance();
        start.setTime(cycleEnd);
        start.add(Calendar.MONTH, -1);
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    private static Calendar endOfDay(Date date) {
        Calendar end = Calendar.getInstance();
        end.setTime(date);
        // With the start at midnight and this at noon, the difference is whole days plus about
        // half a day, so a daylight-saving hour either way does not change the truncated count;
        // minutes and seconds keep their values from date.
        end.set(Calendar.HOUR_OF_DAY, 12);
        return end;
    }

    /** Whole days from the start of start's day up to and including end's day. */
    private static int daysBetween(Calendar start, Calendar end) {
        return (int) ((end.getTimeInMillis() - start.getTimeInMillis()) / DAY_MS) + 1;
    }
}
