/*
 * Names the quantities a limit can cap; each LimitBase holds exactly one.
 */
package com.fenlazo.finder.android.common.model;

/**
 * What a limit caps on a line: data (bytes), purchases (cents), texts, calls or picture messages.
 */
public enum LimitType {
    DATA,
    PURCHASE,
    SMS,
    CALL,
    MMS
}
