/*
 * Wraps a single event together with its TEventType in a serializable holder with one typed slot
 * per known event class. The two-argument constructor and getEvent use matching switches on the
 * type: the constructor casts the event into the slot for that type, and getEvent reads the value
 * back from that same slot. Types with no dedicated slot fall through to the generic event field
 * in both switches, so what is stored is also what is returned. The type must be set before
 * getEvent is called, because the switch there dereferences it.
 */
package com.cydalix.finder.core.v3.dto.event;

import com.cydalix.finder.core.v3.dto.event.cni.TCNIConnectivityEvent;
import com.cydalix.finder.core.v3.dto.event.cni.TCNILockOverrideEvent;
import com.cydalix.finder.core.v3.dto.event.cni.TCNINewAppEvent;
import com.cydalix.finder.core.v3.dto.event.cni.TCNINewContactEvent;
import com.cydalix.finder.core.v3.dto.event.dwd.TDWDEmergencyCallEvent;
import com.cydalix.finder.core.v3.dto.event.dwd.TDWDOverrideEvent;
import com.cydalix.finder.core.v3.dto.event.dwd.TDWDPhoneActivityEvent;
import com.cydalix.finder.core.v3.dto.event.dwd.TDWDTamperEvent;
import com.cydalix.finder.core.v3.dto.event.dwd.TDWDTamperResolvedEvent;

import java.io.Serializable;

import android.support.annotation.Nullable;

public class TEventContainer implements Serializable {

	/**
	 * Chooses which slot getEvent reads. It is null after the no-argument constructor until
	 * setType runs; the other constructors always set it through setType.
	 */
	protected TEventType type;

	/**
	 * Catch-all slot for types with no dedicated field below. Only the default branch of the
	 * two-argument constructor fills it, and it has no setter.
	 */
	protected TEvent event;

	/**
	 * Typed slots, one per event class. Only the slot matching type is returned by getEvent; any
	 * other non-null slots stay reachable through their own getters.
	 */
	protected TOnDemandLocateEvent onDemandLocateEvent;
	protected TRegionChangeAlertEvent regionChangeAlertEvent;
	protected TScheduleCheckEvent scheduleCheckEvent;
	protected TContTrackingLocationEvent contTrackingLocationEvent;
	protected TButtonPressAlertEvent buttonPressAlertEvent;

	protected TBillingAssetEvent billingAssetEvent;

	protected TCallActivityEvent callActivityEvent;
	protected TMmsActivityEvent mmsActivityEvent;
	protected TSmsActivityEvent smsActivityEvent;
	protected TApplicationActivityEvent applicationActivityEvent;

	protected TDWDOverrideEvent dwdOverrideEvent;
	protected TDWDEmergencyCallEvent dwdEmergencyCallEvent;
	protected TDWDTamperEvent dwdTamperEvent;
	protected TDWDTamperResolvedEvent dwdTamperResolvedEvent;
	protected TDWDPhoneActivityEvent dwdPhoneActivityEvent;

	protected TCNIConnectivityEvent cniConnectivityEvent;
	protected TCNILockOverrideEvent cniLockOverrideEvent;
	protected TCNINewAppEvent cniNewAppEvent;
	protected TCNINewContactEvent cniNewContactEvent;

	public TEventContainer() {

	}

	/**
	 * Assigns every slot as given and never touches the generic event field, so a type without a
	 * dedicated slot yields null from getEvent. The parameter list puts cniNewContactEvent before
	 * cniNewAppEvent, the reverse of the field order, but each assignment goes by name.
	 */
	public TEventContainer(TEventType type, TOnDemandLocateEvent onDemandLocateEvent,
			TRegionChangeAlertEvent regionChangeAlertEvent, TScheduleCheckEvent scheduleCheckEvent,
			TContTrackingLocationEvent contTrackingLocationEvent,
			TButtonPressAlertEvent buttonPressAlertEvent, TBillingAssetEvent billingAssetEvent,
			TCallActivityEvent callActivityEvent, TMmsActivityEvent mmsActivityEvent,
			TSmsActivityEvent smsActivityEvent,
			TApplicationActivityEvent applicationActivityEvent, TDWDOverrideEvent dwdOverrideEvent,
			TDWDEmergencyCallEvent dwdEmergencyCallEvent, TDWDTamperEvent dwdTamperEvent,
			TDWDTamperResolvedEvent dwdTamperResolvedEvent,
			TDWDPhoneActivityEvent dwdPhoneActivityEvent,
			TCNIConnectivityEvent cniConnectivityEvent, TCNILockOverrideEvent cniLockOverrideEvent,
			TCNINewContactEvent cniNewContactEvent, TCNINewAppEvent cniNewAppEvent) {
		// Running setType first rejects a null type with IllegalArgumentException before any slot
		// is filled.
		this.setType(type);
		this.onDemandLocateEvent = onDemandLocateEvent;
		this.regionChangeAlertEvent = regionChangeAlertEvent;
		this.scheduleCheckEvent = scheduleCheckEvent;
		this.contTrackingLocationEvent = contTrackingLocationEvent;
		this.buttonPressAlertEvent = buttonPressAlertEvent;
		this.billingAssetEvent = billingAssetEvent;
		this.callActivityEvent = callActivityEvent;
		this.mmsActivityEvent = mmsActivityEvent;
		this.smsActivityEvent = smsActivityEvent;
		this.applicationActivityEvent = applicationActivityEvent;
		this.dwdOverrideEvent = dwdOverrideEvent;
		this.dwdEmergencyCallEvent = dwdEmergencyCallEvent;
		this.dwdTamperEvent = dwdTamperEvent;
		this.dwdTamperResolvedEvent = dwdTamperResolvedEvent;
		this.dwdPhoneActivityEvent = dwdPhoneActivityEvent;
		this.cniConnectivityEvent = cniConnectivityEvent;
		this.cniLockOverrideEvent = cniLockOverrideEvent;
		this.cniNewAppEvent = cniNewAppEvent;
		this.cniNewContactEvent = cniNewContactEvent;

	}

	/**
	 * Stores event in the one slot chosen by type. For example, (DWD_TAMPER, e) puts e in
	 * dwdTamperEvent, and getEvent() later returns e; if e were a TDWDOverrideEvent instead, the
	 * cast would throw ClassCastException.
	 */
	public TEventContainer(TEventType type, TEvent event) {
		// Must run before the switch: switching on a null enum would throw NullPointerException,
		// whereas setType turns that case into IllegalArgumentException.
		this.setType(type);
		switch (type) {
			case LOCATION_ON_DEMAND:
				this.onDemandLocateEvent = (TOnDemandLocateEvent) event;
				break;
			case LOCATION_REGION_CHANGE_ALERT:
				this.regionChangeAlertEvent = (TRegionChangeAlertEvent) event;
				break;
			case LOCATION_SCHEDULE_CHECK:
				this.scheduleCheckEvent = (TScheduleCheckEvent) event;
				break;
			case LOCATION_CONT_TRACKING:
				this.contTrackingLocationEvent = (TContTrackingLocationEvent) event;
				break;
			case LOCATION_BUTTON_PRESS_ALERT:
				this.buttonPressAlertEvent = (TButtonPressAlertEvent) event;
				break;
			case BILLING_ASSET:
				this.billingAssetEvent = (TBillingAssetEvent) event;
				break;
			case CNI_CALL_ACTIVITY:
				this.callActivityEvent = (TCallActivityEvent) event;
				break;
			case CNI_MMS_ACTIVITY:
				this.mmsActivityEvent = (TMmsActivityEvent) event;
				break;
			case CNI_SMS_ACTIVITY:
				this.smsActivityEvent = (TSmsActivityEvent) event;
				break;
			case CNI_APPLICATION_ACTIVITY:
				this.applicationActivityEvent = (TApplicationActivityEvent) event;
				break;
			case DWD_OVERRIDE:
				this.dwdOverrideEvent = (TDWDOverrideEvent) event;
				break;
			case DWD_EMERGENCY_CALL:
				this.dwdEmergencyCallEvent = (TDWDEmergencyCallEvent) event;
				break;
			case DWD_TAMPER:
				this.dwdTamperEvent = (TDWDTamperEvent) event;
				break;
			case DWD_TAMPER_RESOLVED:
				this.dwdTamperResolvedEvent = (TDWDTamperResolvedEvent) event;
				break;
			case DWD_PHONE_ACTIVITY:
				this.dwdPhoneActivityEvent = (TDWDPhoneActivityEvent) event;
				break;
			case CNI_CONNECTIVITY:
				this.cniConnectivityEvent = (TCNIConnectivityEvent) event;
				break;
			case CNI_LOCK_OVERRIDE:
				this.cniLockOverrideEvent = (TCNILockOverrideEvent) event;
				break;
			case CNI_NEW_APP:
				this.cniNewAppEvent = (TCNINewAppEvent) event;
				break;
			case CNI_NEW_CONTACT:
				this.cniNewContactEvent = (TCNINewContactEvent) event;
				break;
			// Any type not listed above keeps the event uncast in the generic field, which
			// getEvent reads through its own default branch.
			default:
				this.event = event;
				break;
		}
	}

	public TEventType getType() {
		return this.type;
	}

	/**
	 * The only guard on type. Changing type later does not move any stored event, so getEvent then
	 * reads whichever slot matches the new type, which may be null.
	 */
	public void setType(TEventType type) {
		if (type == null) {
			throw new IllegalArgumentException("TEventType cannot be null");
		} else {
			this.type = type;
		}
	}

	/**
	 * Picks the slot whose case matches type, mirroring the constructor switch. It returns null
	 * when that slot was never filled, and throws NullPointerException if type is still null after
	 * the no-argument constructor.
	 */
	@Nullable
	public TEvent getEvent() {
		TEvent event;
		switch (type) {
			case LOCATION_ON_DEMAND:
				event = this.onDemandLocateEvent;
				break;
			case LOCATION_REGION_CHANGE_ALERT:
				event = this.regionChangeAlertEvent;
				break;
			case LOCATION_SCHEDULE_CHECK:
				event = this.scheduleCheckEvent;
				break;
			case LOCATION_CONT_TRACKING:
				event = this.contTrackingLocationEvent;
				break;
			case LOCATION_BUTTON_PRESS_ALERT:
				event = this.buttonPressAlertEvent;
				break;
			case BILLING_ASSET:
				event = this.billingAssetEvent;
				break;
			case CNI_CALL_ACTIVITY:
				event = this.callActivityEvent;
				break;
			case CNI_MMS_ACTIVITY:
				event = this.mmsActivityEvent;
				break;
			case CNI_SMS_ACTIVITY:
				event = this.smsActivityEvent;
				break;
			case CNI_APPLICATION_ACTIVITY:
				event = this.applicationActivityEvent;
				break;
			case DWD_OVERRIDE:
				event = this.dwdOverrideEvent;
				break;
			case DWD_EMERGENCY_CALL:
				event = this.dwdEmergencyCallEvent;
				break;
			case DWD_TAMPER:
				event = this.dwdTamperEvent;
				break;
			case DWD_TAMPER_RESOLVED:
				event = this.dwdTamperResolvedEvent;
				break;
			case DWD_PHONE_ACTIVITY:
				event = this.dwdPhoneActivityEvent;
				break;
			case CNI_CONNECTIVITY:
				event = this.cniConnectivityEvent;
				break;
			case CNI_LOCK_OVERRIDE:
				event = this.cniLockOverrideEvent;
				break;
			case CNI_NEW_APP:
				event = this.cniNewAppEvent;
				break;
			case CNI_NEW_CONTACT:
				event = this.cniNewContactEvent;
				break;
			default:
				event = this.event;
				break;
		}
		return event;
	}

	/**
	 * The slot setters below change only their own field and leave type alone, so a value set in a
	 * slot that does not match type is not returned by getEvent.
	 */
	public TOnDemandLocateEvent getOnDemandLocateEvent() {
		return this.onDemandLocateEvent;
	}

	public void setOnDemandLocateEvent(TOnDemandLocateEvent onDemandLocateEvent) {
		this.onDemandLocateEvent = onDemandLocateEvent;
	}

	public TRegionChangeAlertEvent getRegionChangeAlertEvent() {
		return this.regionChangeAlertEvent;
	}

	public void setRegionChangeAlertEvent(TRegionChangeAlertEvent regionChangeAlertEvent) {
		this.regionChangeAlertEvent = regionChangeAlertEvent;
	}

	public TScheduleCheckEvent getScheduleCheckEvent() {
		return this.scheduleCheckEvent;
	}

	public void setScheduleCheckEvent(TScheduleCheckEvent scheduleCheckEvent) {
		this.scheduleCheckEvent = scheduleCheckEvent;
	}

	public TContTrackingLocationEvent getContTrackingLocationEvent() {
		return this.contTrackingLocationEvent;
	}

	public void setContTrackingLocationEvent(TContTrackingLocationEvent contTrackingLocationEvent) {
		this.contTrackingLocationEvent = contTrackingLocationEvent;
	}

	public TButtonPressAlertEvent getButtonPressAlertEvent() {
		return this.buttonPressAlertEvent;
	}

	public void setButtonPressAlertEvent(TButtonPressAlertEvent buttonPressAlertEvent) {
		this.buttonPressAlertEvent = buttonPressAlertEvent;
	}

	public TBillingAssetEvent getBillingAssetEvent() {
		return this.billingAssetEvent;
	}

	public void setBillingAssetEvent(TBillingAssetEvent billingAssetEvent) {
		this.billingAssetEvent = billingAssetEvent;
	}

	public TCallActivityEvent getCallActivityEvent() {
		return this.callActivityEvent;
	}

	public void setCallActivityEvent(TCallActivityEvent callActivityEvent) {
		this.callActivityEvent = callActivityEvent;
	}

	public TMmsActivityEvent getMmsActivityEvent() {
		return this.mmsActivityEvent;
	}

	public void setMmsActivityEvent(TMmsActivityEvent mmsActivityEvent) {
		this.mmsActivityEvent = mmsActivityEvent;
	}

	public TSmsActivityEvent getSmsActivityEvent() {
		return this.smsActivityEvent;
	}

	public void setSmsActivityEvent(TSmsActivityEvent smsActivityEvent) {
		this.smsActivityEvent = smsActivityEvent;
	}

	public TApplicationActivityEvent getApplicationActivityEvent() {
		return this.applicationActivityEvent;
	}

	public void setApplicationActivityEvent(TApplicationActivityEvent applicationActivityEvent) {
		this.applicationActivityEvent = applicationActivityEvent;
	}

	public TDWDOverrideEvent getDwdOverrideEvent() {
		return this.dwdOverrideEvent;
	}

	public void setDwdOverrideEvent(TDWDOverrideEvent dwdOverrideEvent) {
		this.dwdOverrideEvent = dwdOverrideEvent;
	}

	public TDWDEmergencyCallEvent getDwdEmergencyCallEvent() {
		return this.dwdEmergencyCallEvent;
	}

	public void setDwdEmergencyCallEvent(TDWDEmergencyCallEvent emergencyCallEvent) {
		this.dwdEmergencyCallEvent = emergencyCallEvent;
	}

	public TDWDTamperEvent getDwdTamperEvent() {
		return dwdTamperEvent;
	}

	public void setDwdTamperEvent(TDWDTamperEvent tamperEvent) {
		this.dwdTamperEvent = tamperEvent;
	}

	public TDWDTamperResolvedEvent getDwdTamperResolvedEvent() {
		return dwdTamperResolvedEvent;
	}

	public void setDwdTamperResolvedEvent(TDWDTamperResolvedEvent tamperResolvedEvent) {
		this.dwdTamperResolvedEvent = tamperResolvedEvent;
	}

	public TDWDPhoneActivityEvent getDwdPhoneActivityEvent() {
		return dwdPhoneActivityEvent;
	}

	public void setDwdPhoneActivityEvent(TDWDPhoneActivityEvent dwdPhoneActivityEvent) {
		this.dwdPhoneActivityEvent = dwdPhoneActivityEvent;
	}

	public TCNIConnectivityEvent getCniConnectivityEvent() {
		return cniConnectivityEvent;
	}

	public void setCniConnectivityEvent(TCNIConnectivityEvent cniConnectivityEvent) {
		this.cniConnectivityEvent = cniConnectivityEvent;
	}

	public TCNILockOverrideEvent getCniLockOverrideEvent() {
		return cniLockOverrideEvent;
	}

	public void setCniLockOverrideEvent(TCNILockOverrideEvent cniLockOverrideEvent) {
		this.cniLockOverrideEvent = cniLockOverrideEvent;
	}

	public TCNINewContactEvent getCniNewContactEvent() {
		return cniNewContactEvent;
	}

	public void setCniNewContactEvent(TCNINewContactEvent cniNewContactEvent) {
		this.cniNewContactEvent = cniNewContactEvent;
	}

	public TCNINewAppEvent getCniNewAppEvent() {
		return cniNewAppEvent;
	}

	public void setCniNewAppEvent(TCNINewAppEvent cniNewAppEvent) {
		this.cniNewAppEvent = cniNewAppEvent;
	}

	/**
	 * Prints type, the first fifteen typed slots and the generic event; the four CNI-package slots
	 * are not included.
	 */
	@Override
	public String toString() {
		return "TEventContainer [type=" + type + ", onDemandLocateEvent=" + onDemandLocateEvent
				+ ", regionChangeAlertEvent=" + regionChangeAlertEvent + ", scheduleCheckEvent="
				+ scheduleCheckEvent + ", contTrackingLocationEvent=" + contTrackingLocationEvent
				+ ", buttonPressAlertEvent=" + buttonPressAlertEvent + ", billingAssetEvent="
				+ billingAssetEvent + ", callActivityEvent=" + callActivityEvent
				+ ", mmsActivityEvent=" + mmsActivityEvent + ", smsActivityEvent=" + smsActivityEvent
				+ ", applicationActivityEvent=" + applicationActivityEvent + ", dwdOverrideEvent="
				+ dwdOverrideEvent + ", dwdEmergencyCallEvent=" + dwdEmergencyCallEvent
				+ ", dwdTamperEvent=" + dwdTamperEvent + ", dwdTamperResolvedEvent="
				+ dwdTamperResolvedEvent + ", dwdPhoneActivityEvent=" + dwdPhoneActivityEvent
				+ ", event=" + event + "]";
	}

}
