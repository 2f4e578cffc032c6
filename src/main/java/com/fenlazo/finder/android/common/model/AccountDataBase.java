/*
 * Holds the account fields that subclasses fill in. The getters are final, so every subclass
 * exposes the fields the same way.
 */
package com.fenlazo.finder.android.common.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account: its id, holder's name, phone number, email, time zone, the status of
 * each feature, and the billing cycle when it is known (null otherwise).
 */
public class AccountDataBase {

    protected long id;

    protected String name;

    protected String accountMdn;

    protected String email;

    protected String timezone;

    /**
     * Starts empty and is never null, so getFeatureStatus needs no null check on the map.
     */
    protected Map<FeatureType, Status> features = new HashMap<FeatureType, Status>();

    protected BillingCycle billingCycle;

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getAccountMdn() {
        return accountMdn;
    }

    public final String getEmail() {
        return email;
    }

    public final String getTimezone() {
        return timezone;
    }

    /**
     * The status of the feature on the account; NOT_REQUESTED when the account does not list it.
     */
    public final Status getFeatureStatus(FeatureType featureType) {
        Status status = features.get(featureType);
        // A missing key and a key stored with a null value both read as NOT_REQUESTED, so callers
        // never receive null.
        return status == null ? Status.NOT_REQUESTED : status;
    }

    public final BillingCycle getBillingCycle() {
        return billingCycle;
    }
}
