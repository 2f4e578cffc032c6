/*
 * Pairs an asset id with a list of keys and a list of intervals. Each interval's data list is read
 * by position against the key list. For example, key [COUNT, TOTAL_DURATION_SEC] with data [3,
 * 420] means 3 events lasting 420 seconds in all.
 */
package com.cydalix.finder.core.v3.dto.stats;

import java.io.Serializable;
import java.util.List;

/**
 * The activity statistics of one asset, per interval.
 */
public class TActivityStatsDailyReport implements Serializable {
    private long assetId;
    /**
     * Nothing here checks that this list and each interval's data list have the same length.
     */
    private List<TActivityStatsKey> key;
    private List<TActivityStatsInterval> intervals;

    public TActivityStatsDailyReport() {
    }

    public TActivityStatsDailyReport(long assetId, List<TActivityStatsKey> key, List<TActivityStatsInterval> intervals) {
        this.assetId = assetId;
        this.key = key;
        this.intervals = intervals;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public List<TActivityStatsKey> getKey() {
        return key;
    }

    public void setKey(List<TActivityStatsKey> key) {
        this.key = key;
    }

    public List<TActivityStatsInterval> getIntervals() {
        return intervals;
    }

    public void setIntervals(List<TActivityStatsInterval> intervals) {
        this.intervals = intervals;
    }
}
