/*
 * Four payment schemes: monthly, yearly, demo and pay as you go.
 */
package com.cydalix.finder.core.v2.dto;

public enum TPaymentScheme {
    MONTHLY,
    YEARLY,
    DEMO,
    PAY_AS_YOU_GO;
}
