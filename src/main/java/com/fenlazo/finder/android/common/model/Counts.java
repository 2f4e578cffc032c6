/*
 * Holds one day's figure as raw numbers plus derived display strings. equals and hashCode look
 * only at the numbers, so two Counts with stale or missing abbreviations still compare equal.
 */
package com.fenlazo.finder.android.common.model;

import java.util.Arrays;

/**
 * One usage figure for a day: the total, the part inside the school and late night windows, and
 * the total per hour of the day (byHour[0] is 00:00 to 01:00). fillAbbreviations builds the short
 * display strings from the numbers, so it must run after they are set.
 */
public class Counts {

    public long total;

    public long school;

    public long night;

    public int[] byHour = new int[24];

    public String totalAbbreviation;

    public String schoolAbbreviation;

    public String nightAbbreviation;

    public String[] byHourAbbreviations = new String[24];

    public final void fillAbbreviations() {
        totalAbbreviation = abbreviate(total);
        schoolAbbreviation = abbreviate(school);
        nightAbbreviation = abbreviate(night);
        // Sized from byHour, so a replaced byHour array of another length still gets one string
        // per entry.
        byHourAbbreviations = new String[byHour.length];
        for (int i = 0; i < byHour.length; i++) {
            byHourAbbreviations[i] = abbreviate(byHour[i]);
        }
    }

    /**
     * Shortens a number for display: 950 stays "950", 1500 gives "1.5K", 2000000 gives "2M".
     */
    static String abbreviate(long value) {
        long abs = Math.abs(value);
        if (abs < 1000) {
            return Long.toString(value);
        }
        String suffix = abs < 1000000 ? "K" : "M";
        long unit = abs < 1000000 ? 1000 : 1000000;
        // Truncates toward zero to one decimal, e.g. 1999 gives 19 tenths and "1.9K", and -1500
        // gives -15 tenths and "-1.5K"; Math.abs keeps the decimal digit unsigned.
        long tenths = (value * 10) / unit;
        return (tenths % 10 == 0 ? Long.toString(tenths / 10) : (tenths / 10) + "." + Math.abs(tenths % 10)) + suffix;
    }

    public final boolean isEmpty() {
        if (total != 0 || school != 0 || night != 0) {
            return false;
        }
        for (int count : byHour) {
            if (count != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Counts)) {
            return false;
        }
        Counts other = (Counts) o;
        return total == other.total && school == other.school && night == other.night
                && Arrays.equals(byHour, other.byHour);
    }

    @Override
    public int hashCode() {
        // The casts truncate the longs to int, which is enough because equal Counts still hash
        // alike.
        return 31 * (31 * (31 * (int) total + (int) school) + (int) night) + Arrays.hashCode(byHour);
    }
}
