/*
 * Builds one day's usage for an asset by walking its mock activity events and adding each into the
 * app, call or text Counts bucket. getMock first works out the day's bounds in local time, then
 * fetches the events in that range. Each counted event adds to its bucket's total, its hour slot,
 * and the school or night part when the event falls in that window. fillAbbreviations runs on each
 * bucket only after every event has been added.
 */
package com.fenlazo.finder.android.common.model;

import java.util.Calendar;
import java.util.Date;

/**
 * The usage model the connection returns and the app stores. getMock builds it from the mock
 * activity behind the mock connection.
 */
public class UsageViewModel extends UsageViewModelBase {

    public UsageViewModel() {
        super();
    }

    /**
     * One day's usage of the asset from its mock activity (see EventViewModel), daysAgo days
     * before today (0 is today): app use in seconds, texts and MMS as counts, and calls in seconds
     * or, without callDurations, as counts. The school and night parts are the events inside
     * those windows.
     */
    public static UsageViewModel getMock(long assetId, ActivityWindowBase school, ActivityWindowBase night,
                                         int daysAgo, boolean callDurations) {
        // The range runs from local midnight daysAgo days back to one millisecond before the next
        // midnight, so both ends are inclusive. For example, daysAgo 1 gives yesterday
        // 00:00:00.000 through 23:59:59.999. Adding a calendar day, not 24 hours, keeps the end on
        // midnight across daylight saving changes.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date begin = day.getTime();
        day.add(Calendar.DATE, 1);
        Date end = new Date(day.getTimeInMillis() - 1);

        UsageViewModel usage = new UsageViewModel();
        // One Calendar is reused for every event's hour. It uses the same default time zone as the
        // day bounds, so hours line up with the day.
        Calendar time = Calendar.getInstance();
        for (ActivityEventData event : EventViewModel.getMockActivity(assetId, (String) null, begin, end, 0).getList()) {
            Counts counts;
            long amount;
            switch (event.getType()) {
                case APP_ACTIVITY:
                    counts = usage.appActivity;
                    amount = event.getDurationSeconds();
                    break;
                case CALL_INCOMING:
                case CALL_OUTGOING:
                    counts = usage.calls;
                    // With callDurations each call adds its seconds; without it each call adds 1,
                    // so the bucket holds a call count.
                    amount = callDurations ? event.getDurationSeconds() : 1;
                    break;
                case TEXT_INCOMING:
                case TEXT_OUTGOING:
                case MMS_INCOMING:
                case MMS_OUTGOING:
                    counts = usage.texts;
                    amount = 1;
                    break;
                // Any other event type is skipped before any total is touched.
                default:
                    continue;
            }
            time.setTime(event.getDate());
            counts.total += amount;
            // HOUR_OF_DAY runs 0 to 23, so an event at 14:30 adds to byHour[14].
            counts.byHour[time.get(Calendar.HOUR_OF_DAY)] += amount;
            // The school and night checks are independent, so an event inside both windows counts
            // in both. A null window simply adds nothing to that part.
            if (school != null && school.contains(event.getDate())) {
                counts.school += amount;
            }
            if (night != null && night.contains(event.getDate())) {
                counts.night += amount;
            }
        }
        // Called only after the loop, once every total is final.
        usage.appActivity.fillAbbreviations();
        usage.calls.fillAbbreviations();
        usage.texts.fillAbbreviations();
        return usage;
    }
}
