/*
 * Keeps one event under a required TEventType, storing it in the field whose class matches that
 * type. The two-argument constructor routes the event with a switch on the type and a cast to that
 * field's class, and getEvent reads it back through a matching switch. Types without a dedicated
 * field share the generic event field on both sides. The type must be set before getEvent is
 * called, and setType rejects null. The per-field setters change only their own field, so getEvent
 * sees a new value only when that field is the one the current type selects.
 */
package com.cydalix.finder.core.v2.dto.event;

import com.cydalix.finder.core.v2.dto.event.cni.TCNICallActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIConnectivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIContactCallActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIContactSmsActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNILockOverrideEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNINewAppEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNINewContactEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNISmsActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIWindowCallActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIWindowSmsActivityEvent;
import com.cydalix.finder.core.v2.dto.event.dwd.TDWDEmergencyCallEvent;
import com.cydalix.finder.core.v2.dto.event.dwd.TDWDOverrideEvent;
import com.cydalix.finder.core.v2.dto.event.dwd.TDWDPhoneActivityEvent;
import com.cydalix.finder.core.v2.dto.event.dwd.TDWDTamperEvent;
import com.cydalix.finder.core.v2.dto.event.dwd.TDWDTamperResolvedEvent;

import java.io.Serializable;

import unnamed.uh;

/**
 * Wraps a single {@link TEvent} in a field of its concrete type, chosen by the {@link TEventType}. Types without a
 * dedicated field are kept in the generic {@code event} field.
 * 
 */
public class TEventContainer implements Serializable {
	/**
	 * Selects which field getEvent reads. Both typed constructors set it through setType, so it is
	 * non-null after either of them; after the no-arg constructor it stays null until setType is
	 * called.
	 */
	protected TEventType type;

	/**
	 * Holds the event only for types that the two-argument constructor sends to its default
	 * branch, such as CALL_INCOMING_ACTIVITY or LOCATOR_PAUSED; the all-field constructor never
	 * fills it.
	 */
	protected TEvent event;

	/**
	 * One field per event class that has its own slot. The two-argument constructor assigns
	 * exactly one field, either one of these or the generic event field, and leaves the rest null.
	 */
	protected TOnDemandLocateEvent onDemandLocateEvent;

	protected TRegionChangeAlertEvent regionChangeAlertEvent;

	protected TScheduleCheckEvent scheduleCheckEvent;

	protected TContTrackingLocationEvent contTrackingLocationEvent;

	protected TButtonPressAlertEvent buttonPressAlertEvent;

	protected TBillingAssetEvent billingAssetEvent;

	protected TDWDOverrideEvent dwdOverrideEvent;

	protected TDWDEmergencyCallEvent dwdEmergencyCallEvent;

	protected TDWDTamperEvent dwdTamperEvent;

	protected TDWDTamperResolvedEvent dwdTamperResolvedEvent;

	protected TDWDPhoneActivityEvent dwdPhoneActivityEvent;

	protected TCNISmsActivityEvent cniSmsActivityEvent;

	protected TCNICallActivityEvent cniCallActivityEvent;

	protected TCNIContactSmsActivityEvent cniContactSmsActivityEvent;

	protected TCNIContactCallActivityEvent cniContactCallActivityEvent;

	protected TCNIWindowSmsActivityEvent cniWindowSmsActivityEvent;

	protected TCNIWindowCallActivityEvent cniWindowCallActivityEvent;

	protected TCNIConnectivityEvent cniConnectivityEvent;

	protected TCNILockOverrideEvent cniLockOverrideEvent;

	protected TCNINewAppEvent cniNewAppEvent;

	protected TCNINewContactEvent cniNewContactEvent;

	/**
	 * Leaves type null, so setType must be called before getEvent, whose switch throws
	 * NullPointerException on a null type.
	 */
	public TEventContainer() {
		super();
	}

	/**
	 * Assigns every slot from its argument without checking that the filled slots match the type;
	 * getEvent still returns only the slot the type selects. The generic event field stays null,
	 * so for a type such as LOCATOR_PAUSED getEvent returns null. The last two parameters come in
	 * new-contact then new-app order, the reverse of the field declarations.
	 */
	public TEventContainer(TEventType type, TOnDemandLocateEvent onDemandLocateEvent, TRegionChangeAlertEvent regionChangeAlertEvent, TScheduleCheckEvent scheduleCheckEvent, TContTrackingLocationEvent contTrackingLocationEvent, TButtonPressAlertEvent buttonPressAlertEvent, TBillingAssetEvent billingAssetEvent, TDWDOverrideEvent dwdOverrideEvent, TDWDEmergencyCallEvent dwdEmergencyCallEvent, TDWDTamperEvent dwdTamperEvent, TDWDTamperResolvedEvent dwdTamperResolvedEvent, TDWDPhoneActivityEvent dwdPhoneActivityEvent, TCNISmsActivityEvent cniSmsActivityEvent, TCNICallActivityEvent cniCallActivityEvent, TCNIContactSmsActivityEvent cniContactSmsActivityEvent, TCNIContactCallActivityEvent cniContactCallActivityEvent, TCNIWindowSmsActivityEvent cniWindowSmsActivityEvent, TCNIWindowCallActivityEvent cniWindowCallActivityEvent, TCNIConnectivityEvent cniConnectivityEvent, TCNILockOverrideEvent cniLockOverrideEvent, TCNINewContactEvent cniNewContactEvent, TCNINewAppEvent cniNewAppEvent) {
		super();
		// Runs first so a null type fails with IllegalArgumentException before any slot is
		// assigned.
		setType(type);
		this.onDemandLocateEvent = onDemandLocateEvent;
		this.regionChangeAlertEvent = regionChangeAlertEvent;
		this.scheduleCheckEvent = scheduleCheckEvent;
		this.contTrackingLocationEvent = contTrackingLocationEvent;
		this.buttonPressAlertEvent = buttonPressAlertEvent;
		this.billingAssetEvent = billingAssetEvent;
		this.dwdOverrideEvent = dwdOverrideEvent;
		this.dwdEmergencyCallEvent = dwdEmergencyCallEvent;
		this.dwdTamperEvent = dwdTamperEvent;
		this.dwdTamperResolvedEvent = dwdTamperResolvedEvent;
		this.dwdPhoneActivityEvent = dwdPhoneActivityEvent;
		this.cniSmsActivityEvent = cniSmsActivityEvent;
		this.cniCallActivityEvent = cniCallActivityEvent;
		this.cniContactSmsActivityEvent = cniContactSmsActivityEvent;
		this.cniContactCallActivityEvent = cniContactCallActivityEvent;
		this.cniWindowSmsActivityEvent = cniWindowSmsActivityEvent;
		this.cniWindowCallActivityEvent = cniWindowCallActivityEvent;
		this.cniConnectivityEvent = cniConnectivityEvent;
		this.cniLockOverrideEvent = cniLockOverrideEvent;
		this.cniNewAppEvent = cniNewAppEvent;
		this.cniNewContactEvent = cniNewContactEvent;

	}

	/**
	 * Lets callers pass a bare event and have the container pick the slot. Example: with type
	 * DWD_TAMPER the event goes to dwdTamperEvent and every other event field stays null; a null
	 * event is accepted and leaves the chosen slot null.
	 */
	public TEventContainer(TEventType type, TEvent event) {
		super();
		// Validates before the switch, so a null type raises IllegalArgumentException rather than
		// the NullPointerException that switching on null would give.
		setType(type);
		// Each cast throws ClassCastException when the event's class does not fit the type, for
		// example a TScheduleCheckEvent passed with LOCATION_ON_DEMAND.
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
		case CNI_SMS_ACTIVITY:
			this.cniSmsActivityEvent = (TCNISmsActivityEvent) event;
			break;
		case CNI_CALL_ACTIVITY:
			this.cniCallActivityEvent = (TCNICallActivityEvent) event;
			break;
		case CNI_CONTACT_SMS_ACTIVITY:
			this.cniContactSmsActivityEvent = (TCNIContactSmsActivityEvent) event;
			break;
		case CNI_CONTACT_CALL_ACTIVITY:
			this.cniContactCallActivityEvent = (TCNIContactCallActivityEvent) event;
			break;
		case CNI_WINDOW_SMS_ACTIVITY:
			this.cniWindowSmsActivityEvent = (TCNIWindowSmsActivityEvent) event;
			break;
		case CNI_WINDOW_CALL_ACTIVITY:
			this.cniWindowCallActivityEvent = (TCNIWindowCallActivityEvent) event;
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
		// Types without a dedicated field land here, and getEvent's default branch reads the same
		// field. A new slot must be added to both switches, or getEvent will read the generic
		// field instead of the slot.
		default:
			this.event = event;
			break;
		}
	}

	/**
	 * Null after the no-arg constructor until setType is called.
	 */
	public TEventType getType() {
		return type;
	}

	/**
	 * Rejects null, the only validation in the class. Changing the type later does not move the
	 * stored event, so getEvent may then read an empty field: switching from DWD_TAMPER to
	 * DWD_OVERRIDE makes getEvent return dwdOverrideEvent, which is null unless it was set.
	 */
	public void setType(final TEventType type) {
		if (type == null)
			throw new IllegalArgumentException("TEventType cannot be null");
		this.type = type;
	}

	/**
	 * Returns the field the current type selects, mirroring the two-argument constructor's switch
	 * so that a container built from a type and an event hands back that same event.
	 */
	@uh
	public TEvent getEvent() {
		switch (this.type) {
		case BILLING_ASSET:
			return billingAssetEvent;
		case LOCATION_BUTTON_PRESS_ALERT:
			return buttonPressAlertEvent;
		case LOCATION_CONT_TRACKING:
			return contTrackingLocationEvent;
		case DWD_EMERGENCY_CALL:
			return dwdEmergencyCallEvent;
		case DWD_OVERRIDE:
			return dwdOverrideEvent;
		case DWD_PHONE_ACTIVITY:
			return dwdPhoneActivityEvent;
		case DWD_TAMPER:
			return dwdTamperEvent;
		case DWD_TAMPER_RESOLVED:
			return dwdTamperResolvedEvent;
		case CNI_SMS_ACTIVITY:
			return cniSmsActivityEvent;
		case CNI_CALL_ACTIVITY:
			return cniCallActivityEvent;
		case CNI_CONTACT_SMS_ACTIVITY:
			return cniContactSmsActivityEvent;
		case CNI_CONTACT_CALL_ACTIVITY:
			return cniContactCallActivityEvent;
		case CNI_WINDOW_SMS_ACTIVITY:
			return cniWindowSmsActivityEvent;
		case CNI_WINDOW_CALL_ACTIVITY:
			return cniWindowCallActivityEvent;
		case CNI_CONNECTIVITY:
			return cniConnectivityEvent;
		case CNI_LOCK_OVERRIDE:
			return cniLockOverrideEvent;
		case CNI_NEW_APP:
			return cniNewAppEvent;
		case CNI_NEW_CONTACT:
			return cniNewContactEvent;
		case LOCATION_ON_DEMAND:
			return onDemandLocateEvent;
		case LOCATION_REGION_CHANGE_ALERT:
			return regionChangeAlertEvent;
		// These four activity types have no slot and share the generic field, matching the
		// constructor's default branch.
		case CALL_INCOMING_ACTIVITY:
		case CALL_OUTGOING_ACTIVITY:
		case SMS_INCOMING_ACTIVITY:
		case SMS_OUTGOING_ACTIVITY:
			return event;
		case LOCATION_SCHEDULE_CHECK:
			return scheduleCheckEvent;
		// Listed by name but handled like default, so they also read the generic field.
		case ASSET_STATE_CHANGE_UNKNOWN:
		case LOCATOR_CHANDED_STATUS_TO_NOT_REQUESTED:
		case LOCATOR_CHANDED_STATUS_TO_REQUESTED_ACTIVE:
		case LOCATOR_CHANDED_STATUS_TO_REQUESTED_UNAVAILABLE:
		case LOCATOR_CHANDED_STATUS_TO_REQUESTED_UNAVAILABLE_DENIED:
		case LOCATOR_CHANDED_STATUS_TO_REQUESTED_UNAVAILABLE_STOPPED:
		case LOCATOR_PAUSED:
		case LOCATOR_UNPAUSED:
		default:
			return event;
		}
	}

	/**
	 * Returns the slot directly, whatever the type. It may hold a value that getEvent ignores when
	 * the all-field constructor or a setter filled a slot the type does not select.
	 */
	public TOnDemandLocateEvent getOnDemandLocateEvent() {
		return onDemandLocateEvent;
	}

	/**
	 * Sets only this slot and leaves type alone, so getEvent returns this value only while type is
	 * LOCATION_ON_DEMAND; the same holds for every slot setter below.
	 */
	public void setOnDemandLocateEvent(TOnDemandLocateEvent onDemandLocateEvent) {
		this.onDemandLocateEvent = onDemandLocateEvent;
	}

	public TRegionChangeAlertEvent getRegionChangeAlertEvent() {
		return regionChangeAlertEvent;
	}

	public void setRegionChangeAlertEvent(TRegionChangeAlertEvent regionChangeAlertEvent) {
		this.regionChangeAlertEvent = regionChangeAlertEvent;
	}

	public TScheduleCheckEvent getScheduleCheckEvent() {
		return scheduleCheckEvent;
	}

	public void setScheduleCheckEvent(TScheduleCheckEvent scheduleCheckEvent) {
		this.scheduleCheckEvent = scheduleCheckEvent;
	}

	public TContTrackingLocationEvent getContTrackingLocationEvent() {
		return contTrackingLocationEvent;
	}

	public void setContTrackingLocationEvent(TContTrackingLocationEvent contTrackingLocationEvent) {
		this.contTrackingLocationEvent = contTrackingLocationEvent;
	}

	public TButtonPressAlertEvent getButtonPressAlertEvent() {
		return buttonPressAlertEvent;
	}

	public void setButtonPressAlertEvent(TButtonPressAlertEvent buttonPressAlertEvent) {
		this.buttonPressAlertEvent = buttonPressAlertEvent;
	}

	public TBillingAssetEvent getBillingAssetEvent() {
		return billingAssetEvent;
	}

	public void setBillingAssetEvent(TBillingAssetEvent billingAssetEvent) {
		this.billingAssetEvent = billingAssetEvent;
	}

	/**
	 * The DWD slots correspond one-to-one with the DWD_* types in both switches.
	 */
	public TDWDOverrideEvent getDwdOverrideEvent() {
		return dwdOverrideEvent;
	}

	public void setDwdOverrideEvent(TDWDOverrideEvent dwdOverrideEvent) {
		this.dwdOverrideEvent = dwdOverrideEvent;
	}

	public TDWDEmergencyCallEvent getDwdEmergencyCallEvent() {
		return dwdEmergencyCallEvent;
	}

	public void setDwdEmergencyCallEvent(TDWDEmergencyCallEvent dwdEmergencyCallEvent) {
		this.dwdEmergencyCallEvent = dwdEmergencyCallEvent;
	}

	public TDWDTamperEvent getDwdTamperEvent() {
		return dwdTamperEvent;
	}

	public void setDwdTamperEvent(TDWDTamperEvent dwdTamperEvent) {
		this.dwdTamperEvent = dwdTamperEvent;
	}

	public TDWDTamperResolvedEvent getDwdTamperResolvedEvent() {
		return dwdTamperResolvedEvent;
	}

	public void setDwdTamperResolvedEvent(TDWDTamperResolvedEvent dwdTamperResolvedEvent) {
		this.dwdTamperResolvedEvent = dwdTamperResolvedEvent;
	}

	public TDWDPhoneActivityEvent getDwdPhoneActivityEvent() {
		return dwdPhoneActivityEvent;
	}

	public void setDwdPhoneActivityEvent(TDWDPhoneActivityEvent dwdPhoneActivityEvent) {
		this.dwdPhoneActivityEvent = dwdPhoneActivityEvent;
	}

	/**
	 * The CNI slots are filled by the two-argument constructor for the matching CNI_* types; like
	 * the rest, their setters do not change type.
	 */
	public TCNISmsActivityEvent getCniSmsActivityEvent() {
		return cniSmsActivityEvent;
	}

	public void setCniSmsActivityEvent(TCNISmsActivityEvent cniSmsActivityEvent) {
		this.cniSmsActivityEvent = cniSmsActivityEvent;
	}

	public TCNICallActivityEvent getCniCallActivityEvent() {
		return cniCallActivityEvent;
	}

	public void setCniCallActivityEvent(TCNICallActivityEvent cniCallActivityEvent) {
		this.cniCallActivityEvent = cniCallActivityEvent;
	}

	public TCNIContactSmsActivityEvent getCniContactSmsActivityEvent() {
		return cniContactSmsActivityEvent;
	}

	public void setCniContactSmsActivityEvent(TCNIContactSmsActivityEvent cniContactSmsActivityEvent) {
		this.cniContactSmsActivityEvent = cniContactSmsActivityEvent;
	}

	public TCNIContactCallActivityEvent getCniContactCallActivityEvent() {
		return cniContactCallActivityEvent;
	}

	public void setCniContactCallActivityEvent(TCNIContactCallActivityEvent cniContactCallActivityEvent) {
		this.cniContactCallActivityEvent = cniContactCallActivityEvent;
	}

	public TCNIWindowSmsActivityEvent getCniWindowSmsActivityEvent() {
		return cniWindowSmsActivityEvent;
	}

	public void setCniWindowSmsActivityEvent(TCNIWindowSmsActivityEvent cniWindowSmsActivityEvent) {
		this.cniWindowSmsActivityEvent = cniWindowSmsActivityEvent;
	}

	public TCNIWindowCallActivityEvent getCniWindowCallActivityEvent() {
		return cniWindowCallActivityEvent;
	}

	public void setCniWindowCallActivityEvent(TCNIWindowCallActivityEvent cniWindowCallActivityEvent) {
		this.cniWindowCallActivityEvent = cniWindowCallActivityEvent;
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

	/**
	 * This pair and the next come new-contact first, the same order as the all-field constructor's
	 * final parameters.
	 */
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

	@Override
	public String toString() {
		// Builds the text from type, the location, billing and DWD slots and the generic event
		// field.
		return "TEventContainer [type=" + type + ", onDemandLocateEvent=" + onDemandLocateEvent + ", regionChangeAlertEvent=" + regionChangeAlertEvent + ", scheduleCheckEvent=" + scheduleCheckEvent + ", contTrackingLocationEvent=" + contTrackingLocationEvent + ", buttonPressAlertEvent=" + buttonPressAlertEvent + ", billingAssetEvent=" + billingAssetEvent + ", dwdOverrideEvent=" + dwdOverrideEvent + ", dwdEmergencyCallEvent=" + dwdEmergencyCallEvent + ", dwdTamperEvent=" + dwdTamperEvent + ", dwdTamperResolvedEvent=" + dwdTamperResolvedEvent + ", dwdPhoneActivityEvent=" + dwdPhoneActivityEvent + ", event=" + event + "]";
	}

}
