/*
 * Days of the week, declared from Sunday, so SUNDAY's ordinal is 0.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

public enum TWeekday implements Serializable {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;
}
