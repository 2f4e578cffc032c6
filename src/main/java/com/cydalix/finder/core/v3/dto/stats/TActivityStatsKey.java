/*
 * Wraps one TStatisticType so the report's key list can describe each data position. The
 * no-argument constructor leaves the type null, so a key may name no statistic.
 */
package com.cydalix.finder.core.v3.dto.stats;

import java.io.Serializable;

/**
 * Describes one position of the data lists of a TActivityStatsDailyReport.
 */
public class TActivityStatsKey implements Serializable {
    private TStatisticType statisticType;

    public TActivityStatsKey() {
    }

    public TActivityStatsKey(TStatisticType statisticType) {
        this.statisticType = statisticType;
    }

    public TStatisticType getStatisticType() {
        return statisticType;
    }

    public void setStatisticType(TStatisticType statisticType) {
        this.statisticType = statisticType;
    }
}
