/*
 * Five time units declared in increasing size, so ordinal order follows unit length.
 */
package com.cydalix.finder.core.v2.dto;

public enum TTimeUnit {
    MILLISECONDS,
    SECONDS,
    MINUTES,
    HOURS,
    DAYS;
}
