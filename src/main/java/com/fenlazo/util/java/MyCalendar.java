/*
 * Forwards display-name lookups to the shared calendar it was given, so names follow that
 * calendar's current fields; Calendar returns null where no name exists.
 */
package com.fenlazo.util.java;

import java.util.Calendar;
import java.util.Locale;

/**
 * Reads display names off a calendar.
 */
public class MyCalendar {
    private final Calendar calendar;

    public MyCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getDisplayName(int field, int style, Locale locale) {
        return calendar.getDisplayName(field, style, locale);
    }
}
