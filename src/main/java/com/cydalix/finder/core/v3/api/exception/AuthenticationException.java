/*
 * Defines a checked exception family for sign-in and password failures: the base class, eight
 * direct subclasses, and a RejectedPassword branch with five more. Each class has a no-argument
 * constructor and a message constructor that passes its text up to Exception. Interfaces declare
 * either the exact subclasses, as AuthService does, or the RejectedPassword parent, as
 * SignUpService does.
 */
package com.cydalix.finder.core.v3.api.exception;

/**
 * The credentials could not be used to sign in or were refused.
 */
public class AuthenticationException extends Exception {

    /**
     * Implicitly calls Exception(), so getMessage returns null; every no-argument subclass
     * constructor chains here too.
     */
    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public static class AccountBlocked extends AuthenticationException {
        public AccountBlocked() {
        }

        public AccountBlocked(String message) {
            super(message);
        }
    }

    /**
     * Shares its simple name with AuthorizationException.AccountSuspended but is an unrelated
     * type, so a catch for one does not catch the other.
     */
    public static class AccountSuspended extends AuthenticationException {
        public AccountSuspended() {
        }

        public AccountSuspended(String message) {
            super(message);
        }
    }

    public static class BadCredentials extends AuthenticationException {
        public BadCredentials() {
        }

        public BadCredentials(String message) {
            super(message);
        }
    }

    public static class CannotChangeOwnPassword extends AuthenticationException {
        public CannotChangeOwnPassword() {
        }

        public CannotChangeOwnPassword(String message) {
            super(message);
        }
    }

    public static class NoSuchAccount extends AuthenticationException {
        public NoSuchAccount() {
        }

        public NoSuchAccount(String message) {
            super(message);
        }
    }

    public static class PasswordExpired extends AuthenticationException {
        public PasswordExpired() {
        }

        public PasswordExpired(String message) {
            super(message);
        }
    }

    public static class PendingAccount extends AuthenticationException {
        public PendingAccount() {
        }

        public PendingAccount(String message) {
            super(message);
        }
    }

    public static class ServiceNotAvailable extends AuthenticationException {
        public ServiceNotAvailable() {
        }

        public ServiceNotAvailable(String message) {
            super(message);
        }
    }

    /** A new password was refused; the subclasses say why. */
    public static class RejectedPassword extends AuthenticationException {
        public RejectedPassword() {
        }

        public RejectedPassword(String message) {
            super(message);
        }

        /**
         * Nested inside RejectedPassword, so its full name is
         * AuthenticationException.RejectedPassword.IllegalCharactersInPassword. In a try, catches
         * for these five must come before a catch of RejectedPassword, or the compiler rejects the
         * later catch as unreachable.
         */
        public static class IllegalCharactersInPassword extends RejectedPassword {
            public IllegalCharactersInPassword() {
            }

            public IllegalCharactersInPassword(String message) {
                super(message);
            }
        }

        public static class InsecurePassword extends RejectedPassword {
            public InsecurePassword() {
            }

            public InsecurePassword(String message) {
                super(message);
            }
        }

        public static class MissingRequiredCharacterType extends RejectedPassword {
            public MissingRequiredCharacterType() {
            }

            public MissingRequiredCharacterType(String message) {
                super(message);
            }
        }

        public static class TooLong extends RejectedPassword {
            public TooLong() {
            }

            public TooLong(String message) {
                super(message);
            }
        }

        public static class TooShort extends RejectedPassword {
            public TooShort() {
            }

            public TooShort(String message) {
                super(message);
            }
        }
    }
}
