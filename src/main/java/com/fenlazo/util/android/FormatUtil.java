package com.fenlazo.util.android;

import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.StrUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * provides static methods for formatting data suitable for display
 */
public class FormatUtil {
    /**
     * Four or more E letters give the full day name, so both formats print the same day text.
     */
    private static SimpleDateFormat dayDateFormat = new SimpleDateFormat("EEEEEE, MMM d");     // e.g. "Tuesday, Feb 5" for middle of list
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM d");         // e.g. "Tuesday, Feb 5" for middle of list
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");

    static {
        // use lower-case am/pm markers
        DateFormatSymbols symbols = timeFormat.getDateFormatSymbols();
        // For example, 3:05 PM is formatted as "3:05 pm".
        symbols.setAmPmStrings(new String[]{"am", "pm"});
        timeFormat.setDateFormatSymbols(symbols);
    }

    private static int defaultDays = 20;


    /**
     * Returns just the digits from input, provided there are exactly 10 of them.
     * @param phoneString input string
     * @return normalized phone number or "?" if length is not 10
     */
    public static String normalizePhone(String phoneString) {
        // For example, "(555) 123-4567" gives "5551234567", and "1-555-123-4567" has 11 digits and
        // gives "?". A null input throws.
        String phone = phoneString.replaceAll("\\D", "");

        if (phone.length() == 10) {
            return phone;
        }

        return "?";
    }

    /**
     * True exactly when the input holds 10 digits.
     */
    public static boolean isValidPhone(String phoneString) {
        String phone = normalizePhone(phoneString);
        return !("?".equals(phone));
    }

    /**
     * @param date date to format as a string
     * @return formatted date string
     */
    public static String formatTime(Date date) {
        // Uses the zone given to setTimeZone, or the default zone if none was given.
        return timeFormat.format(date);
    }


    /**
     * Converts 24-hour input: 0:05 gives "12:05 am", 12:30 gives "12:30 pm", 13:07 gives "1:07
     * pm".
     */
    public static String formatHourMinute(int hour, int minute) {
        StringBuilder buf = new StringBuilder();
        String amPM = hour >= 12 ? " pm" : " am";
        if (hour > 12)
            hour -= 12;
        buf.append(hour == 0 ? 12 : hour);
        buf.append(":");
        if (minute < 10)
            buf.append("0");
        buf.append(minute);
        buf.append(amPM);
        return buf.toString();
    }

    /**
     * Formats a duration as a string.
     * @param duration duration in seconds
     * @return 'n min' rounded up for a minute or more, '0 min' for zero, otherwise 'n sec'
     */
    public static String formatDuration(long duration) {
        StringBuilder buf = new StringBuilder();
        // 60 gives "1 min", 61 gives "2 min", 59 gives "59 sec". Negative values take the seconds
        // branch.
        if (duration > 59) {
            buf.append((int) Math.ceil(duration / 60.0));
            buf.append(" min");
        } else if (duration == 0) {
            buf.append("0 min");
        } else {
            buf.append(duration);
            buf.append(" sec");
        }
        return buf.toString();
    }

    public static enum TimeUnit {
        HOUR("H"),
        MINUTE("m");

        TimeUnit(String timeString) {
            this.timeString = timeString;
        }

        String timeString;

        public final String getTimeString() {
            return timeString;
        }
    }

    /**
     * "Eastern Daylight Time" becomes "US/Eastern". Names that already start with "US/" keep their
     * prefix.
     */
    public static String toUsZoneId(String java) {
        // strip the daylight/standard suffix and prefix with "US/"
        java = java.replace(" Daylight Time", "");
        java = java.replace(" Standard Time", "");

        if (!java.startsWith("US/"))
            java = "US/" + java;
        return java;
    }

    /**
     * clears the time part in a calendar entry.
     * Useful so that you can compare days accurately
     * @param cal calendar to clear
     */
    public static void clearTimeOfDay(Calendar cal) {
        // Milliseconds are left unchanged, so two cleared calendars for the same day can differ by
        // up to 999 ms.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }

    public static void setTimeZone(String timeZoneName) {
        // A null name leaves the current zone unchanged.
        if (timeZoneName != null) {
            Log.info("setting timezone to " + timeZoneName);
            String tz = toUsZoneId(timeZoneName);
            // TimeZone.getTimeZone returns GMT for an ID it does not know.
            timeFormat.setTimeZone(TimeZone.getTimeZone(tz));
        }
    }

    public static TimeZone getTimeZone() {
        return timeFormat.getTimeZone();
    }

    public static Calendar getCalendar() {
        Calendar cal = Calendar.getInstance();
        // Uses the zone of timeFormat, so day boundaries line up with formatTime.
        if (timeFormat.getTimeZone() != null)
            cal.setTimeZone(timeFormat.getTimeZone());

        return cal;
    }

    /**
     * converts age into day name, e.g. "Today" or "Tuesday, Jan 3"
     * @param daysAgo how many days back (0 = today)
     * @param useShort  use the alternate day format for middle values
     * @return formatted string
     */
    public static String dayLabel(int daysAgo, boolean useShort) {
        String date = null;
        // 0 and 1 are given as words. Other values, negatives included, become a date counted back
        // from today.
        switch (daysAgo) {
            case 0:
                date = "Today";
                break;
            case 1:
                date = "Yesterday";
                break;
            default:
                Calendar cal = FormatUtil.getCalendar();
                cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
                dayDateFormat.setTimeZone(cal.getTimeZone());
                dateFormat.setTimeZone(cal.getTimeZone());
                if (useShort)
                    date = dayDateFormat.format(cal.getTime());
                else
                    date = dateFormat.format(cal.getTime());

        }
        return date;
    }

    public static String dayLabel(int daysAgo) {
        return dayLabel(daysAgo, true);
    }


    // get a time zone adjusted hour and minute
    public static int[] getTimeParts(Date d) {
        // Reads hour and minute in the default zone, puts them on today's date, and reads that
        // moment in timeFormat's zone. For example, 9:00 in New York with US/Pacific set gives {6,
        // 0}.
        Calendar cal = Calendar.getInstance();
        FormatUtil.clearTimeOfDay(cal);

        cal.setTime(d);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");

        TimeZone timeZone = FormatUtil.getTimeZone();

        Calendar eastCal = Calendar.getInstance();                        // let system set time zone
        eastCal.set(Calendar.HOUR_OF_DAY, hour);
        eastCal.set(Calendar.MINUTE, minute);

        f.setCalendar(eastCal);

        Calendar usCal = Calendar.getInstance(timeZone);
        usCal.setTime(eastCal.getTime());

        f.setCalendar(usCal);

        int[] out = new int[2];
        out[0] = usCal.get(Calendar.HOUR_OF_DAY);
        out[1] = usCal.get(Calendar.MINUTE);
        return out;
    }

    public static String getSegmentAfterSlash(String urn) {
        // Returns element 1 of the split on "/", so "user/42" gives "42".
        return StrUtil.split(urn, "/")[1];
    }

    public static String[] getSegmentsAfterSlash(String[] urns){
        // A null array gives null. Otherwise the result has the same length and order.
        if (urns == null)
            return null;
        String[] retval = new String[urns.length];
        for (int i=0; i<urns.length; i++){
           retval[i] = getSegmentAfterSlash(urns[i]);
        }
        return retval;
    }
}
