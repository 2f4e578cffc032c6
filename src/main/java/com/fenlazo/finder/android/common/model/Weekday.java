/*
 * Lists the days in Calendar's order, so each ordinal is Calendar.DAY_OF_WEEK minus one. It also
 * converts single days and lists to and from TWeekday by constant name.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TWeekday;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A day of the week, in Calendar order (Sunday first).
 */
public enum Weekday {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;

    /** Every day, Sunday first. Not modifiable. */
    public static final List<Weekday> ALL_DAYS = Collections.unmodifiableList(Arrays.asList(values()));

    /**
     * The day of the calendar's date.
     */
    public static Weekday fromCalendar(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 (SUNDAY) to 7. Subtracting Calendar.SUNDAY gives 0 to 6; for
        // example, Wednesday is 4, giving index 3, WEDNESDAY. Reordering the constants would break
        // this.
        return values()[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /**
     * The day before; Saturday for Sunday.
     */
    public Weekday yesterday() {
        // Adding the length before subtracting keeps the value non-negative: Sunday gives (0 + 7 -
        // 1) % 7 = 6, which is SATURDAY.
        return values()[(ordinal() + values().length - 1) % values().length];
    }

    public TWeekday toV3() {
        // Relies on TWeekday having constants with the same names. If a name is missing, valueOf
        // throws IllegalArgumentException.
        return TWeekday.valueOf(name());
    }

    public static Weekday fromV3(TWeekday day) {
        return day == null ? null : valueOf(day.name());
    }

    public static List<TWeekday> toV3(List<Weekday> days) {
        List<TWeekday> result = new ArrayList<TWeekday>();
        // A null list gives an empty list, never null.
        if (days != null) {
            for (Weekday day : days) {
                result.add(day.toV3());
            }
        }
        return result;
    }

    public static List<Weekday> fromV3(List<TWeekday> days) {
        List<Weekday> result = new ArrayList<Weekday>();
        if (days != null) {
            for (TWeekday day : days) {
                // A null entry stays a null entry in the result.
                result.add(fromV3(day));
            }
        }
        return result;
    }
}
