/*
 * Lists every result an api request can end with; RESULT_OK, at position zero, is the only
 * success.
 */
package com.fenlazo.util.android.api;

/**
 * Outcome of an api request. Anything but RESULT_OK is a failure; the app maps each code to its
 * message text.
 */
public enum ResultCode {
    RESULT_OK,
    RESULT_FAILED,
    RESULT_CANCELLED,
    SERVICE_EXCEPTION,
    GATEWAY_EXCEPTION,
    HESSIAN_CONNECTION_EXCEPTION,
    HESSIAN_RUNTIME_EXCEPTION,
    NO_NETWORK_CONNECTION,
    INVALID_TOKEN,
    INVALID_TOKEN_AUTH,
    ACCOUNT_SUSPENDED,
    NOT_PERMITTED,
    ACCOUNT_BLOCKED,
    BAD_CREDENTIALS,
    NO_SUCH_ACCOUNT,
    PASSWORD_EXPIRED,
    PASSWORD_EXPIRED_TEMP,
    PENDING_ACCOUNT,
    SERVICE_NOT_AVAILABLE,
    REJECTED_PASSWORD,
    INVALID_MDN,
    INVALID_PARAMETER,
    DUPLICATE_CONTACT,
    DUPLICATE_NAME,
    DUPLICATE_EMAIL,
    DUPLICATE_ACCOUNT,
    ALREADY_AT_MAXIMUM,
    FEATURE_NOT_PRESENT,
    MULTIPLE_ACCOUNTS,
    NO_SUCH_ASSET,
    NOT_FOUND,
    BLOCKED_BY_EXISTING_ACCOUNT,
    /** The new password was set but could not be stored on the device. */
    CANNOT_WRITE_PASSWORD,
    /** The verification code text could not be sent. */
    SEND_VERIFICATION_CODE_FAIL;

    /**
     * Number shown to the user with an error ("E" + number). It is the position in this list, so
     * new codes go at the end.
     */
    public int getErrorCode() {
        // Example: RESULT_FAILED is at position 1 and shows as E1, SEND_VERIFICATION_CODE_FAIL is
        // at 33; moving or removing a code renumbers every one after it.
        return ordinal();
    }
}
