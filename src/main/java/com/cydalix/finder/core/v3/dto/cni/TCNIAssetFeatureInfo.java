/*
 * Serializable carrier of an asset's lock-override permission and a per-message-type map of
 * notification delivery choices.
 */
package com.cydalix.finder.core.v3.dto.cni;

import com.cydalix.finder.core.v3.dto.TMessageType;
import com.cydalix.finder.core.v3.dto.TNotificationDeliveryType;

import java.io.Serializable;
import java.util.Map;

public class TCNIAssetFeatureInfo implements Serializable {
    private boolean lockOverrideAllowed;
    /**
     * Holds one delivery type per message type and stays null until it is set. The getter returns
     * the stored map itself, so edits made through it change this object.
     */
    private Map<TMessageType, TNotificationDeliveryType> notificationSettings;

    public Map<TMessageType, TNotificationDeliveryType> getNotificationSettings() {
        return notificationSettings;
    }

    public void setNotificationSettings(Map<TMessageType, TNotificationDeliveryType> notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    public void setLockOverrideAllowed(boolean lockOverrideAllowed) {
        this.lockOverrideAllowed = lockOverrideAllowed;
    }

    public boolean isLockOverrideAllowed() {
        return lockOverrideAllowed;
    }

    @Override
    public String toString() {
        // The map prints through its own toString, or as null when it is unset.
        return "TCNIAssetFeatureInfo{" +
                "lockOverrideAllowed=" + lockOverrideAllowed +
                ", notificationSettings=" + notificationSettings +
                '}';
    }
}
