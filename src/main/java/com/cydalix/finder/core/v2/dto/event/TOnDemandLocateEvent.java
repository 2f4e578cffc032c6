/*
 * On-demand locate event that adds the time the locate was requested. The full constructor fixes
 * the type to LOCATION_ON_DEMAND, the type under which TEventContainer casts an event into its
 * onDemandLocateEvent slot.
 */
package com.cydalix.finder.core.v2.dto.event;

import com.cydalix.finder.core.v2.dto.TDeviceNumber;
import com.cydalix.finder.core.v2.dto.location.TLocateData;
import com.cydalix.finder.core.v2.dto.location.TLocateError;

import java.util.Date;

/**
 * Indicates any/all data required for an on-demand locate event.
 * 
 */
public class TOnDemandLocateEvent extends TLocationEvent {
	private Date requestedTime;

	/**
	 * Passes no type, so LOCATION_ON_DEMAND is set only by the full constructor.
	 */
	public TOnDemandLocateEvent() {
		super();
	}

	public TOnDemandLocateEvent(Date dateRecorded, Long assetId, String assetName, TDeviceNumber deviceNumber, TLocateData locateData, TLocateError locateError, Date requestedTime) {
		super(TEventType.LOCATION_ON_DEMAND, dateRecorded, assetId, assetName, deviceNumber, locateData, locateError);
		this.requestedTime = requestedTime;
	}

	public Date getRequestedTime() {
		return requestedTime;
	}

	public void setRequestedTime(Date requestedTime) {
		this.requestedTime = requestedTime;
	}

	/**
	 * Includes the inherited location and asset fields, which it reads directly.
	 */
	@Override
	public String toString() {
		return "TOnDemandLocateEvent [requestedTime=" + requestedTime + ", locateData=" + locateData + ", locateError=" + locateError + ", assetId=" + assetId + ", assetName=" + assetName + ", deviceNumber=" + deviceNumber + ", type=" + type + ", dateRecorded=" + dateRecorded + "]";
	}
	
}
