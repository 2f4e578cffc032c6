/*
 * Lets the connection create a status directly from an UpdateStatus value.
 */
package com.fenlazo.finder.android.common.model;

/**
 * The subscription change state the connection returns.
 */
public class SubscriptionStatus extends SubscriptionStatusBase {

    public SubscriptionStatus(UpdateStatus status) {
        this.status = status;
    }
}
