/*
 * Holds one line's total, built either from a v3 result or from the mock activity by counting or
 * summing events.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TActivityStats;

import java.util.Date;

/**
 * A total over a line's activity with one contact: a number of events, or with durations the
 * seconds they lasted.
 */
public class ActivityStats {

    private final long assetId;

    private final long totalCount;

    public ActivityStats(long assetId, long totalCount) {
        this.assetId = assetId;
        this.totalCount = totalCount;
    }

    public ActivityStats(TActivityStats stats) {
        // Missing v3 values become -1 for the asset id and 0 for the count.
        this(stats.getAssetId() == null ? -1 : stats.getAssetId(),
                stats.getTotalCount() == null ? 0 : stats.getTotalCount());
    }

    public final long getAssetId() {
        return assetId;
    }

    public final long getTotalCount() {
        return totalCount;
    }

    /**
     * The total over the asset's mock activity with the mock contact from begin to end, counting
     * only events inside window when one is given: the number of events, or with durations the
     * sum of their seconds.
     */
    public static ActivityStats getMock(long contactId, long assetId, Date begin, Date end, TimeWindow window,
                                        boolean durations) {
        // The time window is wrapped in an ActivityWindow with no type only to use its contains
        // check on each event date.
        ActivityWindow overlap = window == null ? null : new ActivityWindow(null, window);
        long total = 0;
        for (ActivityEventData event : EventViewModel.getMockActivity(assetId, contactId, begin, end, 0).getList()) {
            if (overlap != null && !overlap.contains(event.getDate())) {
                continue;
            }
            // With durations, events of 60, 0 and 120 seconds give 180; without durations, the
            // same events give 3.
            total += durations ? event.getDurationSeconds() : 1;
        }
        return new ActivityStats(assetId, total);
    }
}
