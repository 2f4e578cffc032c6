/*
 * Builds, for each line, the notification rows a settings screen shows. notifSettingsList picks
 * the rows from the line's features and from whose phone it is, and each row pairs a MessageType
 * with the delivery ways offered for it. The display text starts null until setDisplayString fills
 * it.
 */
package com.fenlazo.finder.android.common.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row of a line's notification settings: the kind of notification, the ways it can be
 * delivered, and the text the screen shows for it.
 */
public class NotificationSettingData {

    /** A way a notification can be delivered. */
    public enum DELIVERY_TYPE {
        SMS,
        EMAIL,
        PUSH_NOTIFICATION
    }

    /** The CNI notifications about a child's phone, in display order. */
    private static final MessageType[] CHILD_TYPES = {
            MessageType.CNI_DISCONNECT,
            MessageType.CNI_LOCK_OVERRIDE,
            MessageType.CNI_UNKNOWN_CONTACT,
            MessageType.CNI_WATCHED_CONTACT,
            MessageType.CNI_NEW_CONTACT,
            MessageType.CNI_NEW_APP,
            MessageType.CNI_SCHOOL_HOURS,
            MessageType.CNI_LATE_NIGHT_HOURS
    };

    private final MessageType messageType;

    /**
     * Rows from notifSettingsList get a fixed-size Arrays.asList, so adding or removing a delivery
     * way throws UnsupportedOperationException, while replacing an element works.
     */
    private final List<DELIVERY_TYPE> deliveryTypes;

    private String displayString;

    public NotificationSettingData(MessageType messageType, List<DELIVERY_TYPE> deliveryTypes) {
        this.messageType = messageType;
        this.deliveryTypes = deliveryTypes;
    }

    public final MessageType getMessageType() {
        return messageType;
    }

    public final List<DELIVERY_TYPE> getDeliveryTypes() {
        return deliveryTypes;
    }

    public final String getDisplayString() {
        return displayString;
    }

    public final void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    /**
     * The settings rows for the features. For CNI: on a child's line the notifications about the
     * phone, then the weekly summary; none on the account holder's own line. The limit (threshold)
     * notifications are not listed: the v3 server keeps no settings for them. Notifications about
     * the phone go by text or email; the weekly summary by email only.
     */
    public static List<NotificationSettingData> notifSettingsList(List<FeatureType> features, boolean isOwnPhone) {
        List<NotificationSettingData> list = new ArrayList<NotificationSettingData>();
        // A null feature list, or one without CNI, gives an empty list; [LOCATOR] yields no rows.
        if (features == null || !features.contains(FeatureType.CNI)) {
            return list;
        }
        // On the holder's own line both blocks are skipped, so the list stays empty even with CNI.
        // With [CNI] on a child's line the result is nine rows: the eight in CHILD_TYPES order
        // with text and email, then the weekly summary with email.
        if (!isOwnPhone) {
            for (MessageType type : CHILD_TYPES) {
                list.add(new NotificationSettingData(type, Arrays.asList(DELIVERY_TYPE.SMS, DELIVERY_TYPE.EMAIL)));
            }
        }
        if (!isOwnPhone) {
            list.add(new NotificationSettingData(MessageType.CNI_WEEKLY_SUMMARY_EMAIL,
                    Arrays.asList(DELIVERY_TYPE.EMAIL)));
        }
        return list;
    }
}
