/*
 * Outcome states of a history event: success, retried or final failure, ignored, or pending.
 */
package com.cydalix.finder.core.v3.dto.superuser;

public enum THistoryEventResult {
    SUCCESS, FAILURE_WILL_RETRY, FAILURE, IGNORED, PENDING;
}
