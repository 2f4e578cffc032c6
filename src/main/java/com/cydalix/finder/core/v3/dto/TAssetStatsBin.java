package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

public class TAssetStatsBin implements Serializable {

	private Long assetId;
	private TStatsBin statsBin;
	private Long totalCount;
	/**
	 * Leaves all three fields null.
	 */
	public TAssetStatsBin()
	{
		
	}
	/**
	 * The first argument, bin, is stored as assetId. The bin itself is the separate statsBin
	 * argument.
	 */
	public TAssetStatsBin(Long bin, TStatsBin statsBin, Long count)
	{
		this.assetId = bin;
		this.statsBin = statsBin;
		this.totalCount = count;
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
