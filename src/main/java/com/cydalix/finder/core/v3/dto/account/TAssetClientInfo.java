/*
 * Describes one client installed on an asset's device: its type, an identifier, two dates and the
 * feature types it supports. TAsset keeps a list of these, one per client. All fields may be null
 * after the no-argument constructor.
 */
package com.cydalix.finder.core.v3.dto.account;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The companion client installed on an asset's device, and the features it supports.
 */
public class TAssetClientInfo implements Serializable {
    private TAssetClientType clientType;
    private Date lastDownloadLinkSent;
    private String childClientIdentifier;
    private Date downgradeDate;
    /**
     * Stored by reference with order and duplicates as given; an empty list and null are distinct.
     */
    private List<TFeatureType> supportedFeatures;

    public TAssetClientInfo() {
    }

    /**
     * Parameters follow field order; both Date parameters are of the same type, so swapping them
     * compiles but stores the dates in the wrong fields.
     */
    public TAssetClientInfo(TAssetClientType clientType, Date lastDownloadLinkSent, String childClientIdentifier, Date downgradeDate, List<TFeatureType> supportedFeatures) {
        this.clientType = clientType;
        this.lastDownloadLinkSent = lastDownloadLinkSent;
        this.childClientIdentifier = childClientIdentifier;
        this.downgradeDate = downgradeDate;
        this.supportedFeatures = supportedFeatures;
    }

    public TAssetClientType getClientType() {
        return clientType;
    }

    public void setClientType(TAssetClientType clientType) {
        this.clientType = clientType;
    }

    public Date getLastDownloadLinkSent() {
        return lastDownloadLinkSent;
    }

    public void setLastDownloadLinkSent(Date lastDownloadLinkSent) {
        this.lastDownloadLinkSent = lastDownloadLinkSent;
    }

    public String getChildClientIdentifier() {
        return childClientIdentifier;
    }

    public void setChildClientIdentifier(String childClientIdentifier) {
        this.childClientIdentifier = childClientIdentifier;
    }

    public Date getDowngradeDate() {
        return downgradeDate;
    }

    public void setDowngradeDate(Date downgradeDate) {
        this.downgradeDate = downgradeDate;
    }

    public List<TFeatureType> getSupportedFeatures() {
        return supportedFeatures;
    }

    public void setSupportedFeatures(List<TFeatureType> supportedFeatures) {
        this.supportedFeatures = supportedFeatures;
    }

    /** Which client is installed on the device. */
    public enum TAssetClientType {
        /**
         * The only constant besides SPARKLE, so any other client must be reported as UNKNOWN or
         * the field left null.
         */
        SPARKLE,
        UNKNOWN
    }
}
