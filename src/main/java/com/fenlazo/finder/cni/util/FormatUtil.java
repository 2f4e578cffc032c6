/*
 * Formats times, day labels, phone numbers and time zone names for display, and checks typed phone
 * numbers and user ids. The time methods delegate to the shared android FormatUtil, so they all
 * agree on one time zone. The checks are plain regular expressions on the text.
 */
package com.fenlazo.finder.cni.util;

import com.fenlazo.util.java.StrUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Formatting and checks of what the app shows and the user types. Times are in the app's time
 * zone (see com.fenlazo.util.android.FormatUtil).
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    /**
     * @return now, in the app's time zone
     */
    public static Calendar getCalendar() {
        return com.fenlazo.util.android.FormatUtil.getCalendar();
    }

    /**
     * @return the hour of day (0-23) and minute of the date, in the app's time zone
     */
    public static int[] toHourAndMinute(Date date) {
        // A fresh calendar is made on each call, so the date is read in the app's time zone; a
        // date at 13:07 there gives {13, 7}.
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    /**
     * 13, 7 gives "1:07 pm".
     */
    public static String formatTime(int hourOfDay, int minute) {
        return com.fenlazo.util.android.FormatUtil.formatHourMinute(hourOfDay, minute);
    }

    /**
     * @param daysAgo 0 for today
     * @return "Today", "Yesterday" or the date
     */
    public static String getDayName(int daysAgo) {
        return com.fenlazo.util.android.FormatUtil.dayLabel(daysAgo);
    }

    /**
     * (555) 123-4567 for a 10-digit number; see StrUtil.formatPhoneNumber.
     */
    public static String formatPhoneNumber(String number) {
        return StrUtil.formatPhoneNumber(number);
    }

    /**
     * True for text made only of digits, spaces and ()+- holding a 10-digit number, or 11 digits
     * starting with the country code 1.
     */
    public static boolean isPhoneNumber(String text) {
        // The pattern admits only digits, spaces, parentheses, plus and dash, so "555.123.4567"
        // fails before any digits are counted.
        if (text == null || !text.matches("[0-9()+\\-\\s]+")) {
            return false;
        }
        String digits = text.replaceAll("\\D", "");
        // "+1 (555) 123-4567" strips to 15551234567, which has 11 digits starting with 1, so it
        // passes. "(555) 123-456" has 9 digits and fails.
        return digits.length() == 10 || (digits.length() == 11 && digits.charAt(0) == '1');
    }

    /**
     * True for an email address or a user name of letters, digits and _ - .
     */
    public static boolean isValidUserId(String userId) {
        if (userId == null || userId.length() == 0) {
            return false;
        }
        if (userId.contains("@")) {
            return userId.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        }
        return userId.matches("[a-zA-Z0-9_\\-.]+");
    }

    /**
     * The name shown for a time zone id: "US/Eastern" gives "Eastern", "America/New_York" gives
     * "New York".
     */
    public static String formatTimezoneName(String timezone) {
        String name = timezone;
        int slash = name.lastIndexOf('/');
        // Ids without a slash, such as "UTC", come back with only underscores replaced. A null id
        // throws NullPointerException.
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        return name.replace('_', ' ');
    }

    public static String[] formatTimezoneNames(String[] timezones) {
        String[] names = new String[timezones.length];
        for (int i = 0; i < timezones.length; i++) {
            names[i] = formatTimezoneName(timezones[i]);
        }
        return names;
    }
}
