/*
 * Groups an asset id and name with a TLocateResult and a last-moved time. All four are set by the
 * full constructor or the setters, with no checks. The no-argument constructor leaves the id 0 and
 * the other three null.
 */
package com.cydalix.finder.core.v3.dto.location;

import java.io.Serializable;
import java.util.Date;

/**
 * A location event of an asset.
 */
public class TLocationEvent implements Serializable {
    private long assetId;
    private String assetName;
    private TLocateResult result;
    /**
     * Stored by reference in the constructor and setter, so a caller who later changes that Date
     * also changes this event's time.
     */
    private Date lastMovedTime;

    public TLocationEvent() {
    }

    public TLocationEvent(long assetId, String assetName, TLocateResult result, Date lastMovedTime) {
        this.assetId = assetId;
        this.assetName = assetName;
        this.result = result;
        this.lastMovedTime = lastMovedTime;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public TLocateResult getResult() {
        return result;
    }

    public void setResult(TLocateResult result) {
        this.result = result;
    }

    public Date getLastMovedTime() {
        return lastMovedTime;
    }

    public void setLastMovedTime(Date lastMovedTime) {
        this.lastMovedTime = lastMovedTime;
    }
}
