/*
 * Exposes a change's status read-only, so only subclasses set it.
 */
package com.fenlazo.finder.android.common.model;

/**
 * The state of a subscription change.
 */
public class SubscriptionStatusBase {

    /** Where a subscription change stands. */
    public enum UpdateStatus {
        IN_PROGRESS,
        SUCCEEDED,
        FAILED
    }

    /**
     * Null when a subclass leaves it unset.
     */
    protected UpdateStatus status;

    public final UpdateStatus getStatus() {
        return status;
    }
}
