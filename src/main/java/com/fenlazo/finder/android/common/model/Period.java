/*
 * Tells when a data block ends, held in a lock state's period field.
 */
package com.fenlazo.finder.android.common.model;

/**
 * How long a data block lasts: to the end of the billing cycle, or until it is lifted.
 */
public enum Period {
    BILLING_CYCLE,
    INDEFINITE
}
