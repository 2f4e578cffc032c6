/*
 * Wraps a server status under its text name. The name comes from the v3 status through toString,
 * and equality, hash and string form are all taken from it.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.signup.TAccountAvailabilityStatus;

/**
 * What the server says about opening an account for a phone number (for example whether one
 * exists already). Kept under the server's name for the status.
 */
public final class AccountAvailabilityStatus {

    private final String name;

    public AccountAvailabilityStatus(String name) {
        this.name = name;
    }

    public static AccountAvailabilityStatus fromV3(TAccountAvailabilityStatus status) {
        // A null v3 status gives null rather than an object.
        return status == null ? null : new AccountAvailabilityStatus(status.toString());
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their names match, for example two built from the same v3
        // status value.
        return o instanceof AccountAvailabilityStatus && name.equals(((AccountAvailabilityStatus) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
