/*
 * Status held per feature in TAccountData's map and in TAssetFeatureStatus.
 */
package com.cydalix.finder.core.v2.dto.account;

public enum TStatus {
    NOT_REQUESTED,
    REQUESTED_UNAVAILABLE,
    REQUESTED_ACTIVE;
}
