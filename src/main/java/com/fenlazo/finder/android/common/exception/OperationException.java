/*
 * Defines the checked failures of a server operation, as one base type with fifteen nested
 * subtypes that each only forward a message or a cause to Exception. Every subtype extends
 * OperationException directly, so the hierarchy is flat. Catching Duplicate does not catch
 * DuplicateAccount, DuplicateEmail, DuplicateName or DuplicatePhoneNumber. NotFound does not cover
 * NoSuchAsset or NoDataFound.
 */
package com.fenlazo.finder.android.common.exception;

/**
 * The server could not carry out the operation as asked. The nested types give the reason.
 */
public class OperationException extends Exception {

    public OperationException(String message) {
        super(message);
    }

    /**
     * Exception takes cause.toString() as the message, or null when cause is null.
     */
    public OperationException(Throwable cause) {
        super(cause);
    }

    /** The account already has the most lines allowed for the feature. */
    public static class AlreadyAtMaximum extends OperationException {

        /**
         * AlreadyAtMaximum and FeatureNotPresent are both checked subtypes, so any method
         * declaring OperationException may throw either without saying so.
         */
        public AlreadyAtMaximum(String message) {
            super(message);
        }

        public AlreadyAtMaximum(Throwable cause) {
            super(cause);
        }
    }

    /** The item already exists. */
    public static class Duplicate extends OperationException {

        /**
         * Duplicate has no subtypes. A caller that wants every duplicate case must catch each
         * specific type as well, or catch OperationException.
         */
        public Duplicate(String message) {
            super(message);
        }

        public Duplicate(Throwable cause) {
            super(cause);
        }
    }

    /** An account already exists for this number. */
    public static class DuplicateAccount extends OperationException {

        public DuplicateAccount(String message) {
            super(message);
        }

        public DuplicateAccount(Throwable cause) {
            super(cause);
        }
    }

    /** The email address is already in use. */
    public static class DuplicateEmail extends OperationException {

        public DuplicateEmail(String message) {
            super(message);
        }

        public DuplicateEmail(Throwable cause) {
            super(cause);
        }
    }

    /** Another line already has this name. */
    public static class DuplicateName extends OperationException {

        public DuplicateName(String message) {
            super(message);
        }

        public DuplicateName(Throwable cause) {
            super(cause);
        }
    }

    /** The phone number is already in use. */
    public static class DuplicatePhoneNumber extends OperationException {

        public DuplicatePhoneNumber(String message) {
            super(message);
        }

        public DuplicatePhoneNumber(Throwable cause) {
            super(cause);
        }
    }

    /** The line or account does not have the feature. */
    public static class FeatureNotPresent extends OperationException {

        public FeatureNotPresent(String message) {
            super(message);
        }

        public FeatureNotPresent(Throwable cause) {
            super(cause);
        }
    }

    /** The phone number is not valid. */
    public static class InvalidMdn extends OperationException {

        /**
         * InvalidMdn is not a kind of InvalidParameter, so a catch for InvalidParameter lets a bad
         * phone number pass on to a broader handler.
         */
        public InvalidMdn(String message) {
            super(message);
        }

        public InvalidMdn(Throwable cause) {
            super(cause);
        }
    }

    /** A parameter is missing or not valid. */
    public static class InvalidParameter extends OperationException {

        public InvalidParameter(String message) {
            super(message);
        }

        public InvalidParameter(Throwable cause) {
            super(cause);
        }
    }

    /** The credentials match more than one account. */
    public static class MultipleAccounts extends OperationException {

        public MultipleAccounts(String message) {
            super(message);
        }

        public MultipleAccounts(Throwable cause) {
            super(cause);
        }
    }

    /** There is no data for the request, e.g. no image. */
    public static class NoDataFound extends OperationException {

        public NoDataFound(String message) {
            super(message);
        }

        public NoDataFound(Throwable cause) {
            super(cause);
        }
    }

    /** No line with this id belongs to the account. */
    public static class NoSuchAsset extends OperationException {

        public NoSuchAsset(String message) {
            super(message);
        }

        public NoSuchAsset(Throwable cause) {
            super(cause);
        }
    }

    /** The requested item does not exist. */
    public static class NotFound extends OperationException {

        public NotFound(String message) {
            super(message);
        }

        public NotFound(Throwable cause) {
            super(cause);
        }
    }

    /** The image format is not supported. */
    public static class UnsupportedImageFormat extends OperationException {

        public UnsupportedImageFormat(String message) {
            super(message);
        }

        public UnsupportedImageFormat(Throwable cause) {
            super(cause);
        }
    }

    /** A parameter value is not supported. */
    public static class UnsupportedParameterValue extends OperationException {

        /**
         * UnsupportedParameterValue and UnsupportedImageFormat are siblings of InvalidParameter,
         * and each needs its own catch.
         */
        public UnsupportedParameterValue(String message) {
            super(message);
        }

        public UnsupportedParameterValue(Throwable cause) {
            super(cause);
        }
    }
}
