/*
 * Serializable with no fields; only a no-argument constructor is defined.
 */
package com.cydalix.finder.core.v3.dto.billing;

import java.io.Serializable;

/**
 * Plan details of an account billed directly.
 */
public class TDirectBillingPlanDetails implements Serializable {
    public TDirectBillingPlanDetails() {
    }
}
