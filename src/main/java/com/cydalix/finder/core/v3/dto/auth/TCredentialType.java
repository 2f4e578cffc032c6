/*
 * Tells the server which TCredential implementation the container carries.
 */
package com.cydalix.finder.core.v3.dto.auth;

/**
 * The kind of credential in a TCredentialContainer.
 */
public enum TCredentialType {
    PHONE_NUMBER_PASSWORD,
    SIGN_UP_TEMP_PASSWORD,
    VERIZON_AM
}
