/*
 * Holds six strings for a new account. They are set together through the six-argument constructor
 * or one by one through the setters, and nothing here validates or trims them. The no-argument
 * constructor leaves every field null.
 */
package com.cydalix.finder.core.v3.dto.signup;

import java.io.Serializable;

/**
 * The parent's details for a new account.
 */
public class TUserSignUpInfo implements Serializable {
    private String name;
    /**
     * Kept as a plain String in memory and, as a field of a Serializable class, written out with
     * the rest of the object.
     */
    private String password;
    private String email;
    private String zipcode;
    private String timezone;
    private String locale;

    public TUserSignUpInfo() {
    }

    /**
     * All six parameters are Strings, so swapping two, say email and zipcode, still compiles; keep
     * the order name, password, email, zipcode, timezone, locale.
     */
    public TUserSignUpInfo(String name, String password, String email, String zipcode, String timezone, String locale) {
        this.name = name;
        this.password = password;
        this.email = email;
        this.zipcode = zipcode;
        this.timezone = timezone;
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
