/*
 * One constant per outcome; code that switches on it must cover all three.
 */
package com.cydalix.finder.core.v3.dto.signup;

/**
 * Whether an account can be opened for a phone number: no account yet, an account without the
 * feature, or an account that already has it.
 */
public enum TAccountAvailabilityStatus {
    AVAILABLE,
    EXISTING_ACCOUNT,
    EXISTING_FEATURE
}
