/*
 * Turns an ActivityWindowBase, made of Weekdays plus a start time and a length in minutes, into
 * texts. Every day text goes through runs, which maps each Weekday to a Monday-first index from 0
 * to 6 and groups consecutive indexes; weekday and calendarDay convert indexes back for the enum
 * and for DateFormatSymbols. Times go through endMinuteOfDay, which wraps past midnight, then
 * FormatUtil.formatTime. The mappings assume Weekday ordinal 0 is Sunday and ordinal 1 is Monday.
 */
package com.fenlazo.finder.cni.util;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.Weekday;
import com.fenlazo.finder.cni.model.ActivityWindowHourData;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Texts of a lock window (its days and its hours) for the screen, for screen readers and for
 * analytics. Days are shown Monday first; three or more days in a row are shown as a range.
 */
public final class ActivityWindowUtil {

    private static final int MINUTES_PER_DAY = 24 * 60;

    /**
     * Layout of {@link #formatWindow}.
     */
    public enum DISPLAY_OPTION {
        /** Days and hours on one line. */
        TOAST,
        /** Days on the first line, hours on the second. */
        TWO_LINES
    }

    private ActivityWindowUtil() {
    }

    /**
     * @return the days and the hours of the window, for example "Mon - Fri 8:00 AM - 3:00 PM"
     */
    public static String formatWindow(ActivityWindowBase window, DISPLAY_OPTION option) {
        // Any option other than TWO_LINES, null included, gives one line.
        String separator = option == DISPLAY_OPTION.TWO_LINES ? "\n" : " ";
        return formatDays(window.getDays()) + separator + getTimeRange(window);
    }

    /**
     * @return short day names, for example "Mon, Wed" or "Mon - Fri"
     */
    public static String formatDays(List<Weekday> days) {
        // The array is indexed by Calendar day constants, so entry 0 is unused; names follow the
        // default locale.
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder text = new StringBuilder();
        for (int[] run : runs(days)) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(names[calendarDay(run[0])]);
            // A run of three or more days becomes a range and a run of two is listed; for example
            // Mon, Tue, Thu, Fri, Sat gives runs {0,1} and {3,5}, so "Mon, Tue, Thu - Sat". Runs
            // don't wrap from Sunday to Monday: Sat, Sun, Mon gives "Mon, Sat, Sun".
            if (run[1] - run[0] >= 2) {
                text.append(" - ").append(names[calendarDay(run[1])]);
            } else if (run[1] > run[0]) {
                text.append(", ").append(names[calendarDay(run[1])]);
            }
        }
        return text.toString();
    }

    /**
     * @return full day names for screen readers, for example "Monday, Wednesday"
     */
    public static String describeDays(List<Weekday> days) {
        String[] names = DateFormatSymbols.getInstance().getWeekdays();
        StringBuilder text = new StringBuilder();
        for (int[] run : runs(days)) {
            // Every day of a run is spoken; ranges are not used here.
            for (int i = run[0]; i <= run[1]; i++) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(names[calendarDay(i)]);
            }
        }
        return text.toString();
    }

    /**
     * @return the days for analytics, the same in every language, for example "mon,wed"
     */
    public static String formatTrackingDays(List<Weekday> days) {
        StringBuilder text = new StringBuilder();
        for (int[] run : runs(days)) {
            for (int i = run[0]; i <= run[1]; i++) {
                if (text.length() > 0) {
                    text.append(',');
                }
                // Enum constant names keep the text the same in any device language. Each name
                // needs at least three characters, and Locale.US lower-casing avoids
                // locale-specific case rules.
                text.append(weekday(i).name().substring(0, 3).toLowerCase(Locale.US));
            }
        }
        return text.toString();
    }

    public static String formatStartTime(ActivityWindowBase window) {
        return formatHourMinute(window.getStartHour(), window.getStartMinute());
    }

    public static String formatEndTime(ActivityWindowBase window) {
        // The end is derived from the start and the length, so it can fall on the next day.
        return formatTimeAfter(window.getStartHour(), window.getStartMinute(), window.getLength());
    }

    /**
     * @return the start and end time, for example "8:00 AM - 3:00 PM"
     */
    public static String getTimeRange(ActivityWindowBase window) {
        return formatStartTime(window) + " - " + formatEndTime(window);
    }

    public static String formatHourMinute(int hour, int minute) {
        return FormatUtil.formatTime(hour, minute);
    }

    /**
     * @return the time length minutes after the start; past midnight it wraps to the next day
     */
    public static String formatTimeAfter(int startHour, int startMinute, int length) {
        int end = endMinuteOfDay(startHour, startMinute, length);
        return formatHourMinute(end / 60, end % 60);
    }

    /**
     * Sets the start and end of the hour data from a start and a length in minutes.
     */
    public static void fillHourData(int startHour, int startMinute, int length, ActivityWindowHourData hourData) {
        int end = endMinuteOfDay(startHour, startMinute, length);
        hourData.hourFrom = startHour;
        hourData.minutesFrom = startMinute;
        hourData.timeFrom = formatHourMinute(startHour, startMinute);
        // Hour and minute come from the wrapped end, so a window ending after midnight stores an
        // earlier hour than it starts at.
        hourData.hourTo = end / 60;
        hourData.minutesTo = end % 60;
        hourData.timeTo = formatHourMinute(hourData.hourTo, hourData.minutesTo);
    }

    private static int endMinuteOfDay(int startHour, int startMinute, int length) {
        // Example: start 22:30 with length 120 gives (1350 + 120) % 1440 = 30, so 0:30. A length
        // of 1440 ends at the start time.
        return (startHour * 60 + startMinute + length) % MINUTES_PER_DAY;
    }

    /**
     * @return runs of consecutive days as {first, last} indexes, Monday = 0 to Sunday = 6
     */
    private static List<int[]> runs(List<Weekday> days) {
        boolean[] selected = new boolean[7];
        if (days != null) {
            for (Weekday day : days) {
                if (day != null) {
                    // Null lists and null entries are skipped; duplicate days set the same flag
                    // once.
                    selected[(day.ordinal() + 6) % 7] = true;
                }
            }
        }
        List<int[]> runs = new ArrayList<int[]>();
        for (int i = 0; i < 7; i++) {
            if (selected[i]) {
                int last = i;
                while (last + 1 < 7 && selected[last + 1]) {
                    last++;
                }
                runs.add(new int[]{i, last});
                // Jumps to the run's last day; the loop's i++ then moves to the first day after
                // it, which is unselected.
                i = last;
            }
        }
        return runs;
    }

    /** Monday-first index to the Weekday. */
    private static Weekday weekday(int index) {
        // Undoes the shift in runs: index 0 gives ordinal 1 (Monday) and index 6 gives ordinal 0.
        return Weekday.values()[(index + 1) % 7];
    }

    /** Monday-first index to the Calendar day, the index into DateFormatSymbols' day names. */
    private static int calendarDay(int index) {
        // Adding 1 matches Calendar numbering, where SUNDAY is 1; Monday, index 0, becomes 2.
        return weekday(index).ordinal() + 1;
    }
}
