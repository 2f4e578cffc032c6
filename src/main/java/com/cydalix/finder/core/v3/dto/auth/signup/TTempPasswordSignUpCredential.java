/*
 * Has the same two string fields as TPhoneNumberPasswordAuthCredential but implements
 * TSignUpCredential, so it is a distinct type. Both fields may be null after the no-argument
 * constructor.
 */
package com.cydalix.finder.core.v3.dto.auth.signup;

/**
 * Opens a sign-up session with a phone number and the temporary password sent to it by SMS.
 */
public class TTempPasswordSignUpCredential implements TSignUpCredential {
    private String phoneNumber;
    private String password;

    public TTempPasswordSignUpCredential() {
    }

    /**
     * Order is phone number, then password; swapped Strings compile without warning.
     */
    public TTempPasswordSignUpCredential(String phoneNumber, String password) {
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
