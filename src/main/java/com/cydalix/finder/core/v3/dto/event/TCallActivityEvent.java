/*
 * Phone activity event for calls that adds no state of its own and forwards every constructor
 * argument to TPhoneActivityEvent.
 */
package com.cydalix.finder.core.v3.dto.event;

import com.cydalix.finder.core.v3.dto.TActivityWindowType;
import com.cydalix.finder.core.v3.dto.TContact;
import com.cydalix.finder.core.v3.dto.TDeviceNumber;
import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TTimeUnit;
import com.cydalix.finder.core.v3.dto.TTrustState;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class TCallActivityEvent extends TPhoneActivityEvent {

    /**
     * Leaves all inherited fields at their defaults.
     */
    public TCallActivityEvent() {
    }

    /**
     * Unlike the button-press alert, the event type here is a parameter the caller chooses. The
     * window types come as a Set and the related contacts as a List, and both are passed through
     * in the superclass's parameter order.
     */
    public TCallActivityEvent(TEventType type, Date timestamp, Long locateRequestId, String displayName,
                              TDeviceNumber assetNumber, TDuration duration, TTimeUnit originalPrecision,
                              String contactTypeId, Set<TActivityWindowType> activityWindows, boolean incoming,
                              String contactNumberString, TContactNumberType contactNumberType,
                              List<TContact> relatedContacts, Set<TTrustState> trustStates, boolean blockedOrPrivate) {
        super(type, timestamp, locateRequestId, displayName, assetNumber, duration, originalPrecision, contactTypeId,
                activityWindows, incoming, contactNumberString, contactNumberType, relatedContacts, trustStates, blockedOrPrivate);
    }

}
