/*
 * Defines the checked failures of signing in and of changing a password as one hierarchy. A caller
 * can catch AuthenticationException for any of them, or a nested type for one reason. Each type
 * only passes a message or a cause up to Exception. RejectedPassword has five subtypes of its own,
 * each naming the rule a new password broke, so one catch for RejectedPassword covers all of them.
 */
package com.fenlazo.finder.android.common.exception;

/**
 * Signing in or changing credentials failed. The nested types give the reason.
 */
public class AuthenticationException extends Exception {

    /**
     * Use this when the reason is known as text; getCause then stays null.
     */
    public AuthenticationException(String message) {
        super(message);
    }

    /**
     * Wraps a lower-level failure; Exception takes cause.toString() as the message, or null when
     * cause is null.
     */
    public AuthenticationException(Throwable cause) {
        super(cause);
    }

    /** The account is blocked, e.g. after too many failed attempts. */
    public static class AccountBlocked extends AuthenticationException {

        /**
         * The nested types are static, so they are thrown as new
         * AuthenticationException.AccountBlocked(...) without an outer instance.
         */
        public AccountBlocked(String message) {
            super(message);
        }

        public AccountBlocked(Throwable cause) {
            super(cause);
        }
    }

    /** The account is suspended. */
    public static class AccountSuspended extends AuthenticationException {

        public AccountSuspended(String message) {
            super(message);
        }

        public AccountSuspended(Throwable cause) {
            super(cause);
        }
    }

    /** The phone number or password is wrong. */
    public static class BadCredentials extends AuthenticationException {

        public BadCredentials(String message) {
            super(message);
        }

        public BadCredentials(Throwable cause) {
            super(cause);
        }
    }

    /** This account may not change its own password. */
    public static class CannotChangeOwnPassword extends AuthenticationException {

        /**
         * CannotChangeOwnPassword is a direct subtype and not a RejectedPassword, so a catch for
         * rejected passwords does not see it.
         */
        public CannotChangeOwnPassword(String message) {
            super(message);
        }

        public CannotChangeOwnPassword(Throwable cause) {
            super(cause);
        }
    }

    /** No account exists for these credentials or for the requested feature. */
    public static class NoSuchAccount extends AuthenticationException {

        public NoSuchAccount(String message) {
            super(message);
        }

        public NoSuchAccount(Throwable cause) {
            super(cause);
        }
    }

    /** No user exists with this id. */
    public static class NoSuchUserId extends AuthenticationException {

        public NoSuchUserId(String message) {
            super(message);
        }

        public NoSuchUserId(Throwable cause) {
            super(cause);
        }
    }

    /** The password (e.g. a temporary one) has expired. */
    public static class PasswordExpired extends AuthenticationException {

        /**
         * PasswordExpired is a sibling of BadCredentials rather than a kind of it, so catching
         * BadCredentials does not catch an expired password.
         */
        public PasswordExpired(String message) {
            super(message);
        }

        public PasswordExpired(Throwable cause) {
            super(cause);
        }
    }

    /** The account is not active yet. */
    public static class PendingAccount extends AuthenticationException {

        public PendingAccount(String message) {
            super(message);
        }

        public PendingAccount(Throwable cause) {
            super(cause);
        }
    }

    /** The sign-in service is not available. */
    public static class ServiceNotAvailable extends AuthenticationException {

        public ServiceNotAvailable(String message) {
            super(message);
        }

        public ServiceNotAvailable(Throwable cause) {
            super(cause);
        }
    }

    /** The server refused the new password. The nested types give the rule it broke. */
    public static class RejectedPassword extends AuthenticationException {

        /**
         * A catch for a subtype such as TooShort must come before a catch for RejectedPassword, or
         * the compiler rejects the later catch as unreachable.
         */
        public RejectedPassword(String message) {
            super(message);
        }

        public RejectedPassword(Throwable cause) {
            super(cause);
        }

        /** The password has characters that are not allowed. */
        public static class IllegalCharactersInPassword extends RejectedPassword {

            /**
             * Password-rule failures are still AuthenticationException, so a caller that catches
             * only that type gets them too.
             */
            public IllegalCharactersInPassword(String message) {
                super(message);
            }

            public IllegalCharactersInPassword(Throwable cause) {
                super(cause);
            }
        }

        /** The password is too easy to guess. */
        public static class InsecurePassword extends RejectedPassword {

            public InsecurePassword(String message) {
                super(message);
            }

            public InsecurePassword(Throwable cause) {
                super(cause);
            }
        }

        /** The password lacks a required kind of character. */
        public static class MissingRequiredCharacterType extends RejectedPassword {

            public MissingRequiredCharacterType(String message) {
                super(message);
            }

            public MissingRequiredCharacterType(Throwable cause) {
                super(cause);
            }
        }

        /** The password is too long. */
        public static class TooLong extends RejectedPassword {

            public TooLong(String message) {
                super(message);
            }

            public TooLong(Throwable cause) {
                super(cause);
            }
        }

        /** The password is too short. */
        public static class TooShort extends RejectedPassword {

            public TooShort(String message) {
                super(message);
            }

            public TooShort(Throwable cause) {
                super(cause);
            }
        }
    }
}
