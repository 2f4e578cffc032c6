/*
 * Serializable details for one client on an asset: an identifier, when a download link was last
 * sent, a tamper flag, a downgrade date and a list of supported feature types. Values are stored
 * and returned as given.
 */
package com.cydalix.finder.core.v2.dto.account;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TAssetClientInfo implements Serializable {

    private String childClientIdentifier;
    private Date lastDownloadLinkSent;
    /**
     * Primitive, so it is false under the no-arg constructor; it is read through isTamper.
     */
    private boolean tamper;
    private Date downgradeDate;
    /**
     * Held by reference with no copy, and null until set, so an unset list and an empty one
     * differ.
     */
    private List<TFeatureType> supportedFeatures;

    public TAssetClientInfo() {
    }

    /**
     * Both Date arguments are kept as the same mutable references the caller passed.
     */
    public TAssetClientInfo(String childClientIdentifier, Date lastDownloadLinkSent,
                            boolean tamper, Date downgradeDate, List<TFeatureType> supportedFeatures) {
        this.childClientIdentifier = childClientIdentifier;
        this.lastDownloadLinkSent = lastDownloadLinkSent;
        this.tamper = tamper;
        this.downgradeDate = downgradeDate;
        this.supportedFeatures = supportedFeatures;
    }

    public String getChildClientIdentifier() {
        return childClientIdentifier;
    }

    public void setChildClientIdentifier(String childClientIdentifier) {
        this.childClientIdentifier = childClientIdentifier;
    }

    public Date getLastDownloadLinkSent() {
        return lastDownloadLinkSent;
    }

    public void setLastDownloadLinkSent(Date lastDownloadLinkSent) {
        this.lastDownloadLinkSent = lastDownloadLinkSent;
    }

    public boolean isTamper() {
        return tamper;
    }

    public void setTamper(boolean tamper) {
        this.tamper = tamper;
    }

    public List<TFeatureType> getSupportedFeatures() {
        return supportedFeatures;
    }

    public void setSupportedFeatures(List<TFeatureType> supportedFeatures) {
        this.supportedFeatures = supportedFeatures;
    }

    public Date getDowngradeDate() {
        return downgradeDate;
    }

    public void setDowngradeDate(Date downgradeDate) {
        this.downgradeDate = downgradeDate;
    }
}
