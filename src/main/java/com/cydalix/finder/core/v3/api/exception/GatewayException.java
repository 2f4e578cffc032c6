/*
 * Defines a checked exception with no subclasses, carrying at most a message.
 */
package com.cydalix.finder.core.v3.api.exception;

/**
 * A gateway behind the server (carrier, billing, messaging) failed; the request may be retried.
 */
public class GatewayException extends Exception {

    public GatewayException() {
    }

    public GatewayException(String message) {
        super(message);
    }
}
