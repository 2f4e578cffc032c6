/*
 * Serializable bean for one phone number with an id, a validity flag and separate whitelist and
 * watchlist flags.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

public class TContactNumber implements Serializable {

	private long id;
	private String phoneNumber;
	private boolean isValid;
	/**
	 * The two list flags are independent, and nothing stops both from being true.
	 */
	private boolean onWhiteList;
	private boolean onWatchList;
	
	public TContactNumber() {
	}

	/**
	 * Argument order is id, number, valid, whitelist, watchlist; the three booleans are easy to
	 * swap at a call site.
	 */
	public TContactNumber(long id, String phoneNumber, boolean valid, boolean whiteList, boolean watchList ) {
		this.id = id;
		this.phoneNumber = phoneNumber;
		this.isValid = valid;
		this.onWhiteList = whiteList;
		this.onWatchList = watchList;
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

	/**
	 * The parameter shadows the field, so the this prefix is what writes the field.
	 */
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
}
