/*
 * Records a billing event on an asset: what happened, which feature is billed and in which role.
 * The full constructor fixes the event type to TEventType.BILLING_ASSET and passes the shared
 * fields to TAssetEvent.
 */
package com.cydalix.finder.core.v2.dto.event;

import com.cydalix.finder.core.v2.dto.TDeviceNumber;

import java.util.Date;

public final class TBillingAssetEvent extends TAssetEvent
{
  /**
   * Protected, but because the class is final only same-package code can read these fields
   * directly.
   */
  protected TBillingEventType eventType;
  protected TBilledFeatureType serviceType;
  protected TBilledRole roleType;

  public TBillingAssetEvent()
  {
  }

  public TBillingAssetEvent(Date dateRecorded,
                            Long enrolledAssetId,
                            String description,
                            TDeviceNumber msisdn,
                            TBillingEventType eventType,
                            TBilledFeatureType serviceType,
                            TBilledRole roleType)
  {
    super(TEventType.BILLING_ASSET, dateRecorded, enrolledAssetId, description, msisdn);
    this.eventType = eventType;
    this.serviceType = serviceType;
    this.roleType = roleType;
  }

  /**
   * Prints only the three billing fields, so the date, asset id, description and number passed to
   * the superclass do not appear.
   */
  @Override
  public String toString()
  {
    return "TBillingAssetEvent" + " [eventType=" + eventType + ", serviceType=" + serviceType
                     + ", roleType=" + roleType + "]";
  }
}
