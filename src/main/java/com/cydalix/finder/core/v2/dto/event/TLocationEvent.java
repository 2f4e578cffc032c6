/*
 * Location-type asset event that adds a locate result and a locate error to the asset fields held
 * by TAssetEvent. The full constructor hands type, date, asset id, name and device number to the
 * superclass and keeps the two locate fields itself.
 */
package com.cydalix.finder.core.v2.dto.event;

import com.cydalix.finder.core.v2.dto.TDeviceNumber;
import com.cydalix.finder.core.v2.dto.location.TLocateData;
import com.cydalix.finder.core.v2.dto.location.TLocateError;

import java.util.Date;

public class TLocationEvent extends TAssetEvent {
	protected TLocateData locateData;

	protected TLocateError locateError;

	public TLocationEvent() {
		super();
	}

	public TLocationEvent(final TEventType type, final Date dateRecorded, final Long assetId, final String assetName, final TDeviceNumber deviceNumber, final TLocateData locateData,final TLocateError locateError) {
		super(type, dateRecorded, assetId, assetName, deviceNumber);
		this.locateData = locateData;
		this.locateError = locateError;
	}

	public TLocateData getLocateData() {
		return locateData;
	}

	public void setLocateData(final TLocateData locateData) {
		this.locateData = locateData;
	}

	public TLocateError getLocateError() {
		return locateError;
	}

	public void setLocateError(final TLocateError locateError) {
		this.locateError = locateError;
	}

	/**
	 * Prints only the two locate fields, not the inherited asset fields.
	 */
	@Override
	public String toString() {
		return "TLocationEvent [locateData=" + locateData + ", locateError=" + locateError + "]";
	}
	
}
