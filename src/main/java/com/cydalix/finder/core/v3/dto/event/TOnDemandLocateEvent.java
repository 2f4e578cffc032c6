/*
 * Location event for an explicitly requested locate. It always carries the LOCATION_ON_DEMAND type
 * when built through the full constructor, and TEventContainer routes that type to its
 * onDemandLocateEvent slot. requestedTime stands next to the inherited dateRecorded, so the time
 * of the request and the time of recording can be compared.
 */
package com.cydalix.finder.core.v3.dto.event;

import com.cydalix.finder.core.v3.dto.TDeviceNumber;
import com.cydalix.finder.core.v3.dto.location.TLocateData;
import com.cydalix.finder.core.v3.dto.location.TLocateError;

import java.util.Date;

public class TOnDemandLocateEvent extends TLocationEvent {

	/**
	 * The time the locate was asked for, kept apart from the inherited dateRecorded.
	 */
	private Date requestedTime;

	/**
	 * Sets neither the event type nor requestedTime; only the full constructor fixes the type to
	 * LOCATION_ON_DEMAND.
	 */
	public TOnDemandLocateEvent() {
	}

	public TOnDemandLocateEvent(Date dateRecorded, Long assetId, String assetName,
			TDeviceNumber deviceNumber, TLocateData locateData, TLocateError locateError,
			Date requestedTime) {
		// The type is hard-wired here, so callers cannot build this class with a mismatched type
		// through this constructor.
		super(TEventType.LOCATION_ON_DEMAND, dateRecorded, assetId, assetName, deviceNumber,
				locateData, locateError);
		this.requestedTime = requestedTime;
	}

	public Date getRequestedTime() {
		return this.requestedTime;
	}

	public void setRequestedTime(Date requestedTime) {
		this.requestedTime = requestedTime;
	}

	@Override
	public String toString() {
		// Unlike the parent's toString, this one also prints the inherited asset fields, reading
		// the protected fields directly rather than going through getters.
		return "TOnDemandLocateEvent [requestedTime=" + requestedTime + ", locateData=" + locateData
				+ ", locateError=" + locateError + ", assetId=" + assetId + ", assetName="
				+ assetName + ", deviceNumber=" + deviceNumber + ", type=" + type
				+ ", dateRecorded=" + dateRecorded + "]";
	}
}
