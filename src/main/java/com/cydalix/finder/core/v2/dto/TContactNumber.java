/*
 * Serializable phone number entry with an ID, a validity flag and separate white-list and
 * watch-list flags. Unlike TContact, the two list flags are stored independently, so both can be
 * true at once, and nothing here reconciles them.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

public class TContactNumber implements Serializable {
	private long id;
	private String phoneNumber;
	private boolean onWhiteList;
	private boolean onWatchList;
	private boolean isValid;

	public TContactNumber() {

	}

	/**
	 * isValid comes before the two list flags here, which differs from the field order. Swapping
	 * these arguments still compiles, since all three are boolean.
	 */
	public TContactNumber(long id, String phoneNumber, boolean isValid, boolean onWhiteList, boolean onWatchList) {
		this.id = id;
		this.phoneNumber = phoneNumber;
		this.isValid = isValid;
		this.onWhiteList = onWhiteList;
		this.onWatchList = onWatchList;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isOnWhiteList() {
		return onWhiteList;
	}

	public void setOnWhiteList(boolean onWhiteList) {
		this.onWhiteList = onWhiteList;
	}

	public boolean isOnWatchList() {
		return onWatchList;
	}

	public void setOnWatchList(boolean onWatchList) {
		this.onWatchList = onWatchList;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

}
