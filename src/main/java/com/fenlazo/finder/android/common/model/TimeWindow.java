/*
 * Converts windows to and from TTimeWindow: toV3 sends the start as hour and minute and the length
 * in minutes, and fromV3 reads the server's durations back through Duration.toSeconds.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TTimeOfDay;
import com.cydalix.finder.core.v3.dto.TTimeUnit;
import com.cydalix.finder.core.v3.dto.TTimeWindow;

import java.util.List;

/**
 * The time window the app sends to and reads from the server.
 */
public class TimeWindow extends TimeWindowBase {

    public TimeWindow(List<Weekday> days, long startHour, long startMinute, long durationMinutes) {
        super(days, startHour, startMinute, durationMinutes);
    }

    public TTimeWindow toV3() {
        return new TTimeWindow(Weekday.toV3(days), new TTimeOfDay(startTime.hour, startTime.minute),
                new TDuration(durationMinutes, TTimeUnit.MINUTES));
    }

    /**
     * The window of a server time window; null for null.
     */
    public static TimeWindow fromV3(TTimeWindow window) {
        if (window == null) {
            return null;
        }
        // A missing start time falls back to 0:00.
        long hour = 0;
        long minute = 0;
        if (window.getStartTime() != null) {
            // Hour and minute arrive as durations, so each is turned into seconds and divided: 2
            // HOURS gives 7200 s, then 2, and a minute given as 90 SECONDS gives 1.
            hour = Duration.toSeconds(window.getStartTime().getHour()) / 3600L;
            minute = Duration.toSeconds(window.getStartTime().getMinute()) / 60L;
        }
        // A null window length gives 0 seconds and so a window of 0 minutes.
        return new TimeWindow(Weekday.fromV3(window.getDays()), hour, minute,
                Duration.toSeconds(window.getWindowLength()) / 60L);
    }
}
