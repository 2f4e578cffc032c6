/*
 * Pairs a device number string with the TDeviceNumberType saying which kind of identifier it is;
 * both are stored as given and may be null after the no-argument constructor.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * A number that identifies a device: its phone number (MSISDN), IMSI or IMEI.
 */
public class TDeviceNumber implements Serializable {
    /**
     * Kept as a String, so leading zeros and a plus sign survive as written.
     */
    private String number;
    private TDeviceNumberType type;

    public TDeviceNumber() {
    }

    public TDeviceNumber(String number, TDeviceNumberType type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public TDeviceNumberType getType() {
        return type;
    }

    public void setType(TDeviceNumberType type) {
        this.type = type;
    }
}
