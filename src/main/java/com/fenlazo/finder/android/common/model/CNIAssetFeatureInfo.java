/*
 * Holds a line's CNI settings, built either empty or from the server's TCNIAssetFeatureInfo, with
 * each notification entry's key and value converted by their own fromV3.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TMessageType;
import com.cydalix.finder.core.v3.dto.TNotificationDeliveryType;
import com.cydalix.finder.core.v3.dto.cni.TCNIAssetFeatureInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A line's CNI settings: whether the child may override a lock, and how each kind of
 * notification about the line is delivered.
 */
public class CNIAssetFeatureInfo {

    private boolean lockOverrideAllowed;

    private Map<MessageType, NotificationDeliveryType> notificationSettings =
            new HashMap<MessageType, NotificationDeliveryType>();

    /**
     * Starts with lock override off and no notification settings.
     */
    public CNIAssetFeatureInfo() {
    }

    public CNIAssetFeatureInfo(TCNIAssetFeatureInfo info) {
        lockOverrideAllowed = info.isLockOverrideAllowed();
        // A null settings map from the server leaves the map empty rather than null.
        if (info.getNotificationSettings() != null) {
            for (Map.Entry<TMessageType, TNotificationDeliveryType> entry : info.getNotificationSettings().entrySet()) {
                notificationSettings.put(MessageType.fromV3(entry.getKey()),
                        NotificationDeliveryType.fromV3(entry.getValue()));
            }
        }
    }

    public final boolean isLockOverrideAllowed() {
        return lockOverrideAllowed;
    }

    public final void setLockOverrideAllowed(boolean lockOverrideAllowed) {
        this.lockOverrideAllowed = lockOverrideAllowed;
    }

    public final Map<MessageType, NotificationDeliveryType> getNotificationSettings() {
        // Returns the live map, so edits by the caller change these settings.
        return notificationSettings;
    }

    public final void setNotificationSettings(Map<MessageType, NotificationDeliveryType> notificationSettings) {
        // Keeps the given map itself, not a copy; passing null makes getNotificationSettings
        // return null.
        this.notificationSettings = notificationSettings;
    }
}
