/*
 * Holds one direct-billing and one carrier-billing plan details object together, so both travel or
 * serialize as a single value. Nothing checks either value, so either may be null.
 */
package com.cydalix.finder.core.v2.dto.billing;

import java.io.Serializable;

public class TBillingDetailsContainer implements Serializable
{
  private TDirectBillingPlanDetails directBilling;
  private TCarrierBillingPlanDetails carrierBilling;

  public TBillingDetailsContainer(
    TDirectBillingPlanDetails directBilling, TCarrierBillingPlanDetails carrierBilling)
  {
    this.directBilling = directBilling;
    this.carrierBilling = carrierBilling;
  }

  /**
   * Leaves both plans null until the setters are called.
   */
  public TBillingDetailsContainer()
  {
  }

  public TDirectBillingPlanDetails getDirectBilling()
  {
    return directBilling;
  }

  public void setDirectBilling(TDirectBillingPlanDetails directBilling)
  {
    this.directBilling = directBilling;
  }

  public TCarrierBillingPlanDetails getCarrierBilling()
  {
    return carrierBilling;
  }

  public void setCarrierBilling(TCarrierBillingPlanDetails carrierBilling)
  {
    this.carrierBilling = carrierBilling;
  }
}
