/*
 * Serializable holder pairing an asset id with a total count, both nullable Long values that stay
 * null until set.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

public class TActivityStats implements Serializable {

	private Long assetId;
    private Long totalCount;

    public TActivityStats()
	{
	}

	/**
	 * The first argument, named bin, is stored as assetId.
	 */
	public TActivityStats(Long bin, Long count)
	{
		this.assetId = bin;
		this.totalCount = count;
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
