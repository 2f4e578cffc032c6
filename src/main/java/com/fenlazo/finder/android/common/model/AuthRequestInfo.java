/*
 * Carries the sign-in inputs: the constructor fixes carrier, feature, number and password. The
 * optional parts, namely account number, credential type, temporary-password flag, single sign-on
 * token and whether to reuse a saved one, are set afterwards through setters before the request is
 * used.
 */
package com.fenlazo.finder.android.common.model;

/**
 * A sign-in request: the carrier, the feature signed in for, the phone number and password, and
 * for a sign-up with a temporary password the credential type and the account's number.
 */
public class AuthRequestInfo {

    private Carrier carrier;

    private FeatureType featureType;

    private String mdn;

    private String password;

    private String accountMdn;

    private CredentialType credentialType;

    /**
     * A Boolean so that unset (null) stays distinct from an explicit false.
     */
    private Boolean isTempPassword;

    private String ssoToken;

    /**
     * Defaults to false, so the saved token is used only after useSavedSsoToken(true).
     */
    private boolean useSavedSsoToken;

    public AuthRequestInfo(Carrier carrier, FeatureType featureType, String mdn, String password) {
        this.carrier = carrier;
        this.featureType = featureType;
        this.mdn = mdn;
        this.password = password;
        // Defaults the account number to the signing-in number until setAccountMdn replaces it.
        this.accountMdn = mdn;
    }

    public final Carrier getCarrier() {
        return carrier;
    }

    public final FeatureType getFeatureType() {
        return featureType;
    }

    public final String getMdn() {
        return mdn;
    }

    public final String getPassword() {
        return password;
    }

    public final String getAccountMdn() {
        return accountMdn;
    }

    public final void setAccountMdn(String accountMdn) {
        this.accountMdn = accountMdn;
    }

    /**
     * Null until setCredentialType is called; the constructor does not set it.
     */
    public final CredentialType getCredentialType() {
        return credentialType;
    }

    public final void setCredentialType(CredentialType credentialType) {
        this.credentialType = credentialType;
    }

    /**
     * True when the password is a temporary one sent by text; null when not said.
     */
    public final Boolean getIsTempPassword() {
        return isTempPassword;
    }

    public final void setIsTempPassword(Boolean isTempPassword) {
        this.isTempPassword = isTempPassword;
    }

    /**
     * A single sign-on token to sign in with instead of a password; null when there is none.
     */
    public final String getSsoToken() {
        return ssoToken;
    }

    public final void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    /**
     * True when the sign-in should use the single sign-on token the connection saved earlier.
     */
    public final boolean isUseSavedSsoToken() {
        return useSavedSsoToken;
    }

    public final void useSavedSsoToken(boolean useSavedSsoToken) {
        this.useSavedSsoToken = useSavedSsoToken;
    }
}
