/*
 * Base for a weekly recurring window, described by a set of weekdays, a start hour and minute, and
 * a length in minutes. Subclasses supply the accessors and copy, while this class answers overlap
 * and containment questions. Those answers come from per-day Calendar caches keyed by the
 * formatted date in FormatUtil's time zone. A window that runs past midnight is found by checking
 * whether the previous weekday's window spills into the current day. sort orders lists by window
 * type.
 */
package com.fenlazo.finder.android.common.model;

import com.fenlazo.util.android.FormatUtil;
import com.fenlazo.util.java.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ActivityWindowBase {


    public abstract long getId();

    public abstract String getName();

    public abstract boolean isLocked();

    public abstract List<Weekday> getDays();

    public abstract int getStartHour();

    public abstract int getStartMinute();

    public abstract int getLength();

    public abstract void setName(String name);

    public abstract void setDays(List<Weekday> days);

    public abstract void setLocked(boolean locked);

    public abstract void setTimeWindow(TimeWindowBase timeWindow);

    public abstract TimeWindowBase getTimeWindow();

    public abstract ActivityWindowBase copy();

    protected long id = -1;

    public ActivityWindowType windowType;

    protected String name;

    protected boolean locked;

    /**
     * Per-day caches, excluded from serialization by transient. Entries are filled on first lookup
     * and never cleared here, so a changed start or length does not affect days already cached.
     * Callers get the cached Calendar object itself.
     */
    protected transient Map<String, Calendar> windowStartForDay = new HashMap<String, Calendar>();
    protected transient Map<String, Calendar> windowEndForDay = new HashMap<String, Calendar>();
    protected transient Map<String, Calendar> midnightForDay = new HashMap<String, Calendar>();
    protected transient Map<String, Calendar> endAsToday = new HashMap<String, Calendar>();

    protected List<Weekday> days;
    /**
     * start hour as 24 hour clock
     */
    protected int startHour;
    /**
     * start minute
     */
    protected int startMinute;
    /**
     * length of event in minutes
     */
    protected int length;

    /**
     * days starts as an empty list, so a window with no days set matches nothing in overlaps.
     */
    public ActivityWindowBase() {
        days = new ArrayList<Weekday>();
    }

    /**
     * name defaults to the type's constant name. setTimeWindow is abstract, so the subclass
     * version runs before the subclass's own field initialisers.
     */
    public ActivityWindowBase(ActivityWindowType windowType, TimeWindowBase timeWindow) {
        this();
        this.windowType = windowType;
        if (windowType != null) {
            name = windowType.name();
        }
        setTimeWindow(timeWindow);
    }

    public ActivityWindowType getWindowType() {
        return windowType;
    }

    /**
     * Answers whether the span from currentDate to nextDate touches this window. If the window's
     * end falls on another day of the month, it first checks yesterday's window carried into
     * today. For example, a Monday window at 22:00 lasting 180 minutes matches Tuesday 00:30,
     * because 00:30 is before the 01:00 end on Tuesday's date and not before midnight. Otherwise
     * today must be a listed day, currentDate must not be after the end, and nextDate must be
     * strictly after the start.
     */
    public boolean overlaps(Calendar currentDate, Calendar nextDate) {
        Calendar startTime = windowStartForDay(currentDate.getTime());
        Calendar endTime = windowEndForDay(currentDate.getTime());
        if (currentDate.get(Calendar.DAY_OF_MONTH) != endTime.get(Calendar.DAY_OF_MONTH)) {
            Calendar midnight = midnight(currentDate.getTime());
            Calendar endAsToday = endToday(currentDate.getTime());
            Weekday currentDay = Weekday.fromCalendar(currentDate);
            Weekday yesterday = currentDay.yesterday();

            if (getDays().contains(yesterday) && currentDate.compareTo(endAsToday) < 0 && nextDate.compareTo(midnight) >= 0) {
                return true;
            }
        }

        if (this.getDays().contains(Weekday.fromCalendar(currentDate))) {
            if (currentDate.compareTo(endTime) > 0) {
                return false;
            }
            return nextDate.compareTo(startTime) > 0;
        }
        return false;
    }

    /**
     * Uses a zero-length span. Because the start comparison is strict, a time equal to the start
     * to the millisecond is not contained, while one equal to the end is.
     */
    public boolean contains(Date time) {
        Calendar nowThen = FormatUtil.getCalendar();
        nowThen.setTime(time);
        return overlaps(nowThen, nowThen);
    }

    public Calendar windowStartForDay(Date date) {
        String key = DateUtil.formatDate(date, FormatUtil.getTimeZone());
        Calendar answer = this.windowStartForDay.get(key);
        if (null == answer) {
            answer = FormatUtil.getCalendar();
            answer.setTime(date);
            // Only the hour and minute are set; seconds and milliseconds come from whichever date
            // first filled this day's entry.
            answer.set(Calendar.HOUR_OF_DAY, getStartHour());
            answer.set(Calendar.MINUTE, getStartMinute());
            this.windowStartForDay.put(key, answer);
        }
        return answer;
    }

    public Calendar windowEndForDay(Date date) {
        String key = DateUtil.formatDate(date, FormatUtil.getTimeZone());
        Calendar answer = this.windowEndForDay.get(key);
        if (null == answer) {
            answer = FormatUtil.getCalendar();
            answer.setTime(date);
            answer.set(Calendar.HOUR_OF_DAY, getStartHour());
            answer.set(Calendar.MINUTE, getStartMinute());
            // Adding the length can roll the end past midnight into the next day, which is the
            // condition overlaps tests for.
            answer.add(Calendar.MINUTE, getLength());
            this.windowEndForDay.put(key, answer);
        }
        return answer;
    }

    public Calendar midnight(Date date) {
        String key = DateUtil.formatDate(date, FormatUtil.getTimeZone());
        Calendar answer = this.midnightForDay.get(key);
        if (null == answer) {
            // The cached start is cloned so that zeroing the hour and minute does not alter it.
            answer = (Calendar) windowStartForDay(date).clone();
            answer.set(Calendar.HOUR_OF_DAY, 0);
            answer.set(Calendar.MINUTE, 0);
            this.midnightForDay.put(key, answer);
        }
        return answer;
    }

    public Calendar endToday(Date date) {
        String key = DateUtil.formatDate(date, FormatUtil.getTimeZone());
        Calendar answer = this.endAsToday.get(key);
        if (null == answer) {
            // Keeps the end's time of day but moves it onto the start's calendar date. For
            // example, 22:00 plus 180 minutes gives 01:00 on the start day, not the next day.
            answer = (Calendar) windowEndForDay(date).clone();
            answer.set(Calendar.YEAR, windowStartForDay(date).get(Calendar.YEAR));
            answer.set(Calendar.MONTH, windowStartForDay(date).get(Calendar.MONTH));
            answer.set(Calendar.DAY_OF_MONTH, windowStartForDay(date).get(Calendar.DAY_OF_MONTH));
            this.endAsToday.put(key, answer);
        }
        return answer;
    }

    /**
     * Returns a sorted new list and leaves the input untouched; null input gives null. Null
     * entries go last. Windows with no type come after typed ones and are ordered by id, and typed
     * windows follow ActivityWindowType's compareTo. Collections.sort is stable, so equal types
     * keep their input order.
     */
    public static List<ActivityWindowBase> sort(List<ActivityWindowBase> aws) {
        List<ActivityWindowBase> copy;
        if (null == aws) {
            copy = null;
        } else {
            copy = new ArrayList<ActivityWindowBase>(aws);
            Collections.sort(copy, new Comparator<ActivityWindowBase>() {
                @Override
                public final int compare(ActivityWindowBase aw1, ActivityWindowBase aw2) {
                    if ((aw1 == null) && (aw2 == null)) {
                        return 0;
                    }
                    if (aw1 == null) {
                        return 1;
                    }
                    if (aw2 == null) {
                        return -1;
                    }

                    ActivityWindowType w1 = aw1.windowType;
                    ActivityWindowType w2 = aw2.windowType;
                    if (w1 == null && w2 == null) {
                        return Long.valueOf(aw1.id).compareTo(Long.valueOf(aw2.id));
                    } else if (w1 == null) {
                        return 1;
                    } else if (w2 == null) {
                        return -1;
                    }

                    return w1.compareTo(w2);
                }
            });
        }
        return copy;
    }

    @Override
    public String toString() {
        return "[ActivityWindow type="
                + windowType
                + ", id="
                + getId()
                + ", name="
                + getName()
                + ", days="
                + getDays()
                + ", startHour="
                + getStartHour()
                + ", startMinute="
                + getStartMinute()
                + ", length="
                + getLength()
                + ", locked=" + isLocked() + "]";
    }
}
