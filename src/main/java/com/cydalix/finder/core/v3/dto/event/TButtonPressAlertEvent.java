/*
 * Location event for a button-press alert that carries the alert's numeric id alongside the
 * inherited locate data or error.
 */
package com.cydalix.finder.core.v3.dto.event;

import com.cydalix.finder.core.v3.dto.TDeviceNumber;
import com.cydalix.finder.core.v3.dto.location.TLocateData;
import com.cydalix.finder.core.v3.dto.location.TLocateError;

import java.util.Date;

public class TButtonPressAlertEvent extends TLocationEvent {

    /**
     * A primitive, so it reads 0 rather than null after the no-arg constructor.
     */
    private long buttonPressAlertId;

    public TButtonPressAlertEvent() {
    }

    public TButtonPressAlertEvent(Date timestamp, Long locateRequestId, String displayName, TDeviceNumber assetNumber,
                                  TLocateData locateData, TLocateError locateError, long buttonPressAlertId) {
        // The event type is fixed to LOCATION_BUTTON_PRESS_ALERT, so callers pass only the
        // remaining location fields.
        super(TEventType.LOCATION_BUTTON_PRESS_ALERT, timestamp, locateRequestId, displayName, assetNumber,
                locateData, locateError);

        this.buttonPressAlertId = buttonPressAlertId;
    }

    public long getButtonPressAlertId() {
        return buttonPressAlertId;
    }

    public void setButtonPressAlertId(final long buttonPressAlertId) {
        this.buttonPressAlertId = buttonPressAlertId;
    }
}
