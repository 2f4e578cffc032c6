/*
 * Since values go by name, renaming a constant changes what peers receive.
 */
package com.cydalix.finder.core.v3.dto;

/**
 * Unit of a TDuration; sent by constant name.
 */
public enum TTimeUnit {
    MILLISECONDS,
    SECONDS,
    MINUTES,
    HOURS,
    DAYS
}
