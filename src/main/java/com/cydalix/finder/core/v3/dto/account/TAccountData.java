/*
 * Describes one parent account as a plain serializable bean: identity and contact strings, message
 * settings, locale and time zone, a payment scheme, and a map from each feature type to its
 * status. The full constructor assigns every field in declaration order and the setters replace
 * single fields, so an instance may be built all at once or field by field. The list and map are
 * kept by reference rather than copied, so changes the caller makes after construction show
 * through the getters.
 */
package com.cydalix.finder.core.v3.dto.account;

import com.cydalix.finder.core.v3.dto.TMessageSetting;
import com.cydalix.finder.core.v3.dto.TPaymentScheme;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The parent account: contact data, settings and the status of each feature.
 */
public class TAccountData implements Serializable {
    /**
     * Zero after the no-argument constructor until setId is called.
     */
    private long id;
    private String name;
    private String accountMdn;
    private String email;
    private List<TMessageSetting> messageSettings;
    private String locale;
    private String timezone;
    private String zipcode;
    /**
     * An int with no range check here; zero after the no-argument constructor.
     */
    private int lowAccuracyThreshold;
    /**
     * Keyed by TFeatureType, so each feature has at most one TStatus; a feature absent from the
     * map gives null from get, which callers must tell apart from a stored status.
     */
    private Map<TFeatureType, TStatus> features;
    private TPaymentScheme paymentScheme;
    private String alternateContactMdn;

    public TAccountData() {
    }

    /**
     * Twelve arguments in field order; accountMdn, email and alternateContactMdn are all Strings
     * among other Strings, so swapped arguments compile but store the wrong values.
     */
    public TAccountData(long id, String name, String accountMdn, String email, List<TMessageSetting> messageSettings, String locale, String timezone, String zipcode, int lowAccuracyThreshold, Map<TFeatureType, TStatus> features, TPaymentScheme paymentScheme, String alternateContactMdn) {
        this.id = id;
        this.name = name;
        this.accountMdn = accountMdn;
        this.email = email;
        this.messageSettings = messageSettings;
        this.locale = locale;
        this.timezone = timezone;
        this.zipcode = zipcode;
        this.lowAccuracyThreshold = lowAccuracyThreshold;
        this.features = features;
        this.paymentScheme = paymentScheme;
        this.alternateContactMdn = alternateContactMdn;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountMdn() {
        return accountMdn;
    }

    public void setAccountMdn(String accountMdn) {
        this.accountMdn = accountMdn;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<TMessageSetting> getMessageSettings() {
        return messageSettings;
    }

    public void setMessageSettings(List<TMessageSetting> messageSettings) {
        this.messageSettings = messageSettings;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public int getLowAccuracyThreshold() {
        return lowAccuracyThreshold;
    }

    public void setLowAccuracyThreshold(int lowAccuracyThreshold) {
        this.lowAccuracyThreshold = lowAccuracyThreshold;
    }

    public Map<TFeatureType, TStatus> getFeatures() {
        return features;
    }

    public void setFeatures(Map<TFeatureType, TStatus> features) {
        this.features = features;
    }

    public TPaymentScheme getPaymentScheme() {
        return paymentScheme;
    }

    public void setPaymentScheme(TPaymentScheme paymentScheme) {
        this.paymentScheme = paymentScheme;
    }

    public String getAlternateContactMdn() {
        return alternateContactMdn;
    }

    public void setAlternateContactMdn(String alternateContactMdn) {
        this.alternateContactMdn = alternateContactMdn;
    }
}
