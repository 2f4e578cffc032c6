/*
 * Serializable record of one asset: its id, name, mdn, two dates, separate info objects for the
 * CNI, DWD and locator features, a per-feature status map and a list of client info entries.
 * Fields are filled by the full constructor or setters and returned as stored, with no checks or
 * copies. toString is the only method that reads all fields together.
 */
package com.cydalix.finder.core.v2.dto.account;

import com.cydalix.finder.core.v2.dto.cni.TCNIAssetFeatureInfo;
import com.cydalix.finder.core.v2.dto.dwd.TDWDAssetFeatureInfo;
import com.cydalix.finder.core.v2.dto.locator.TLocatorAssetFeatureInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TAsset implements Serializable {

    private long id;
    private String name;
    private String mdn;
    private Date requestedDate;
    private Date lastAssetChangeNotification;
    /**
     * The three feature info objects are independent fields, and nothing here keeps them in step
     * with the entries of the features map.
     */
    private TCNIAssetFeatureInfo cniAssetFeatureInfo;

    private TDWDAssetFeatureInfo dwdAssetFeatureInfo;

    private TLocatorAssetFeatureInfo locatorAssetFeatureInfo;

    /**
     * Maps each feature type to its status object. It is null until set, and a feature with no key
     * gets null from get.
     */
    private Map<TFeatureType, TAssetFeatureStatus> features;

    /**
     * Each entry is a TAssetClientInfo. The list may be null, and the getter returns this same
     * list rather than a copy.
     */
    private List<TAssetClientInfo> clientInfo;

    public TAsset() {
    }

    /**
     * Argument order matters: the two Date parameters sit side by side and are stored without
     * checks, so swapping them compiles and goes unnoticed.
     */
    public TAsset(long id, String name, String mdn, Date requestedDate, Date lastAssetChangeNotification,
            TCNIAssetFeatureInfo cniAssetFeatureInfo, TDWDAssetFeatureInfo dwdAssetFeatureInfo,
            TLocatorAssetFeatureInfo locatorAssetFeatureInfo, Map<TFeatureType, TAssetFeatureStatus> features,
            List<TAssetClientInfo> clientInfo) {
        this.id = id;
        this.name = name;
        this.mdn = mdn;
        this.requestedDate = requestedDate;
        this.lastAssetChangeNotification = lastAssetChangeNotification;
        this.cniAssetFeatureInfo = cniAssetFeatureInfo;
        this.dwdAssetFeatureInfo = dwdAssetFeatureInfo;
        this.locatorAssetFeatureInfo = locatorAssetFeatureInfo;
        this.features = features;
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

    public Map<TFeatureType, TAssetFeatureStatus> getFeatures() {
        return features;
    }

    public void setFeatures(Map<TFeatureType, TAssetFeatureStatus> features) {
        this.features = features;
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

    public void setRequestedDate(Date requestedDate) {
        this.requestedDate = requestedDate;
    }

    public Date getRequestedDate() {
        return requestedDate;
    }

    public Date getLastAssetChangeNotification() {
        return lastAssetChangeNotification;
    }

    public void setLastAssetChangeNotification(Date lastAssetChangeNotification) {
        this.lastAssetChangeNotification = lastAssetChangeNotification;
    }

    public List<TAssetClientInfo> getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(List<TAssetClientInfo> clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * Builds the text by string concatenation, so null fields print as "null" and nested objects,
     * lists and maps use their own toString. clientInfo is printed first, ahead of the id.
     */
    @Override
    public String toString() {
        return "TAsset{" +
                "clientInfo=" + clientInfo +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", mdn='" + mdn + '\'' +
                ", requestedDate=" + requestedDate +
                ", lastAssetChangeNotification=" + lastAssetChangeNotification +
                ", cniAssetFeatureInfo=" + cniAssetFeatureInfo +
                ", dwdAssetFeatureInfo=" + dwdAssetFeatureInfo +
                ", locatorAssetFeatureInfo=" + locatorAssetFeatureInfo +
                ", features=" + features +
                '}';
    }
}
