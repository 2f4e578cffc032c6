/*
 * Pairs a capability type with an optional pause-until time and the per-provider statuses for that
 * type. TAssetFeatureStatus matches instances by type and reads their statuses and pause time.
 */
package com.cydalix.finder.core.v3.dto.account;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * equals and hashCode are not overridden, so sets of capabilities compare instances by identity
 * and two equal-looking entries both count.
 */
public class TCapability {

    private TCapabilityType capabilityType = null;
    private Date pauseUntilTime = null;
    /**
     * Starts as an empty set so a no-arg instance can be iterated by TAssetFeatureStatus. The full
     * constructor or the setter may replace it with null.
     */
    private Set<TCapabilityProviderStatus> providerStatuses = new HashSet<TCapabilityProviderStatus>();

    public TCapability() {
        super();
    }

    public TCapability(TCapabilityType capabilityType, Date pauseUntilTime,
            Set<TCapabilityProviderStatus> providerStatuses) {
        super();
        this.capabilityType = capabilityType;
        this.pauseUntilTime = pauseUntilTime;
        this.providerStatuses = providerStatuses;
    }

    public TCapabilityType getCapabilityType() {
        return capabilityType;
    }

    public void setCapabilityType(TCapabilityType capabilityType) {
        this.capabilityType = capabilityType;
    }

    public Date getPauseUntilTime() {
        return pauseUntilTime;
    }

    public void setPauseUntilTime(Date pauseUntilTime) {
        this.pauseUntilTime = pauseUntilTime;
    }

    public Set<TCapabilityProviderStatus> getProviderStatuses() {
        return providerStatuses;
    }

    public void setProviderStatuses(Set<TCapabilityProviderStatus> providerStatuses) {
        this.providerStatuses = providerStatuses;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("TCapability [");

        sb.append("capabilityType=").append(this.capabilityType);
        sb.append(", pauseUntilTime=").append(this.pauseUntilTime);
        sb.append(", providerStatuses=").append(this.providerStatuses);
        sb.append("]");

        return sb.toString();
    }
}
