/*
 * Pairs a message type with the channels used to deliver it, and offers a static lookup over a
 * list of such pairs.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;
import java.util.List;

public class TMessageSetting implements Serializable {
    private TMessageType type;
    private TNotificationDeliveryType deliveryType;

    public TMessageSetting() {
    }

    public TMessageSetting(TMessageType type, TNotificationDeliveryType deliveryType) {
        this.type = type;
        this.deliveryType = deliveryType;
    }

    public TMessageType getType() {
        return type;
    }

    public void setType(TMessageType type) {
        this.type = type;
    }

    public TNotificationDeliveryType getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(TNotificationDeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * Scans in list order and returns the first match, so if a type appears twice the earlier
     * entry wins. A null list, a null type or no match all give null, and entries whose own type
     * is null never match.
     */
    public static TNotificationDeliveryType getDeliveryType(List<TMessageSetting> settingList, TMessageType type) {
        if (settingList == null || type == null) {
            return null;
        }

        for (TMessageSetting setting : settingList) {
            if (setting.getType() == type) {
                return setting.getDeliveryType();
            }
        }

        return null;
    }
}
