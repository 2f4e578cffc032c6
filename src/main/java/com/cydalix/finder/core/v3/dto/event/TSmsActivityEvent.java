/*
 * Marks an activity event as a text message by its class alone, adding no fields; its constructor
 * takes exactly the same fifteen arguments as TPhoneActivityEvent and forwards them in the same
 * order.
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

/**
 * A text message sent or received by the asset.
 */
public class TSmsActivityEvent extends TPhoneActivityEvent {

    public TSmsActivityEvent() {
    }

    public TSmsActivityEvent(TEventType type, Date dateRecorded, Long assetId, String assetName,
                             TDeviceNumber deviceNumber, TDuration duration, TTimeUnit originalPrecision,
                             String contactedMdn, Set<TActivityWindowType> activityWindows, boolean incoming,
                             String contactName, TContactNumberType contactNumberType,
                             List<TContact> contactsAtActivityTime, Set<TTrustState> trustStates, boolean blocked) {
        // Every argument passes through unchanged, type included, so the recorded TEventType is
        // whatever the caller gives rather than one fixed here; incoming still becomes "INCOMING"
        // or "OUTGOING" in the parent.
        super(type, dateRecorded, assetId, assetName, deviceNumber, duration, originalPrecision, contactedMdn,
                activityWindows, incoming, contactName, contactNumberType, contactsAtActivityTime, trustStates, blocked);
    }
}
