/*
 * Three session kinds; each constant names what the session was opened for.
 */
package com.cydalix.finder.core.v3.dto.auth;

/**
 * What a session was opened for: a normal sign-in, a sign-up (temporary password) or a super user.
 */
public enum TAuthSessionType {
    STANDARD,
    SIGN_UP,
    SUPERUSER
}
