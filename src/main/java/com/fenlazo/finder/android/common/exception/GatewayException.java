/*
 * Defines a checked exception for a failed gateway, carrying either a message or a wrapped cause.
 */
package com.fenlazo.finder.android.common.exception;

/**
 * A gateway between the app and the server (e.g. the carrier's) failed; the call may be retried.
 */
public class GatewayException extends Exception {

    public GatewayException(String message) {
        super(message);
    }

    public GatewayException(Throwable cause) {
        super(cause);
    }
}
