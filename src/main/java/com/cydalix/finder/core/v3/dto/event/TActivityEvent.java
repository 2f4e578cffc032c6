/*
 * Extends the asset event with a duration, the time unit it was first measured in, and the
 * activity window types it falls into. Two constructors take the window types as either a List or
 * a Set. The Set form copies into a new ArrayList and delegates to the List form, so both end with
 * a List field.
 */
package com.cydalix.finder.core.v3.dto.event;

import com.cydalix.finder.core.v3.dto.TActivityWindowType;
import com.cydalix.finder.core.v3.dto.TDeviceNumber;
import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TTimeUnit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class TActivityEvent extends TAssetEvent {

    protected TDuration duration;
    protected TTimeUnit originalPrecision;
    /**
     * Null when not given. With the List constructor it keeps the caller's order; with the Set
     * constructor it follows the set's iteration order.
     */
    protected List<TActivityWindowType> activityWindowTypes;

    public TActivityEvent() {
    }

    /**
     * Keeps the passed list itself, without copying it.
     */
    public TActivityEvent(
            TEventType type, Date timestamp, Long locateRequestId,
            String displayName, TDeviceNumber assetNumber, TDuration duration,
            TTimeUnit originalPrecision, List<TActivityWindowType> activityWindowTypes
    ) {
        super(type, timestamp, locateRequestId, displayName, assetNumber);
        this.duration = duration;
        this.originalPrecision = originalPrecision;
        this.activityWindowTypes = activityWindowTypes;
    }

    public TActivityEvent(
            TEventType type, Date timestamp, Long locateRequestId,
            String displayName, TDeviceNumber assetNumber, TDuration duration,
            TTimeUnit originalPrecision, Set<TActivityWindowType> activityWindowTypes
    ) {
        // A null set stays null rather than becoming an empty list. A non-null set such as {A, B}
        // becomes a new ArrayList holding A and B in the set's iteration order.
        this(type, timestamp, locateRequestId, displayName, assetNumber, duration,
                originalPrecision, (activityWindowTypes == null) ? (List<TActivityWindowType>) null
                        : new ArrayList<TActivityWindowType>(activityWindowTypes)
        );
    }

    public TDuration getDuration() {
        return duration;
    }

    public void setDuration(TDuration duration) {
        this.duration = duration;
    }

    public TTimeUnit getOriginalPrecision() {
        return originalPrecision;
    }

    public void setOriginalPrecision(TTimeUnit originalPrecision) {
        this.originalPrecision = originalPrecision;
    }

    public List<TActivityWindowType> getActivityWindowTypes() {
        return activityWindowTypes;
    }

    /**
     * Replaces the list reference; although the parameter has a different name, it sets
     * activityWindowTypes.
     */
    public void setActivityWindowTypes(List<TActivityWindowType> activityWindows) {
        this.activityWindowTypes = activityWindows;
    }

}
