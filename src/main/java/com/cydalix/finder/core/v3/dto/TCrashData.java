/*
 * Serializable pair of a string and a byte array, with equals and hashCode based on the array
 * contents rather than the reference.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;
import java.util.Arrays;

public class TCrashData implements Serializable {

    private String stringValue;
    private byte[] byteValue;

    public TCrashData()
    {
    }

    public TCrashData(String stringValue, byte[] byteValue)
    {
        this.stringValue = stringValue;
        this.byteValue = byteValue;
    }

    public String getStringValue()
    {
        return stringValue;
    }

    public void setStringValue(String stringValue)
    {
        this.stringValue = stringValue;
    }

    /**
     * The stored array itself is returned, so changing its bytes changes equals and hashCode
     * results.
     */
    public byte[] getByteValue()
    {
        return byteValue;
    }

    public void setByteValue(byte[] byteValue)
    {
        this.byteValue = byteValue;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // getClass is compared, so a subclass instance never equals a TCrashData.
        if (o == null || getClass() != o.getClass()) return false;

        TCrashData that = (TCrashData) o;

        // Arrays.equals treats two null arrays as equal and otherwise compares element by element.
        if (!Arrays.equals(byteValue, that.byteValue)) return false;
        if (stringValue != null ? !stringValue.equals(that.stringValue) : that.stringValue != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = stringValue != null ? stringValue.hashCode() : 0;
        // Example: a null string with an empty array gives 31*0 + Arrays.hashCode(new byte[0]) =
        // 1, and both null gives 0.
        result = 31 * result + (byteValue != null ? Arrays.hashCode(byteValue) : 0);
        return result;
    }
}
