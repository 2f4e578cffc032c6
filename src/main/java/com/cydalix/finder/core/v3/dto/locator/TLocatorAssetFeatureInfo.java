/*
 * Reports, for one asset, whether it has been active since a request was made, together with the
 * locate notification settings that apply. It is a serializable holder with an empty constructor,
 * a full constructor, getters and setters.
 */
package com.cydalix.finder.core.v3.dto.locator;

import com.cydalix.finder.core.v3.dto.account.TLocateNotification;

import java.io.Serializable;

public class TLocatorAssetFeatureInfo implements Serializable {

    /**
     * A primitive boolean, so an instance built with the empty constructor reports false until
     * set.
     */
    private boolean activeSinceRequest;
    private TLocateNotification locateNotification;


    public TLocatorAssetFeatureInfo() {
    }

    public TLocatorAssetFeatureInfo(final boolean activeSinceRequest, final TLocateNotification locateNotification) {
        this.activeSinceRequest = activeSinceRequest;
        this.locateNotification = locateNotification;
    }

    public TLocateNotification getLocateNotification() {
        return this.locateNotification;
    }

    public void setLocateNotification(final TLocateNotification locateNotification) {
        this.locateNotification = locateNotification;
    }

    public boolean isActiveSinceRequest() {
        return this.activeSinceRequest;
    }

    public void setActiveSinceRequest(final boolean activeSinceRequest) {
        this.activeSinceRequest = activeSinceRequest;
    }

    @Override
    public String toString() {
        // The notification is printed through its own toString, and a null notification prints as
        // the text null.
        return "TLocatorAssetFeatureInfo{" +
                "activeSinceRequest=" + this.activeSinceRequest +
                ", locateNotification=" + this.locateNotification +
                '}';
    }
}
