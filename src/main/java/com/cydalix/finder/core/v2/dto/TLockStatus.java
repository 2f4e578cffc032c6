/*
 * Three lock states held in TLockStatusChange.currentStatus. UNKNOWN is a third value beside
 * LOCKED and UNLOCKED.
 */
package com.cydalix.finder.core.v2.dto;

public enum TLockStatus {
    LOCKED,
    UNLOCKED,
    UNKNOWN;
}
