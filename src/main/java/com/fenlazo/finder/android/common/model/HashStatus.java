/*
 * Turns the server's HashedDataStatus into a local status by constant name.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.api.json.HashedDataStatus;

/**
 * Whether data held by the server changed since the app last read it; UNKNOWN when the server
 * could not tell.
 */
public enum HashStatus {
    MODIFIED,
    NOT_MODIFIED,
    UNKNOWN;

    /**
     * The status of the same name; UNKNOWN for null.
     */
    public static HashStatus createFrom(HashedDataStatus status) {
        // valueOf throws IllegalArgumentException if HashedDataStatus has a constant whose name is
        // missing here.
        return status == null ? UNKNOWN : valueOf(status.name());
    }
}
