/*
 * Serializable holder pairing an asset ID with a total count. Both fields are boxed Longs, so
 * either can be null, and the no-argument constructor leaves them null until the setters run.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

public class TActivityStats implements Serializable {
    private Long assetId;
    private Long totalCount;

    public TActivityStats() {
    }

    public TActivityStats(Long assetId, Long totalCount) {
        this.assetId = assetId;
        this.totalCount = totalCount;
    }

    public Long getAssetId() {
        return assetId;
    }

    public void setAssetId(Long assetId) {
        this.assetId = assetId;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }
}
