package com.cydalix.finder.core.v2.dto.cni;

import com.cydalix.finder.core.v2.dto.TMessageType;
import com.cydalix.finder.core.v2.dto.TNotificationDeliveryType;

import java.io.Serializable;
import java.util.Map;

/**
 *
 * Represents information about the CNI features for a particular asset.
 *
 */
public class TCNIAssetFeatureInfo implements Serializable
{
  /**
   * False unless set explicitly.
   */
  private boolean lockOverrideAllowed;
  /**
   * Null until setNotificationSettings is called. The getter hands back this same map, so a caller
   * that changes it changes this object.
   */
  private Map<TMessageType, TNotificationDeliveryType> notificationSettings;

  /**
   * Gets the notification delivery type configured for each TMessageType.
   * @return map from message type to its delivery type.
   */
  public Map<TMessageType, TNotificationDeliveryType> getNotificationSettings()
  {
    return notificationSettings;
  }

  public void setNotificationSettings(Map<TMessageType, TNotificationDeliveryType> notificationSettings)
  {
    this.notificationSettings = notificationSettings;
  }

  public void setLockOverrideAllowed(boolean lockOverrideAllowed)
  {
    this.lockOverrideAllowed = lockOverrideAllowed;
  }

  public boolean isLockOverrideAllowed()
  {
    return lockOverrideAllowed;
  }

  @Override
  public String toString()
  {
    // A null map prints as "null" here.
    return "TCNIAssetFeatureInfo{" +
           "lockOverrideAllowed=" + lockOverrideAllowed +
           ", notificationSettings=" + notificationSettings +
           '}';
  }
}
