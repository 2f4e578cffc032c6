package com.cydalix.finder.core.v3.dto;

/**
 * Describes the status of lock.
 */
public enum TLockStatus
{
    /**
     * Reordering these constants changes their ordinal() values.
     */
    LOCKED,
    UNLOCKED,
    /**
     *  The status is not yet known.
     */
    UNKNOWN;
}
