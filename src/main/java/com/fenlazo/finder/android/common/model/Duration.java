/*
 * Turns a server TDuration of any unit into seconds, the common unit TimeWindow.fromV3 then
 * divides down into hours and minutes.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TDuration;

/**
 * Converts server durations.
 */
public final class Duration {

    private Duration() {
    }

    /**
     * The duration in whole seconds (rounded down); 0 for null.
     */
    public static long toSeconds(TDuration duration) {
        if (duration == null || duration.getTimeUnit() == null) {
            return 0;
        }
        long value = duration.getDuration();
        // Milliseconds use integer division, so 1500 ms gives 1; any unit the switch does not name
        // falls to the default and counts as seconds, and 2 HOURS gives 7200.
        switch (duration.getTimeUnit()) {
            case MILLISECONDS:
                return value / 1000L;
            case MINUTES:
                return value * 60L;
            case HOURS:
                return value * 3600L;
            case DAYS:
                return value * 86400L;
            case SECONDS:
            default:
                return value;
        }
    }
}
