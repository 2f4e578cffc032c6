/*
 * Works out day keys and day bounds in the time zone of FormatUtil. formatDate and parseDate hand
 * that zone to com.fenlazo.util.java.DateUtil; the bound methods take a Calendar from
 * FormatUtil.getCalendar and set its time of day to the first or last millisecond. So the days
 * here follow the app's zone, not the device's.
 */
package com.fenlazo.finder.cni.util;

import com.fenlazo.util.android.FormatUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Days in the app's time zone (the one set on com.fenlazo.util.android.FormatUtil): day keys
 * yyyy-MM-dd, and day starts and ends.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * @return the day key of the date, yyyy-MM-dd
     */
    public static String formatDate(Date date) {
        return com.fenlazo.util.java.DateUtil.formatDate(date, FormatUtil.getTimeZone());
    }

    /**
     * @return the start of the day the key names, or null if it is not a day key
     */
    public static Date parseDate(String dayKey) {
        return com.fenlazo.util.java.DateUtil.parseDate(dayKey, FormatUtil.getTimeZone());
    }

    /**
     * @return the start of the date's day, equal to parseDate(formatDate(date))
     */
    public static Date normalizeDate(Date date) {
        Calendar calendar = FormatUtil.getCalendar();
        calendar.setTime(date);
        setStartOfDay(calendar);
        return calendar.getTime();
    }

    /**
     * @return the last millisecond of the date's day
     */
    public static Date getEndOfDay(Date date) {
        Calendar calendar = FormatUtil.getCalendar();
        calendar.setTime(date);
        setEndOfDay(calendar);
        return calendar.getTime();
    }

    public static boolean isStartOfDay(Date date) {
        // True only for midnight to the millisecond in the app's time zone.
        return date.equals(normalizeDate(date));
    }

    public static boolean isEndOfDay(Date date) {
        // True only for 23:59:59.999 in the app's time zone.
        return date.equals(getEndOfDay(date));
    }

    /**
     * @param daysAgo 0 for today, 1 for yesterday, ...
     * @return the start of that day
     */
    public static Date dayStart(int daysAgo) {
        Calendar calendar = FormatUtil.getCalendar();
        // Counts back from the time the Calendar starts at; DAY_OF_MONTH rolls over month and year
        // ends, and a negative daysAgo moves forward.
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        setStartOfDay(calendar);
        return calendar.getTime();
    }

    /**
     * @param daysAgo 0 for today, 1 for yesterday, ...
     * @return the last millisecond of that day
     */
    public static Date dayEnd(int daysAgo) {
        Calendar calendar = FormatUtil.getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        setEndOfDay(calendar);
        return calendar.getTime();
    }

    private static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static void setEndOfDay(Calendar calendar) {
        // 999 ms makes the day's range end just 1 ms before the next day's start, so consecutive
        // ranges leave no gap.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }
}
