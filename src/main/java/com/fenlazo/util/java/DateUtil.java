/*
 * Formats and parses day strings with a fresh strict formatter per call, fixed to the US locale
 * and the given zone.
 */
package com.fenlazo.util.java;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Day keys: dates written as yyyy-MM-dd in a given time zone.
 */
public final class DateUtil {
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    private DateUtil() {
    }

    /**
     * @return the day of the date in the zone, as yyyy-MM-dd
     */
    public static String formatDate(Date date, TimeZone timeZone) {
        return dayFormat(timeZone).format(date);
    }

    /**
     * @return the start of the day written as yyyy-MM-dd in the zone, or null if the text is not
     * such a day
     */
    public static Date parseDate(String day, TimeZone timeZone) {
        try {
            // parse ignores trailing text after a valid day; null means the start of the text did
            // not match.
            return dayFormat(timeZone).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    private static SimpleDateFormat dayFormat(TimeZone timeZone) {
        // SimpleDateFormat is not thread safe, so each call makes its own.
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.US);
        // Strict parsing rejects out-of-range values such as day 32 instead of rolling them into
        // the next month.
        format.setLenient(false);
        format.setTimeZone(timeZone);
        return format;
    }
}
