/*
 * Defines a checked exception for a failed server call, so callers must catch or declare it; the
 * three constructors mirror those of Exception.
 */
package com.cydalix.finder.core.v3.api.exception;

/**
 * The server, or the way to it, failed to handle a request.
 */
public class ServiceException extends Exception {

    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
