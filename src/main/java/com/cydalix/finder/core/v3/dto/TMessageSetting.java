package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;
import java.util.List;

public class TMessageSetting implements Serializable
{
    private TMessageType type;
    private TNotificationDeliveryType deliveryType;

    public TMessageSetting(){}

    public TMessageSetting(TMessageType type, TNotificationDeliveryType deliveryType)
    {
        this.type = type;
        this.deliveryType = deliveryType;
    }

    public TMessageType getType()
    {
        return type;
    }

    public void setType(TMessageType type)
    {
        this.type = type;
    }

    public TNotificationDeliveryType getDeliveryType()
    {
        return deliveryType;
    }

    public void setDeliveryType(TNotificationDeliveryType deliveryType)
    {
        this.deliveryType = deliveryType;
    }

    /**
     * Get the delivery type that matches the input message type.
     *
     * @param settings      the list of message settings for a client
     * @param messageType   the message type to check for
     * @return              the delivery type for matching message type, or null if messageType could not be found
     */
    public static TNotificationDeliveryType getDeliveryType(List<TMessageSetting> settings, TMessageType messageType)
    {
        // A null list or type returns null, the same as no match, so callers cannot tell these
        // cases apart.
        if(settings == null || messageType==null)
            return null;

        // Returns the first matching entry, so later duplicates for the same type are ignored. A
        // null element in the list throws NullPointerException.
        for(TMessageSetting setting: settings)
        {
            // Enum constants are singletons, so identity comparison is exact here.
            if (setting.getType() == messageType)
                return setting.getDeliveryType();
        }

        // we did not find it, just return null.
        return null;
	}
}
