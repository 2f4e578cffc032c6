/*
 * Builds day bounds by stepping a FormatUtil calendar back whole days from now and pinning the
 * clock to the first or last millisecond of that day. isWithin then tests a date against such
 * bounds, with both ends inclusive.
 */
package unnamed;

import com.fenlazo.util.android.FormatUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Day ranges counted back from a given moment, in the account's time zone (FormatUtil's).
 */
public class DateRangeUtil {

    /**
     * 00:00:00.000 of the day daysAgo days before now (0 is now's day).
     */
    public static Date startOfDaysAgo(int daysAgo, Date now) {
        Calendar cal = dayOf(daysAgo, now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 23:59:59.999 of the day daysAgo days before now (0 is now's day).
     */
    public static Date endOfDaysAgo(int daysAgo, Date now) {
        Calendar cal = dayOf(daysAgo, now);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }

    /**
     * True when date is neither before start nor after end; a null start or end leaves that side
     * open.
     */
    public static boolean isWithin(Date date, Date start, Date end) {
        // A null date throws NullPointerException unless both bounds are null.
        return (start == null || !date.before(start)) && (end == null || !date.after(end));
    }

    private static Calendar dayOf(int daysAgo, Date now) {
        Calendar cal = FormatUtil.getCalendar();
        cal.setTime(now);
        // A negative daysAgo steps forward. add rolls across month and year ends, so 3 days before
        // the 2nd falls in the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return cal;
    }
}
