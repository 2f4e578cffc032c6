/*
 * Three kinds of activity window, used as the type held in TActivityWindow.windowType.
 */
package com.cydalix.finder.core.v2.dto;

public enum TActivityWindowType {
    ALL_HOUR_WINDOW,
    SCHOOL_HOUR_WINDOW,
    LATE_NIGHT_WINDOW;
}
