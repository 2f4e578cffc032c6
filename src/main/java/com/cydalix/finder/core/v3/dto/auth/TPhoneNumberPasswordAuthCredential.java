/*
 * Carries a phone number and a password string; as a TCredential it is Serializable, so both
 * fields travel whenever the object is serialized.
 */
package com.cydalix.finder.core.v3.dto.auth;

/**
 * Signs in with a phone number and its password.
 */
public class TPhoneNumberPasswordAuthCredential implements TCredential {
    private String phoneNumber;
    private String password;

    public TPhoneNumberPasswordAuthCredential() {
    }

    /**
     * Phone number first, password second; both are Strings, so swapped arguments compile without
     * warning.
     */
    public TPhoneNumberPasswordAuthCredential(String phoneNumber, String password) {
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
