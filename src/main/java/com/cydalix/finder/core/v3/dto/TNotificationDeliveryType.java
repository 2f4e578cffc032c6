/*
 * Holds four independent flags, one per channel; any mix may be set, and all four false means no
 * channel is chosen. The no-argument constructor leaves every flag false, so a channel stays off
 * until its setter or the four-argument constructor turns it on.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * The channels a notification is delivered on.
 */
public class TNotificationDeliveryType implements Serializable {
    private boolean sms;
    private boolean email;
    private boolean pushNotification;
    /**
     * Its own flag, separate from sms, so setting one never implies the other.
     */
    private boolean alternateContactSms;

    public TNotificationDeliveryType() {
    }

    /**
     * Arguments come in field order: sms, email, push, alternate-contact SMS; e.g. (true, false,
     * false, true) picks SMS and alternate-contact SMS only.
     */
    public TNotificationDeliveryType(boolean sms, boolean email, boolean pushNotification, boolean alternateContactSms) {
        this.sms = sms;
        this.email = email;
        this.pushNotification = pushNotification;
        this.alternateContactSms = alternateContactSms;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(boolean pushNotification) {
        this.pushNotification = pushNotification;
    }

    public boolean isAlternateContactSms() {
        return alternateContactSms;
    }

    public void setAlternateContactSms(boolean alternateContactSms) {
        this.alternateContactSms = alternateContactSms;
    }
}
