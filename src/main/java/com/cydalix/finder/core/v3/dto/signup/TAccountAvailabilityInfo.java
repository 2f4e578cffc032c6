/*
 * Wraps a single TAccountAvailabilityStatus so the answer can travel as one Serializable object.
 * The no-argument constructor leaves the status null, which is none of the three enum values, so
 * readers must handle null.
 */
package com.cydalix.finder.core.v3.dto.signup;

import java.io.Serializable;

/**
 * The answer of SignUpService.getAccountAvailabilityInfo.
 */
public class TAccountAvailabilityInfo implements Serializable {
    private TAccountAvailabilityStatus accountAvailabilityStatus;

    public TAccountAvailabilityInfo() {
    }

    public TAccountAvailabilityInfo(TAccountAvailabilityStatus accountAvailabilityStatus) {
        this.accountAvailabilityStatus = accountAvailabilityStatus;
    }

    public TAccountAvailabilityStatus getAccountAvailabilityStatus() {
        return accountAvailabilityStatus;
    }

    public void setAccountAvailabilityStatus(TAccountAvailabilityStatus accountAvailabilityStatus) {
        this.accountAvailabilityStatus = accountAvailabilityStatus;
    }
}
