/*
 * Records, for one provider, whether a capability works and the reasons it does not.
 * TAssetFeatureStatus treats any true status as enabled and merges the reason sets.
 */
package com.cydalix.finder.core.v3.dto.account;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Without equals or hashCode overrides, a HashSet of these keeps every instance, even two with the
 * same provider and values.
 */
public class TCapabilityProviderStatus implements Serializable {

    private TProviderType providerType = null;
    /**
     * Defaults to false, so a provider stays disabled until set true.
     */
    private boolean status = false;
    /**
     * Empty by default so the addAll in getCapabilityUnavailableReasons works on no-arg instances.
     * As a set, it holds each reason once per provider.
     */
    private Set<TUnavailableReason> unavailableReasons = new HashSet<TUnavailableReason>();

    public TCapabilityProviderStatus() {
        super();
    }

    public TCapabilityProviderStatus(TProviderType providerType, boolean status,
            Set<TUnavailableReason> unavailableReasons) {
        super();
        this.providerType = providerType;
        this.status = status;
        this.unavailableReasons = unavailableReasons;
    }

    public TProviderType getProviderType() {
        return providerType;
    }

    public void setProviderType(TProviderType providerType) {
        this.providerType = providerType;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Set<TUnavailableReason> getUnavailableReasons() {
        return unavailableReasons;
    }

    public void setUnavailableReasons(Set<TUnavailableReason> unavailableReasons) {
        this.unavailableReasons = unavailableReasons;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("TCapabilityProviderStatus [");

        sb.append("providerType=").append(this.providerType);
        sb.append(", status=").append(this.status);
        sb.append(", unavailableReasons=").append(this.unavailableReasons);
        sb.append("]");

        return sb.toString();
    }
}
