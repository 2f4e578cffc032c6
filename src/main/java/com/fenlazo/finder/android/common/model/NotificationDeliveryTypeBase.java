/*
 * Holds four independent delivery flags, and any combination of them may be set, including none.
 */
package com.fenlazo.finder.android.common.model;

/**
 * How a kind of notification reaches the account holder: by text, email, push notification,
 * and/or text to the alternate contact number.
 */
public class NotificationDeliveryTypeBase {

    protected boolean sms;

    protected boolean email;

    protected boolean pushNotification;

    /**
     * NotificationSettingData.DELIVERY_TYPE has no value for this flag; only SMS, email and push
     * appear there.
     */
    protected boolean alternateContactSms;

    /**
     * All four flags start false.
     */
    public NotificationDeliveryTypeBase() {
    }

    /**
     * The flags are stored as given, in the same argument order that NotificationDeliveryType's
     * constructor and toV3 use.
     */
    public NotificationDeliveryTypeBase(boolean sms, boolean email, boolean pushNotification,
                                        boolean alternateContactSms) {
        this.sms = sms;
        this.email = email;
        this.pushNotification = pushNotification;
        this.alternateContactSms = alternateContactSms;
    }

    public final boolean isSms() {
        return sms;
    }

    public final void setSms(boolean sms) {
        this.sms = sms;
    }

    public final boolean isEmail() {
        return email;
    }

    public final void setEmail(boolean email) {
        this.email = email;
    }

    public final boolean isPushNotification() {
        return pushNotification;
    }

    public final void setPushNotification(boolean pushNotification) {
        this.pushNotification = pushNotification;
    }

    public final boolean isAlternateContactSms() {
        return alternateContactSms;
    }

    public final void setAlternateContactSms(boolean alternateContactSms) {
        this.alternateContactSms = alternateContactSms;
    }

    @Override
    public String toString() {
        // Uses short labels: push stands for pushNotification and altSms for alternateContactSms.
        return "[sms=" + sms + ", email=" + email + ", push=" + pushNotification + ", altSms="
                + alternateContactSms + "]";
    }
}
