/*
 * Serializable holder that pairs a direct-billing plan detail object with a carrier-billing one.
 * Neither reference is checked, so either or both may be null.
 */
package com.cydalix.finder.core.v3.dto.billing;

import java.io.Serializable;

public class TBillingDetailsContainer implements Serializable {

    private TDirectBillingPlanDetails directBilling;
    private TCarrierBillingPlanDetails carrierBilling;

    /**
     * Stores both references as given, with no copying or null checks.
     */
    public TBillingDetailsContainer(final TDirectBillingPlanDetails directBilling,
                                    final TCarrierBillingPlanDetails carrierBilling) {
        this.directBilling = directBilling;
        this.carrierBilling = carrierBilling;
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public TBillingDetailsContainer() {
    }

    public TDirectBillingPlanDetails getDirectBilling() {
        return directBilling;
    }

    public void setDirectBilling(final TDirectBillingPlanDetails directBilling) {
        this.directBilling = directBilling;
    }

    public TCarrierBillingPlanDetails getCarrierBilling() {
        return carrierBilling;
    }

    public void setCarrierBilling(final TCarrierBillingPlanDetails carrierBilling) {
        this.carrierBilling = carrierBilling;
    }
}
