/*
 * Serializable pair of a modification date and a stock image id.
 */
package com.cydalix.finder.core.v2.dto.account;

import java.io.Serializable;
import java.util.Date;

public class TAssetImageInfo implements Serializable {
    private Date dateModified;
    /**
     * Defaults to 0 under the no-arg constructor. The two-argument constructor takes the date
     * first, then this id.
     */
    private int stockImageId;

    public TAssetImageInfo(Date dateModified, int stockImageId) {
        this.dateModified = dateModified;
        this.stockImageId = stockImageId;
    }

    public TAssetImageInfo() {
    }

    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public int getStockImageId() {
        return stockImageId;
    }

    public void setStockImageId(int stockImageId) {
        this.stockImageId = stockImageId;
    }
}
