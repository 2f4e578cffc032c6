/*
 * Serializable, mutable record of one lock on an asset. It holds its own ID, the asset and
 * sparkleId values, start and end times, a TDuration, and the onDemand and overrode flags. The
 * constructor copies each argument straight into its field without checks, so nothing here keeps
 * endTime consistent with startTime plus duration.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;
import java.util.Date;

public class TLock implements Serializable {
    private long id;
    private long assetId;
    private long sparkleId;
    private Date startTime;
    private Date endTime;
    private TDuration duration;
    private boolean onDemand;
    private boolean overrode;

    /**
     * Leaves the IDs at 0, the dates and duration null, and both flags false.
     */
    public TLock() {
    }

    /**
     * Takes the Date and TDuration references as given, so later changes to those objects show
     * through the getters.
     */
    public TLock(long id, long assetId, long sparkleId, Date startTime, Date endTime, TDuration duration,
            boolean onDemand,
            boolean overrode) {
        this.id = id;
        this.assetId = assetId;
        this.sparkleId = sparkleId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.onDemand = onDemand;
        this.overrode = overrode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public long getSparkleId() {
        return sparkleId;
    }

    public void setSparkleId(long sparkleId) {
        this.sparkleId = sparkleId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    public void setOnDemand(boolean onDemand) {
        this.onDemand = onDemand;
    }

    public boolean isOverrode() {
        return overrode;
    }

    public void setOverrode(boolean overrode) {
        this.overrode = overrode;
    }

    public void setDuration(TDuration duration) {
        this.duration = duration;
    }

    public TDuration getDuration() {
        return duration;
    }
}
