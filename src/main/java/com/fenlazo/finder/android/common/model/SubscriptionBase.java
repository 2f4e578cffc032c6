package com.fenlazo.finder.android.common.model;

/**
 * The account's subscription (paid plan) as the app reads and changes it.
 */
public class SubscriptionBase {
}
