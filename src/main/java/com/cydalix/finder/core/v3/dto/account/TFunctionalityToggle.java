/*
 * Carries a named on/off toggle for one TFeatureType, together with free-text descriptions of its
 * purpose, core and UI behavior, related API methods and a property name. It has only the implicit
 * no-arg constructor, so every field starts null or false and is filled through setters. toString
 * prints all fields, and null ones appear as the text null.
 */
package com.cydalix.finder.core.v3.dto.account;

import java.io.Serializable;

/**
 * Describes a functionality toggle for a feature type.
 */
public class TFunctionalityToggle implements Serializable {

    /**
     * Fixed so serialized forms stay readable after compatible field changes; it must change if
     * the fields change incompatibly.
     */
    private static final long serialVersionUID = -788622110725520857L;

    private TFeatureType featureType;
    /**
     * Defaults to false, so a toggle whose flag is never set reads as disabled.
     */
    private boolean enabled;

    private String name;
    private String purpose;
    private String coreBehavior;
    private String uiBehavior;
    private String relevantAPIMethods;

    /**
     * Declared apart from the descriptive strings and printed last by toString.
     */
    private String propertyName;

    public TFeatureType getFeatureType() {
        return featureType;
    }

    public void setFeatureType(TFeatureType featureType) {
        this.featureType = featureType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getCoreBehavior() {
        return coreBehavior;
    }

    public void setCoreBehavior(String coreBehavior) {
        this.coreBehavior = coreBehavior;
    }

    public String getUiBehavior() {
        return uiBehavior;
    }

    public void setUiBehavior(String uiBehavior) {
        this.uiBehavior = uiBehavior;
    }

    public String getRelevantAPIMethods() {
        return relevantAPIMethods;
    }

    public void setRelevantAPIMethods(String relevantAPIMethods) {
        this.relevantAPIMethods = relevantAPIMethods;
    }

    @Override
    public String toString() {
        // Appends name first, and featureType and enabled after the descriptions, an order that
        // differs from the field order.
        StringBuilder builder =
                new StringBuilder("TFunctionalityToggle" + " [name=").append(name).append(", purpose=").append(purpose)
                        .append(", coreBehavior=").append(coreBehavior).append(", uiBehavior=").append(uiBehavior)
                        .append(", relevantAPIMethods=").append(relevantAPIMethods).append(", featureType=")
                        .append(featureType).append(", enabled=").append(enabled).append(", propertyName=")
                        .append(propertyName).append("]");
        return builder.toString();
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

}
