/*
 * Carries the state of a carrier-billed plan: whether it is in a trial, when the current billing
 * cycle and the trial end, and whether the plan is concluding.
 */
package com.cydalix.finder.core.v2.dto.billing;

import java.io.Serializable;
import java.util.Date;

public class TCarrierBillingPlanDetails implements Serializable
{
  private boolean inTrial;
  /**
   * Dates are kept by reference, so changing a Date obtained from a getter also changes this
   * object.
   */
  private Date billingCycleEndDate;
  private Date trialEndDate;
  private boolean concluding;

  /**
   * inTrial is not a parameter here, so it keeps its default of false until setInTrial is called.
   */
  public TCarrierBillingPlanDetails(Date billingCycleEndDate, Date trialEndDate, boolean concluding)
  {
    this.billingCycleEndDate = billingCycleEndDate;
    this.trialEndDate = trialEndDate;
    this.concluding = concluding;
  }

  /**
   * Leaves both dates null and both flags false.
   */
  public TCarrierBillingPlanDetails()
  {
  }

  public Date getBillingCycleEndDate()
  {
    return billingCycleEndDate;
  }

  public void setBillingCycleEndDate(Date billingCycleEndDate)
  {
    this.billingCycleEndDate = billingCycleEndDate;
  }

  public Date getTrialEndDate()
  {
    return trialEndDate;
  }

  public void setTrialEndDate(Date trialEndDate)
  {
    this.trialEndDate = trialEndDate;
  }

  public boolean isConcluding()
  {
    return concluding;
  }

  public void setConcluding(boolean concluding)
  {
    this.concluding = concluding;
  }

  public boolean isInTrial()
  {
    return inTrial;
  }

  public void setInTrial(boolean inTrial)
  {
    this.inTrial = inTrial;
  }
}
