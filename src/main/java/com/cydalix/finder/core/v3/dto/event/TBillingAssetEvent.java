/*
 * Asset event describing a billing change: what happened, for which billed feature, and in which
 * role.
 */
package com.cydalix.finder.core.v3.dto.event;

import com.cydalix.finder.core.v3.dto.TDeviceNumber;

import java.util.Date;

public final class TBillingAssetEvent extends TAssetEvent {
    
    protected TBillingEventType eventType;
    protected TBilledFeatureType serviceType;
    protected TBilledRole roleType;

    public TBillingAssetEvent() {
    }

    public TBillingAssetEvent(
            Date timestamp, Long locateRequestId, String displayName, TDeviceNumber assetNumber,
            TBillingEventType eventType, TBilledFeatureType serviceType, TBilledRole roleType) {

        // The event type is fixed to BILLING_ASSET, so callers cannot pass one.
        super(TEventType.BILLING_ASSET, timestamp, locateRequestId, displayName, assetNumber);
        this.eventType = eventType;
        this.serviceType = serviceType;
        this.roleType = roleType;
    }

    @Override
    public String toString() {
        // Prints only the three billing fields, not the inherited timestamp or asset data.
        return "TBillingAssetEvent [eventType=" + eventType + ", serviceType=" + serviceType + ", roleType=" + roleType + "]";
    }

}
