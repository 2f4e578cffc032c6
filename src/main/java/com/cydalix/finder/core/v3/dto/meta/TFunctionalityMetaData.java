/*
 * Describes one switchable piece of functionality. It records a name, whether it is on by default,
 * its purpose, its core and UI behavior, the related API methods, a feature type and a property
 * name. No constructor is declared, so instances are built empty and then filled through the
 * setters.
 */
package com.cydalix.finder.core.v3.dto.meta;

import com.cydalix.finder.core.v3.dto.account.TFeatureType;

import java.io.Serializable;

public class TFunctionalityMetaData implements Serializable {

    /**
     * Fixed at 1L so that serialized instances stay readable while the class shape keeps this id.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * A primitive, so a new instance reads false until setDefaultEnabled is called.
     */
    private boolean defaultEnabled;
    private String purpose;
    private String coreBehavior;
    private String uiBehavior;
    /**
     * One free-form string rather than a list; callers that need separate method names must split
     * it themselves.
     */
    private String relevantAPIMethods;
    private TFeatureType featureType;
    /**
     * Held alongside name as its own value; nothing here derives one from the other.
     */
    private String propertyName;

    public TFeatureType getFeatureType() {
        return this.featureType;
    }

    public void setFeatureType(final TFeatureType featureType) {
        this.featureType = featureType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public boolean isDefaultEnabled() {
        return this.defaultEnabled;
    }

    public void setDefaultEnabled(final boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
    }

    public String getPurpose() {
        return this.purpose;
    }

    public void setPurpose(final String purpose) {
        this.purpose = purpose;
    }

    public String getCoreBehavior() {
        return this.coreBehavior;
    }

    public void setCoreBehavior(final String coreBehavior) {
        this.coreBehavior = coreBehavior;
    }

    public String getUiBehavior() {
        return this.uiBehavior;
    }

    public void setUiBehavior(final String uiBehavior) {
        this.uiBehavior = uiBehavior;
    }

    public String getRelevantAPIMethods() {
        return this.relevantAPIMethods;
    }

    public void setRelevantAPIMethods(final String relevantAPIMethods) {
        this.relevantAPIMethods = relevantAPIMethods;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public void setPropertyName(final String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String toString() {
        // The text begins with TFunctionalityToggle instead of the class name, and it prints
        // defaultEnabled after featureType rather than in field order, so matching log lines must
        // use this exact layout.
        return "TFunctionalityToggle [name=" + this.name + ", purpose=" + this.purpose + ", coreBehavior=" +
                this.coreBehavior +
                ", uiBehavior=" + this.uiBehavior + ", relevantAPIMethods=" + this.relevantAPIMethods + ", featureType=" +
                this.featureType
                + ", defaultEnabled=" + this.defaultEnabled + ", propertyName=" + this.propertyName + "]";
    }
}
