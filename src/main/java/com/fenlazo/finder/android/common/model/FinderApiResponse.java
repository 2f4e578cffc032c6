/*
 * Lets a caller choose between success, a later retry, and giving up.
 */
package com.fenlazo.finder.android.common.model;

/**
 * The outcome of a call that reports instead of throwing: done, failed and worth retrying, or
 * failed for good.
 */
public enum FinderApiResponse {
    OK,
    ERROR_RETRY,
    ERROR_NO_RETRY
}
