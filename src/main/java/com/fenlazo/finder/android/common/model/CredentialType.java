/*
 * Tells which of the two password kinds a sign-in request carries.
 */
package com.fenlazo.finder.android.common.model;

/**
 * The kind of password in a sign-in request: the account password (null type) or a temporary
 * password sent by text to sign up.
 */
public enum CredentialType {
    PASSWORD,
    SIGN_UP_TEMP_PASSWORD
}
