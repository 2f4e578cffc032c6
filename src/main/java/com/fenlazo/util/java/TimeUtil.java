/*
 * Formats epoch milliseconds into fixed US-English date and time strings chosen by an integer
 * format code, and wraps the system clock. Both public format methods pass an empty timezone id,
 * so fields are read in the default Calendar's zone; the named-zone branch of formatTime runs only
 * for a non-empty id. Zero-filled fields come from StrUtil.padWith with negative lengths. Weekday,
 * month and AM/PM names are read through a MyCalendar built on the same Calendar.
 */
package com.fenlazo.util.java;

import android.support.annotation.RequiresPermission;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Common time-keeping helpers, including timezone-aware formatting.
 */
public class TimeUtil {

    /**
     * Holds a cached calendar.
     */
    private static Calendar cachedCalendar = null;

    /**
     * Divisors between successive time units.
     */
    private static final long[] UNIT_DIVISORS = new long[] { 1, // Converting
                                                                // from
                                                                // milliseconds
                                                                // to
                                                                // milliseconds
            1000, // Converting from milliseconds to seconds
            60, // Converting from seconds to minutes
            60, // Converting from minutes to hours
            24, // Converting to days
            7, // Converting to weeks
            0 };

    /**
     * The suffixes corresponding to the number of each unit.
     */
    private static final String[] UNIT_SUFFIXES = new String[] { "ms", "s ",
            "m ", "h ", "d " };

    /**
     * Get the current time in milliseconds.
     *
     * @return Time in milliseconds since the epoch of January 1, 1970 GMT.
     *
     * This is the equivalent of {@link java.lang.System#currentTimeMillis()}.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Return a formatted time using the default timezone.
     *
     * @param millis Milliseconds
     *
     * @return The millis formatted as a string
     */
    @RequiresPermission
    public static String format(final long millis) {
        // Format code 1 has no case of its own, so it takes the default branch, e.g.
        // "2003-01-23@22:18:05.123".
        return formatTime(millis, 1, "");
    }

    /**
     * Return a formatted time in a given format.
     *
     * @param millis Milliseconds
     * @param format The output format
     *
     * @return The millis formatted as a string
     */
    @RequiresPermission
    public static String format(final long millis, final int format) {
        return formatTime(millis, format, "");
    }

    /**
     * Produce a Localization-unfriendly abbreviated date string implied by the millisecond value
     * and the format supplied.
     * @param epochMillis Milliseconds since the epoch time
     * @param fmt Format for output
     * @param tz Timezone
     * @return a String with the date and time in the specified format
     */
    @RequiresPermission
    private static String formatTime(long epochMillis,
                                     final int fmt,
                                     final String tz) {
        String yearSep = "";    // Separator between year and month fields.
        String monthSep = "";   // Separator between month and day fields.
        String dayHrSep = "";   // Separator between day and hour fields.
        String timeSep = "";    // Separator between hour, minutes and seconds fields.
        String millis = "";     // Separator and milliseconds, left padded with '0' to 3 digits.
        TimeZone realTz;        // Requested timezone

        // An empty id means no explicit zone, so the Calendar's default zone applies.
        if ("".equals(tz)) {
            realTz = null;
        } else {
            // TimeZone.getTimeZone answers an unknown id with GMT. A GMT result for any id other
            // than "GMT" is therefore reported, e.g. "TIMEZONE Mars/Base NOT FOUND", instead of
            // being formatted in GMT.
            realTz = TimeZone.getTimeZone(tz);
            // unknown ids fall back to GMT
            if (realTz.getID().equals("GMT") && !"GMT".equals(tz)) {
                return "TIMEZONE " + tz + " NOT FOUND";
            }
        }
        final Calendar c = Calendar.getInstance();
        MyCalendar dsConf = new MyCalendar(c);
        // Code 2 always ignores the requested zone and prints Date.toString, which uses the
        // default zone.
        if (fmt == 2) {
            realTz = null;
        }

        if (realTz != null) { // Local Time
            // A first pass with only the raw offset finds the calendar date at which the zone's
            // full offset, daylight saving included, is looked up. The adjusted millis are then
            // set on the default-zone Calendar.
            c.setTime(new Date(realTz.getRawOffset() + epochMillis));
            epochMillis += (long) realTz.getOffset(GregorianCalendar.AD,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.DAY_OF_WEEK),
                    0);
            c.setTime(new Date(epochMillis));
        } else { // GMT / Local Time
            c.setTime(new Date(epochMillis));
        }

        switch (fmt) {
            case 0:
                // Code 0 sets only dayHrSep, giving a compact "20030123-221805" with no
                // milliseconds.
                dayHrSep = "-";
                break;
            case 2:
                return new Date(epochMillis).toString();
            case 3:
                // Code 3 prints only seconds and milliseconds, e.g. ":05.123". The milliseconds
                // come from epochMillis % 1000, not from the Calendar.
                millis = "." + StrUtil.padWith("" + (epochMillis % 1000), -3,
                        '0');
                return ":" + StrUtil.padWith("" + c.get(Calendar.SECOND), -2,
                        '0') + millis;
            case 4: // Thu, Jan 23
            case 5: // Thu, Jan 23, 2003
                // Codes 4 and 5 use short US names with ", " separators, and 5 appends the year.
                return dsConf.getDisplayName(Calendar.DAY_OF_WEEK,
                        GregorianCalendar.SHORT, Locale.US) + "," + " "
                        + dsConf.getDisplayName(Calendar.MONTH,
                                GregorianCalendar.SHORT, Locale.US)
                        + " " + c.get(Calendar.DAY_OF_MONTH)
                        + ((fmt == 5) ? "," + " " + c.get(Calendar.YEAR) : "");
            case 6: // Thursday, January 23
            case 7: // Thursday, January 23, 2003
                return dsConf.getDisplayName(Calendar.DAY_OF_WEEK,
                        GregorianCalendar.LONG, Locale.US) + "," + " "
                        + dsConf.getDisplayName(Calendar.MONTH,
                                GregorianCalendar.LONG, Locale.US)
                        + " " + c.get(Calendar.DAY_OF_MONTH)
                        + ((fmt == 7) ? "," + " " + c.get(Calendar.YEAR) : "");
            case 8: // 10:18pm
            case 9: // 10:18 PM
            case 10: // 10:18PM
                // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12 to give a 12-hour clock in
                // which midnight and noon read 12.
                int hours = c.get(Calendar.HOUR);
                StringBuilder sb = new StringBuilder();
                sb.append((hours == 0) ? 12 : hours);
                sb.append(":");
                sb.append(StrUtil.padWith("" + c.get(Calendar.MINUTE), -2, '0'));
                if (fmt == 9) {
                    sb.append(" ");
                }
                String ampm = dsConf.getDisplayName(Calendar.AM_PM,
                        GregorianCalendar.SHORT, Locale.US);
                // Code 8 lowercases the marker with the English locale, so the result does not
                // depend on the device's case rules.
                if (fmt == 8) {
                    sb.append(ampm.toLowerCase(Locale.ENGLISH));
                } else {
                    sb.append(ampm);
                }
                return sb.toString();
            case 11:
                StringBuilder strBldr = new StringBuilder(20);
                // Code 11 drops the year and prints month, day, 24-hour time and milliseconds,
                // e.g. "01-23 22:18:05.123". MONTH gets + 1 because Calendar numbers months from
                // 0.
                strBldr.append(StrUtil.padWith(Integer.toString(c.get(Calendar.MONTH)  + 1), -2, '0'));
                strBldr.append("-");
                strBldr.append(StrUtil.padWith(Integer.toString(c.get(Calendar.DAY_OF_MONTH)), -2, '0'));
                strBldr.append(" ");
                strBldr.append(StrUtil.padWith(Integer.toString(c.get(Calendar.HOUR_OF_DAY)), -2, '0'));
                strBldr.append(":");
                strBldr.append(StrUtil.padWith(Integer.toString(c.get(Calendar.MINUTE)), -2, '0'));
                strBldr.append(":");
                strBldr.append(StrUtil.padWith(Integer.toString(c.get(Calendar.SECOND)), -2, '0'));
                strBldr.append(".");
                strBldr.append(StrUtil.padWith(Long.toString(epochMillis % 1000), -3, '0'));
                return strBldr.toString();
            default:
                // Every other code, 1 included, gets the full separated form.
                yearSep = "-";
                monthSep = "-";
                dayHrSep = "@";
                timeSep = ":";
                millis = "." + StrUtil.padWith("" + (epochMillis % 1000), -3, '0');
                break;
        }
        // Year is zero-filled to 4 digits and the other fields to 2; with code 0 the empty
        // separators yield the compact form.
        return StrUtil.padWith("" + c.get(Calendar.YEAR), -4, '0') + yearSep
                + StrUtil.padWith("" + (c.get(Calendar.MONTH) + 1), -2, '0') + monthSep
                + StrUtil.padWith("" + c.get(Calendar.DAY_OF_MONTH), -2, '0') + dayHrSep
                + StrUtil.padWith("" + c.get(Calendar.HOUR_OF_DAY), -2, '0') + timeSep
                + StrUtil.padWith("" + c.get(Calendar.MINUTE), -2, '0') + timeSep
                + StrUtil.padWith("" + c.get(Calendar.SECOND), -2, '0') + millis;
    }
}
