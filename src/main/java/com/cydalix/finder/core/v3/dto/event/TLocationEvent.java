/*
 * Extends the asset event base with location data and a location error, storing both exactly as
 * passed with no check that only one is present. Subclasses such as the on-demand event fix the
 * event type and pass it up through the full constructor.
 */
package com.cydalix.finder.core.v3.dto.event;

import com.cydalix.finder.core.v3.dto.TDeviceNumber;
import com.cydalix.finder.core.v3.dto.location.TLocateData;
import com.cydalix.finder.core.v3.dto.location.TLocateError;

import java.util.Date;

/**
 * Base class for location events. Has a location data object describing the location as well
 * as a corresponding location error object.
 */
public class TLocationEvent extends TAssetEvent {

	protected TLocateData locateData;
	protected TLocateError locateError;

	/**
	 * Leaves locateData and locateError null, along with whatever the base no-argument constructor
	 * leaves unset.
	 */
	public TLocationEvent() {
		super();
	}

	public TLocationEvent(TEventType type, Date dateRecorded, Long assetId, String assetName,
			TDeviceNumber deviceNumber, TLocateData locateData, TLocateError locateError) {
		// The type and asset identity fields go to the base class. This class adds only the two
		// location fields and never derives one from the other.
		super(type, dateRecorded, assetId, assetName, deviceNumber);
		this.locateData = locateData;
		this.locateError = locateError;
	}

	public TLocateData getLocateData() {
		return this.locateData;
	}

	public void setLocateData(TLocateData locateData) {
		this.locateData = locateData;
	}

	public TLocateError getLocateError() {
		return this.locateError;
	}

	public void setLocateError(TLocateError locateError) {
		this.locateError = locateError;
	}

	/**
	 * Prints only the two location fields; inherited asset fields such as assetId are left out
	 * unless a subclass overrides this method.
	 */
	@Override
	public String toString() {
		return "TLocationEvent [locateData=" + locateData + ", locateError=" + locateError + "]";
	}

}
