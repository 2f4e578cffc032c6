/*
 * Mutable serializable record of a carrier-billed plan's state: a trial flag, the billing cycle
 * and trial end dates, and a concluding flag. The Date objects are held by reference, so a change
 * to a Date that was passed in or returned shows up here.
 */
package com.cydalix.finder.core.v3.dto.billing;

import java.io.Serializable;
import java.util.Date;

public class TCarrierBillingPlanDetails implements Serializable {
    /**
     * Starts false and changes only through setInTrial.
     */
    private boolean inTrial;
    private Date billingCycleEndDate;
    private Date trialEndDate;
    private boolean concluding;

    /**
     * inTrial is not a parameter here, so it stays false until setInTrial is called.
     */
    public TCarrierBillingPlanDetails(final Date billingCycleEndDate, final Date trialEndDate,
                                      final boolean concluding) {
        this.billingCycleEndDate = billingCycleEndDate;
        this.trialEndDate = trialEndDate;
        this.concluding = concluding;
    }

    /**
     * Leaves both dates null and both flags false.
     */
    public TCarrierBillingPlanDetails() {
    }

    public Date getBillingCycleEndDate() {
        return billingCycleEndDate;
    }

    public void setBillingCycleEndDate(final Date billingCycleEndDate) {
        this.billingCycleEndDate = billingCycleEndDate;
    }

    public Date getTrialEndDate() {
        return trialEndDate;
    }

    public void setTrialEndDate(final Date trialEndDate) {
        this.trialEndDate = trialEndDate;
    }

    public boolean isConcluding() {
        return concluding;
    }

    public void setConcluding(final boolean concluding) {
        this.concluding = concluding;
    }

    public boolean isInTrial() {
        return inTrial;
    }

    public void setInTrial(final boolean inTrial) {
        this.inTrial = inTrial;
    }
}
