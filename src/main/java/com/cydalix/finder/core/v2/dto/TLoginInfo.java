/*
 * Bundles the allowed permissions, a status for each feature type, and timezone and locale kept as
 * unparsed strings.
 */
package com.cydalix.finder.core.v2.dto;

import com.cydalix.finder.core.v2.dto.account.TFeatureType;
import com.cydalix.finder.core.v2.dto.account.TStatus;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TLoginInfo implements Serializable {
    private List<TPermission> allowed;
    /**
     * Because features is a Map keyed by TFeatureType, each feature type has at most one status.
     */
    private Map<TFeatureType, TStatus> features;
    private String timezone;
    private String locale;

    public TLoginInfo() {
    }

    /**
     * Stores the list and map references without copying them.
     */
    public TLoginInfo(List<TPermission> allowed, Map<TFeatureType, TStatus> features, String timezone, String locale) {
        this.allowed = allowed;
        this.features = features;
        this.timezone = timezone;
        this.locale = locale;
    }

    public List<TPermission> getAllowed() {
        return allowed;
    }

    public void setAllowed(List<TPermission> allowed) {
        this.allowed = allowed;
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

    public Map<TFeatureType, TStatus> getFeatures() {
        return features;
    }

    public void setFeatures(Map<TFeatureType, TStatus> features) {
        this.features = features;
    }

    @Override
    public String toString() {
        // Prints the list and map through their own toString, so the output depends on their
        // implementations. A null field appears as the text null.
        return "TLoginInfo [allowed=" + allowed + ", features=" + features + ", timezone=" + timezone + ", locale="
                + locale + "]";
    }
}
