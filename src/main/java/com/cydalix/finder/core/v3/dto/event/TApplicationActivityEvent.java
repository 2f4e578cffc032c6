/*
 * Activity event that also records the application the activity concerns.
 */
package com.cydalix.finder.core.v3.dto.event;

import com.cydalix.finder.core.v3.dto.TActivityWindowType;
import com.cydalix.finder.core.v3.dto.TApplication;
import com.cydalix.finder.core.v3.dto.TDeviceNumber;
import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TTimeUnit;

import java.util.Date;
import java.util.Set;

public class TApplicationActivityEvent extends TActivityEvent {

    /**
     * Null after the no-arg constructor until setApplication is called.
     */
    private TApplication application;

    public TApplicationActivityEvent() {
    }

    /**
     * The window types arrive as a Set, so the superclass copies them into a new list, and a null
     * set leaves the list null.
     */
    public TApplicationActivityEvent(TEventType type, Date timestamp, Long locateRequestId, String displayName,
                                     TDeviceNumber assetNumber, TDuration duration, TTimeUnit originalPrecision,
                                     Set<TActivityWindowType> activityWindows, TApplication application) {
        super(type, timestamp, locateRequestId, displayName, assetNumber, duration, originalPrecision,
                activityWindows);
        this.application = application;
    }

    public TApplication getApplication() {
        return application;
    }

    public void setApplication(final TApplication application) {
        this.application = application;
    }

}
