/*
 * Adds a button-press alert id to a location event. The asset, name, locate result and last-moved
 * time are all handed to TLocationEvent.
 */
package com.cydalix.finder.core.v3.dto.location;

import java.io.Serializable;
import java.util.Date;

public class TButtonPressAlertEvent extends TLocationEvent implements Serializable {

    private long buttonPressAlertId;

    public TButtonPressAlertEvent() {

    }

    public TButtonPressAlertEvent(final long assetId, final String assetName, final long buttonPressAlertId, final TLocateResult result,
                                  final Date lastMovedTime) {
        // The parent constructor takes every argument except buttonPressAlertId, which is the only
        // state this subclass holds.
        super(assetId, assetName, result, lastMovedTime);
        this.buttonPressAlertId = buttonPressAlertId;
    }

    public long getButtonPressAlertId() {
        return this.buttonPressAlertId;
    }

    public void setButtonPressAlertId(final long buttonPressAlertId) {
        this.buttonPressAlertId = buttonPressAlertId;
    }
}
