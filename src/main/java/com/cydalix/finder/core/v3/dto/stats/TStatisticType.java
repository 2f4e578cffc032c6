/*
 * Two constants; each TActivityStatsKey holds one to say how its values read.
 */
package com.cydalix.finder.core.v3.dto.stats;

/**
 * What a statistic measures: a number of events or their total duration in seconds.
 */
public enum TStatisticType {
    COUNT,
    TOTAL_DURATION_SEC
}
