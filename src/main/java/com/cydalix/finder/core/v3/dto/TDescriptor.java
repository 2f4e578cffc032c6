/*
 * Pairs an identifying value with the Type saying how to read it; the enum has only PHONENUMBER,
 * so every descriptor is a phone number unless type is left null.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * Identifies a user by a value of a given type, e.g. a phone number.
 */
public class TDescriptor implements Serializable {
    private String value;
    /**
     * Null after the no-argument constructor until setType is called.
     */
    private Type type;

    public TDescriptor() {
    }

    public TDescriptor(String value, Type type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /** The kind of value a descriptor holds. */
    public enum Type {
        PHONENUMBER
    }
}
