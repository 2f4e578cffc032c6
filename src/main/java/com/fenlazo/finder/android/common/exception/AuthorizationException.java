/*
 * Defines the checked failures of a call the signed-in session may not make: a base type and four
 * nested subtypes, each only passing a message or a cause to Exception. This is a separate
 * hierarchy from AuthenticationException. Its AccountSuspended is a different class from the one
 * there, so a catch for one does not catch the other.
 */
package com.fenlazo.finder.android.common.exception;

/**
 * The signed-in session may not make this call. The nested types give the reason.
 */
public class AuthorizationException extends Exception {

    public AuthorizationException(String message) {
        super(message);
    }

    /**
     * Exception takes the cause's toString as the message.
     */
    public AuthorizationException(Throwable cause) {
        super(cause);
    }

    /** The account is suspended. */
    public static class AccountSuspended extends AuthorizationException {

        public AccountSuspended(String message) {
            super(message);
        }

        public AccountSuspended(Throwable cause) {
            super(cause);
        }
    }

    /** The session token is missing, expired or no longer valid. */
    public static class InvalidToken extends AuthorizationException {

        public InvalidToken(String message) {
            super(message);
        }

        public InvalidToken(Throwable cause) {
            super(cause);
        }
    }

    /** The account may not do this. */
    public static class NotPermitted extends AuthorizationException {

        public NotPermitted(String message) {
            super(message);
        }

        public NotPermitted(Throwable cause) {
            super(cause);
        }
    }

    /** The account is not provisioned for the service yet. */
    public static class UnprovisionedAccount extends AuthorizationException {

        public UnprovisionedAccount(String message) {
            super(message);
        }

        public UnprovisionedAccount(Throwable cause) {
            super(cause);
        }
    }
}
