/*
 * Serializable description of a client application: its platform type, an identifier, a display
 * name, description text and a safeList flag. Every field can be changed through a setter. None is
 * validated, so any reference may be null.
 */
package com.cydalix.finder.core.v3.dto.dwd;

import java.io.Serializable;

public class TClientApplicationDescription implements Serializable {

    private TChildClientType clientType;
    private String identifier;
    private String displayName;
    private String description;
    private boolean safeList;

    /**
     * Leaves every reference null and safeList false.
     */
    public TClientApplicationDescription() {
    }

    /**
     * Assigns all five values in order, and no field is derived from another.
     */
    public TClientApplicationDescription(final TChildClientType clientType, final String identifier,
            final String displayName, final String description, final boolean safeList) {
        this.clientType = clientType;
        this.identifier = identifier;
        this.displayName = displayName;
        this.description = description;
        this.safeList = safeList;
    }

    public TChildClientType getClientType() {
        return clientType;
    }

    public void setClientType(final TChildClientType clientType) {
        this.clientType = clientType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public boolean isSafeList() {
        return safeList;
    }

    public void setSafeList(final boolean safeList) {
        this.safeList = safeList;
    }

    @Override
    public String toString() {
        // Text fields appear in single quotes while the enum and the flag do not, giving output
        // such as clientType=ANDROID, identifier='x', safeList=true.
        return "TClientApplicationDescription{" +
                "clientType=" + clientType +
                ", identifier='" + identifier + '\'' +
                ", displayName='" + displayName + '\'' +
                ", description='" + description + '\'' +
                ", safeList=" + safeList +
                '}';
    }
}
