/*
 * Pairs a string with a byte array and compares by content rather than identity, so equal text and
 * equal bytes make two instances equal.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Represents crash data.
 */
public class TCrashData implements Serializable {

    private String stringValue;
    private byte[] byteValue;

    public TCrashData() {
    }

    /**
     * Keeps the caller's array reference, so later writes to that array change this object's
     * equality and hash code.
     */
    public TCrashData(String stringValue, byte[] byteArray) {
        this.stringValue = stringValue;
        this.byteValue = byteArray;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public byte[] getByteValue() {
        return byteValue;
    }

    public void setByteValue(byte[] byteValue) {
        this.byteValue = byteValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final TCrashData that = (TCrashData) o;

        // Arrays.equals compares element by element and treats two null arrays as equal. The
        // string test passes when both strings are null or equal.
        return Arrays.equals(byteValue, that.byteValue) && !(stringValue != null ?
                !stringValue.equals(that.stringValue) : that.stringValue != null);

    }

    @Override
    public int hashCode() {
        int result = stringValue != null ? stringValue.hashCode() : 0;
        result = 31 * result + (byteValue != null ? Arrays.hashCode(byteValue) : 0);
        return result;
    }
}
