/*
 * Defines a checked exception for a server failure, carrying either a message or a wrapped cause.
 */
package com.fenlazo.finder.android.common.exception;

/**
 * The server failed or could not be reached; the call may be tried again later.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
