/*
 * Converts window kinds to and from the server's TActivityWindowType by constant name, so both
 * enums must keep matching names.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TActivityWindowType;

/**
 * The kind of a lock schedule: the school hours, the late night hours, or a custom window
 * (ALL_HOUR_WINDOW). The order is the order windows are sorted in.
 */
public enum ActivityWindowType {
    ALL_HOUR_WINDOW,
    SCHOOL_HOUR_WINDOW,
    LATE_NIGHT_WINDOW;

    public TActivityWindowType toV3() {
        return TActivityWindowType.valueOf(name());
    }

    /**
     * valueOf throws IllegalArgumentException when the other enum lacks the name, and here a null
     * server type maps to null.
     */
    public static ActivityWindowType fromV3(TActivityWindowType type) {
        return type == null ? null : valueOf(type.name());
    }
}
