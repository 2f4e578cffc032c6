/*
 * Collects the sign-in outcome field by field through setters; session type and account status
 * stay null until set, while the mdn list is never null.
 */
package com.fenlazo.finder.android.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a sign-in or sign-up: the kind of session opened, for a temporary-password
 * sign-up whether an account can be opened, and the phone numbers the account could be opened
 * for.
 */
public class AuthResultInfo {

    private AuthSessionType authSessionType;

    private AccountAvailabilityStatus accountStatus;

    /**
     * Starts empty so callers can iterate without a null check.
     */
    private List<String> potentialMdns = new ArrayList<String>();

    public AuthResultInfo() {
    }

    public final AuthSessionType getAuthSessionType() {
        return authSessionType;
    }

    public final void setAuthSessionType(AuthSessionType authSessionType) {
        this.authSessionType = authSessionType;
    }

    public final AccountAvailabilityStatus getAccountStatus() {
        return accountStatus;
    }

    public final void setAccountStatus(AccountAvailabilityStatus accountStatus) {
        this.accountStatus = accountStatus;
    }

    public final List<String> getPotentialMdns() {
        return potentialMdns;
    }

    public final void setPotentialMdns(List<String> potentialMdns) {
        // A null list is replaced by an empty one; any other list is kept as given, not copied,
        // and getPotentialMdns returns that same list.
        this.potentialMdns = potentialMdns == null ? new ArrayList<String>() : potentialMdns;
    }
}
