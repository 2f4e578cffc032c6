/*
 * Carries sign-up input in final fields set once by the constructor and read back through getters.
 * Nothing is checked, so any argument may be null or empty.
 */
package com.fenlazo.finder.android.common.model;

import java.util.List;

/**
 * A request to open an account: the account's phone number and carrier, the features wanted (the
 * first is the one requested), and the holder's name, email, password, zip code and time zone.
 */
public class SignupRequestInfo {

    private final String accountMdn;

    private final Carrier carrier;

    /**
     * Kept as the caller's list, not copied, so later changes to that list also show through the
     * getter.
     */
    private final List<FeatureType> desiredFeatures;

    private final String displayName;

    private final String email;

    private final String password;

    private final String zipcode;

    private final String timezone;

    /**
     * Arguments are assigned in order with no checks or copies; swapping any of the six String
     * arguments still compiles but mixes up fields.
     */
    public SignupRequestInfo(String accountMdn, Carrier carrier, List<FeatureType> desiredFeatures,
                             String displayName, String email, String password, String zipcode,
                             String timezone) {
        this.accountMdn = accountMdn;
        this.carrier = carrier;
        this.desiredFeatures = desiredFeatures;
        this.displayName = displayName;
        this.email = email;
        this.password = password;
        this.zipcode = zipcode;
        this.timezone = timezone;
    }

    public final String getAccountMdn() {
        return accountMdn;
    }

    public final Carrier getCarrier() {
        return carrier;
    }

    public final List<FeatureType> getDesiredFeatures() {
        return desiredFeatures;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getEmail() {
        return email;
    }

    public final String getPassword() {
        return password;
    }

    public final String getZipcode() {
        return zipcode;
    }

    public final String getTimezone() {
        return timezone;
    }
}
