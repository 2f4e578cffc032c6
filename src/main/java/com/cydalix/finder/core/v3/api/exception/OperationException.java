/*
 * Defines a checked exception family for requests that failed for a stated reason: fourteen direct
 * subclasses of one base, each with a no-argument and a message constructor. The subclasses are
 * siblings, so catching one never catches another. For example, NotFound does not cover
 * NoSuchAsset, and DuplicateAccount does not cover DuplicatePhoneNumber.
 */
package com.cydalix.finder.core.v3.api.exception;

/**
 * The request was understood but could not be carried out; the subclasses say why.
 */
public class OperationException extends Exception {

    /**
     * Chains to Exception(), so getMessage is null here and in every subclass built with its
     * no-argument constructor.
     */
    public OperationException() {
    }

    public OperationException(String message) {
        super(message);
    }

    public static class AlreadyAtMaximum extends OperationException {
        public AlreadyAtMaximum() {
        }

        public AlreadyAtMaximum(String message) {
            super(message);
        }
    }

    /**
     * Duplicate is not the parent of DuplicateAccount, DuplicateEmail, DuplicateName or
     * DuplicatePhoneNumber; all five extend OperationException directly, so a catch of Duplicate
     * misses the other four.
     */
    public static class Duplicate extends OperationException {
        public Duplicate() {
        }

        public Duplicate(String message) {
            super(message);
        }
    }

    public static class DuplicateAccount extends OperationException {
        public DuplicateAccount() {
        }

        public DuplicateAccount(String message) {
            super(message);
        }
    }

    public static class DuplicateEmail extends OperationException {
        public DuplicateEmail() {
        }

        public DuplicateEmail(String message) {
            super(message);
        }
    }

    public static class DuplicateName extends OperationException {
        public DuplicateName() {
        }

        public DuplicateName(String message) {
            super(message);
        }
    }

    public static class DuplicatePhoneNumber extends OperationException {
        public DuplicatePhoneNumber() {
        }

        public DuplicatePhoneNumber(String message) {
            super(message);
        }
    }

    public static class FeatureNotPresent extends OperationException {
        public FeatureNotPresent() {
        }

        public FeatureNotPresent(String message) {
            super(message);
        }
    }

    public static class InvalidParameter extends OperationException {
        public InvalidParameter() {
        }

        public InvalidParameter(String message) {
            super(message);
        }
    }

    public static class MultipleAccounts extends OperationException {
        public MultipleAccounts() {
        }

        public MultipleAccounts(String message) {
            super(message);
        }
    }

    public static class NoDataFound extends OperationException {
        public NoDataFound() {
        }

        public NoDataFound(String message) {
            super(message);
        }
    }

    /**
     * NoSuchAsset and NotFound are often declared together, as on HistoryService's contact calls,
     * so a handler must catch each one or else catch OperationException.
     */
    public static class NoSuchAsset extends OperationException {
        public NoSuchAsset() {
        }

        public NoSuchAsset(String message) {
            super(message);
        }
    }

    public static class NotFound extends OperationException {
        public NotFound() {
        }

        public NotFound(String message) {
            super(message);
        }
    }

    public static class UnsupportedImageFormat extends OperationException {
        public UnsupportedImageFormat() {
        }

        public UnsupportedImageFormat(String message) {
            super(message);
        }
    }

    /**
     * A sibling of InvalidParameter, not a subclass, so a catch of InvalidParameter does not catch
     * it.
     */
    public static class UnsupportedParameterValue extends OperationException {
        public UnsupportedParameterValue() {
        }

        public UnsupportedParameterValue(String message) {
            super(message);
        }
    }
}
