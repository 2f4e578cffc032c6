/*
 * Days in Sunday-first order; TTimeWindow lists them per window.
 */
package com.cydalix.finder.core.v3.dto;

/**
 * A day of the week; SUNDAY has ordinal 0.
 */
public enum TWeekday {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY
}
