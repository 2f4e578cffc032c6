/*
 * Records a location event raised by a button-press alert, carrying that alert's id beside the
 * location data or error handed to TLocationEvent. The full constructor fixes the event type to
 * TEventType.LOCATION_BUTTON_PRESS_ALERT.
 */
package com.cydalix.finder.core.v2.dto.event;

import com.cydalix.finder.core.v2.dto.TDeviceNumber;
import com.cydalix.finder.core.v2.dto.location.TLocateData;
import com.cydalix.finder.core.v2.dto.location.TLocateError;

import java.util.Date;

public class TButtonPressAlertEvent extends TLocationEvent
{
  /**
   * A primitive long, so an event built with the no-argument constructor reports id 0 rather than
   * null.
   */
  private long buttonPressAlertId;

  public TButtonPressAlertEvent()
  {
  }

  public TButtonPressAlertEvent(Date dateRecorded,
                                Long enrolledAssetId,
                                String description,
                                TDeviceNumber msisdn,
                                TLocateData locateData,
                                TLocateError locateError,
                                long buttonPressAlertId)
  {
    super(TEventType.LOCATION_BUTTON_PRESS_ALERT, dateRecorded, enrolledAssetId, description, msisdn, locateData, locateError);
    this.buttonPressAlertId = buttonPressAlertId;
  }

  public long getButtonPressAlertId()
  {
    return buttonPressAlertId;
  }

  public void setButtonPressAlertId(long buttonPressAlertId)
  {
    this.buttonPressAlertId = buttonPressAlertId;
  }
}
