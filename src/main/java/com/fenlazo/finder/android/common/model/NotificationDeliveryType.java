/*
 * Converts delivery settings to and from the server's TNotificationDeliveryType, flag by flag.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TNotificationDeliveryType;

/**
 * The delivery setting the connection reads and writes.
 */
public class NotificationDeliveryType extends NotificationDeliveryTypeBase {

    public NotificationDeliveryType() {
        super();
    }

    public NotificationDeliveryType(boolean sms, boolean email, boolean pushNotification,
                                    boolean alternateContactSms) {
        super(sms, email, pushNotification, alternateContactSms);
    }

    public TNotificationDeliveryType toV3() {
        // Flags go in the order sms, email, push and alternate-contact text, which must match the
        // order of the TNotificationDeliveryType constructor.
        return new TNotificationDeliveryType(sms, email, pushNotification, alternateContactSms);
    }

    public static NotificationDeliveryType fromV3(TNotificationDeliveryType type) {
        // Null gives null; otherwise a new object gets the four flags copied, so fromV3(x.toV3())
        // has the same flags as x.
        return type == null ? null : new NotificationDeliveryType(type.isSms(), type.isEmail(),
                type.isPushNotification(), type.isAlternateContactSms());
    }
}
