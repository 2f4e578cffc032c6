/*
 * Adds an MMS size in bytes to the phone activity event. The constructor forwards every other
 * argument unchanged to the superclass, and the event type is a caller-supplied argument, so the
 * caller must pass the MMS type itself. That type is what TEventContainer uses to route the
 * instance into its mmsActivityEvent slot.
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
 * The MMS event which contains the basic phone activity event fields plus the MMS size in bytes.
 */
public class TMmsActivityEvent extends TPhoneActivityEvent {

	/**
	 * A primitive long, so after the no-argument constructor it is 0, and a recorded size of zero
	 * bytes cannot be told apart from a size that was never set.
	 */
	protected long sizeBytes;

    public TMmsActivityEvent() {
        super();
    }

    public TMmsActivityEvent(TEventType type, Date dateRecorded, Long assetId, String assetName,
            TDeviceNumber deviceNumber, TDuration duration, TTimeUnit presetDurationType,
            String phoneNumber, Set<TActivityWindowType> activityWindows, boolean inContact,
            String contactResolvedName, TContactNumberType contactNumberType,
            List<TContact> contactList, Set<TTrustState> trustStates, boolean trusted,
            long sizeBytes) {
        // Passes the first fifteen arguments in the same order they were received; only sizeBytes
        // is kept here.
        super(type, dateRecorded, assetId, assetName, deviceNumber, duration, presetDurationType,
                phoneNumber, activityWindows, inContact, contactResolvedName, contactNumberType,
                contactList, trustStates, trusted);
        this.sizeBytes = sizeBytes;
    }

	public long getSizeBytes() {
		return this.sizeBytes;
	}

	public void setSizeBytes(long sizeBytes) {
		this.sizeBytes = sizeBytes;
	}

}
