/*
 * Four payment schemes; TAccountData holds one as its paymentScheme.
 */
package com.cydalix.finder.core.v3.dto;

/**
 * How an account pays for its features.
 */
public enum TPaymentScheme {
    MONTHLY,
    YEARLY,
    DEMO,
    PAY_AS_YOU_GO
}
