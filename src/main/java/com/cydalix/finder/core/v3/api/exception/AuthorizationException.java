/*
 * Defines a checked exception family for requests that a token does not allow: the base class and
 * four subclasses, each with a no-argument and a message constructor. Interfaces that declare the
 * base class, such as ContactsService, cover all four with one catch.
 */
package com.cydalix.finder.core.v3.api.exception;

/**
 * The caller's token does not allow the request.
 */
public class AuthorizationException extends Exception {

    public AuthorizationException() {
    }

    public AuthorizationException(String message) {
        super(message);
    }

    public static class AccountSuspended extends AuthorizationException {
        public AccountSuspended() {
        }

        public AccountSuspended(String message) {
            super(message);
        }
    }

    /** The token is unknown or expired; a new session gets a new one. */
    public static class InvalidToken extends AuthorizationException {
        public InvalidToken() {
        }

        public InvalidToken(String message) {
            super(message);
        }
    }

    public static class NotPermitted extends AuthorizationException {
        public NotPermitted() {
        }

        public NotPermitted(String message) {
            super(message);
        }
    }

    /**
     * Among these interfaces, only AuthService.requestCredential names this type, though
     * interfaces that declare the parent class admit it as well.
     */
    public static class UnprovisionedAccount extends AuthorizationException {
        public UnprovisionedAccount() {
        }

        public UnprovisionedAccount(String message) {
            super(message);
        }
    }
}
