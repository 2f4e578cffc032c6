/*
 * Describes one line on the account as a serializable bean: its id, name and number string, two
 * dates, an info object for each of three features, a feature-to-status map, device details and
 * the list of installed clients. It ties the account package to the feature packages by holding a
 * TCNIAssetFeatureInfo, a TDWDAssetFeatureInfo and a TLocatorAssetFeatureInfo side by side. Fields
 * are set either all together by the eleven-argument constructor or one at a time by the setters,
 * and collection arguments are kept by reference.
 */
package com.cydalix.finder.core.v3.dto.account;

import com.cydalix.finder.core.v3.dto.cni.TCNIAssetFeatureInfo;
import com.cydalix.finder.core.v3.dto.dwd.TDWDAssetFeatureInfo;
import com.cydalix.finder.core.v3.dto.locator.TLocatorAssetFeatureInfo;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A line of the account (a family member's phone) with its per-feature status and settings.
 */
public class TAsset implements Serializable {
    private long id;
    private String name;
    private String mdn;
    /**
     * Both dates are java.util.Date and so mutable; the getters hand out the stored object itself,
     * so changing it changes this asset.
     */
    private Date requestedDate;
    private Date lastAssetChangeNotification;
    /**
     * Any of these three may be null, e.g. after the no-argument constructor; nothing here makes
     * them agree with the features map.
     */
    private TCNIAssetFeatureInfo cniAssetFeatureInfo;
    private TDWDAssetFeatureInfo dwdAssetFeatureInfo;
    private TLocatorAssetFeatureInfo locatorAssetFeatureInfo;
    /**
     * At most one TAssetFeatureStatus per TFeatureType; a missing key gives null from get.
     */
    private Map<TFeatureType, TAssetFeatureStatus> features;
    private TDeviceInfo deviceInfo;
    /**
     * A list, so more than one client can be recorded per asset; empty and null are distinct
     * states a reader must handle.
     */
    private List<TAssetClientInfo> clientInfo;

    public TAsset() {
    }

    /**
     * Arguments follow field order; the three feature-info parameters have different types, so the
     * compiler catches a swap among them, unlike the adjacent Date or String pairs.
     */
    public TAsset(long id, String name, String mdn, Date requestedDate, Date lastAssetChangeNotification, TCNIAssetFeatureInfo cniAssetFeatureInfo, TDWDAssetFeatureInfo dwdAssetFeatureInfo, TLocatorAssetFeatureInfo locatorAssetFeatureInfo, Map<TFeatureType, TAssetFeatureStatus> features, TDeviceInfo deviceInfo, List<TAssetClientInfo> clientInfo) {
        this.id = id;
        this.name = name;
        this.mdn = mdn;
        this.requestedDate = requestedDate;
        this.lastAssetChangeNotification = lastAssetChangeNotification;
        this.cniAssetFeatureInfo = cniAssetFeatureInfo;
        this.dwdAssetFeatureInfo = dwdAssetFeatureInfo;
        this.locatorAssetFeatureInfo = locatorAssetFeatureInfo;
        this.features = features;
        this.deviceInfo = deviceInfo;
        this.clientInfo = clientInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public Date getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(Date requestedDate) {
        this.requestedDate = requestedDate;
    }

    public Date getLastAssetChangeNotification() {
        return lastAssetChangeNotification;
    }

    public void setLastAssetChangeNotification(Date lastAssetChangeNotification) {
        this.lastAssetChangeNotification = lastAssetChangeNotification;
    }

    public TCNIAssetFeatureInfo getCniAssetFeatureInfo() {
        return cniAssetFeatureInfo;
    }

    public void setCniAssetFeatureInfo(TCNIAssetFeatureInfo cniAssetFeatureInfo) {
        this.cniAssetFeatureInfo = cniAssetFeatureInfo;
    }

    public TDWDAssetFeatureInfo getDwdAssetFeatureInfo() {
        return dwdAssetFeatureInfo;
    }

    public void setDwdAssetFeatureInfo(TDWDAssetFeatureInfo dwdAssetFeatureInfo) {
        this.dwdAssetFeatureInfo = dwdAssetFeatureInfo;
    }

    public TLocatorAssetFeatureInfo getLocatorAssetFeatureInfo() {
        return locatorAssetFeatureInfo;
    }

    public void setLocatorAssetFeatureInfo(TLocatorAssetFeatureInfo locatorAssetFeatureInfo) {
        this.locatorAssetFeatureInfo = locatorAssetFeatureInfo;
    }

    public Map<TFeatureType, TAssetFeatureStatus> getFeatures() {
        return features;
    }

    public void setFeatures(Map<TFeatureType, TAssetFeatureStatus> features) {
        this.features = features;
    }

    public TDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(TDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<TAssetClientInfo> getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(List<TAssetClientInfo> clientInfo) {
        this.clientInfo = clientInfo;
    }
}
