/*
 * Holds one alias string; the no-argument constructor and setter let the object be built field by
 * field.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * A name under which a contact is known on the child's device.
 */
public class TContactAlias implements Serializable {
    private String alias;

    public TContactAlias() {
    }

    public TContactAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
