/*
 * Pairs an asset ID and a total count with a TStatsBin, which is a start plus a bin size. It is
 * like TActivityStats, except the count is tied to one bin.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

public class TAssetStatsBin implements Serializable {
    private Long assetId;
    private TStatsBin statsBin;
    private Long totalCount;

    public TAssetStatsBin() {
    }

    /**
     * Stores the given bin reference as is, so later changes to that TStatsBin show through
     * getStatsBin.
     */
    public TAssetStatsBin(Long assetId, TStatsBin statsBin, Long totalCount) {
        this.assetId = assetId;
        this.statsBin = statsBin;
        this.totalCount = totalCount;
    }

    public Long getAssetId() {
        return assetId;
    }

    public void setAssetId(Long assetId) {
        this.assetId = assetId;
    }

    public TStatsBin getStatsBin() {
        return statsBin;
    }

    public void setStatsBin(TStatsBin statsBin) {
        this.statsBin = statsBin;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }
}
