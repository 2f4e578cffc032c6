package com.cydalix.finder.core.v3.dto.account;

import java.io.Serializable;

/*
 * Contains data about the last modifications made to an asset's image.
 */
public class TAssetImageInfo implements Serializable {

    /**
     * Null until set when the no-argument constructor is used.
     */
    private java.util.Date dateModified;
    /**
     * A primitive, so it is 0 when never set. 0 cannot be told apart from a real id of 0.
     */
    private int stockImageId;

    /**
     * The date reference is stored as given, not copied.
     */
    public TAssetImageInfo(java.util.Date dateModified, int stockImageId) {
        super();
        this.dateModified = dateModified;
        this.stockImageId = stockImageId;
    }

    public TAssetImageInfo() {
        super();
    }

    /* 
     * Returns the time of the last modification.
     */
    public java.util.Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(java.util.Date dateModified) {
        this.dateModified = dateModified;
    }

    /*
     * Returns the ID of the last stock image requested. If the asset's image was set to stock, this
     * will reflect the stock ID. It should not be taken as an indication that the asset is currently
     * set to display a stock image.
     */
    public int getStockImageId() {
        return stockImageId;
    }

    public void setStockImageId(int stockImageId) {
        this.stockImageId = stockImageId;
    }

}
