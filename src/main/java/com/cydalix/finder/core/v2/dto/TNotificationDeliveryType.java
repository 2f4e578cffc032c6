/*
 * Four independent delivery-channel flags: SMS, email, push, and SMS to an alternate contact. The
 * fields are public and also have accessors, and toString renders the flags that are set as a
 * bracketed list.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

public class TNotificationDeliveryType implements Serializable {
	public boolean sms;
	public boolean email;
	public boolean pushNotification;
	public boolean alternateContactSms;

	public TNotificationDeliveryType() {
	}

	/**
	 * Parameters follow the field order.
	 */
	public TNotificationDeliveryType(boolean sms, boolean email, boolean pushNotification,
			boolean alternateContactSms) {
		this.sms = sms;
		this.email = email;
		this.pushNotification = pushNotification;
		this.alternateContactSms = alternateContactSms;
	}

	public boolean isSms() {
		return sms;
	}

	public boolean isEmail() {
		return email;
	}

	public boolean isPushNotification() {
		return pushNotification;
	}

	public void setSms(boolean sms) {
		this.sms = sms;
	}

	public void setEmail(boolean email) {
		this.email = email;
	}

	public void setPushNotification(boolean pushNotification) {
		this.pushNotification = pushNotification;
	}

	public boolean isAlternateContactSms() {
		return alternateContactSms;
	}

	public void setAlternateContactSms(boolean alternateContactSms) {
		this.alternateContactSms = alternateContactSms;
	}

	@Override
	public String toString() {
		// Each set flag appends its label, then a comma only if a later flag is also set, so no
		// trailing separator appears. For example, sms and pushNotification true give [SMS, PUSH],
		// and all flags false give [].
		StringBuffer str = new StringBuffer();
		str.append("[");
		if (sms) {
			str.append("SMS");
			if (email || pushNotification || alternateContactSms) {
				str.append(", ");
			}
		}
		if (email) {
			str.append("EMAIL");
			if (pushNotification || alternateContactSms) {
				str.append(", ");
			}
		}
		if (pushNotification) {
			str.append("PUSH");
			if (alternateContactSms) {
				str.append(", ");
			}
		}
		if (alternateContactSms) {
			str.append("ALT_SMS");
		}
		str.append("]");
		return str.toString();
	}
}
