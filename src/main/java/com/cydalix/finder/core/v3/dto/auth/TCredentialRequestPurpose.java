/*
 * Two purposes: first sign-up, or resetting an existing password.
 */
package com.cydalix.finder.core.v3.dto.auth;

/**
 * Why a temporary credential is requested.
 */
public enum TCredentialRequestPurpose {
    SIGNUP,
    RESET_PASSWORD
}
