/*
 * Mirrors the server's TAuthSessionType by constant name.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.auth.TAuthSessionType;

/**
 * The kind of session a sign-in opened: a normal one, one that may only finish signing up, or a
 * support user's.
 */
public enum AuthSessionType {
    STANDARD,
    SIGN_UP,
    SUPERUSER;

    /**
     * Null gives null; a server name missing here makes valueOf throw IllegalArgumentException.
     */
    public static AuthSessionType fromV3(TAuthSessionType type) {
        return type == null ? null : valueOf(type.name());
    }
}
