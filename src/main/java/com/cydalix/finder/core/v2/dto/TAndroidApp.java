package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Object to represent Android app information - including trust statuses
 */
public class TAndroidApp implements Serializable {
	/**
	 * Fields are public and also have getters, so callers may bypass the setters.
	 */
	public long id; // applicationId of app
	public String applicationName; // full name of app, ex. com.android.test
	public String marketLink; // link to market
	public TTrustState trustState; // app trust level for parent

	/**
	 * Unlike the fields above, this one is private and reachable only through its getter and
	 * setter.
	 */
	private Date dateInstalled; // date app was installed

	public TAndroidApp() {
	}

	/**
	 * id is a primitive long, so a no-arg instance has id 0, not null.
	 */
	public TAndroidApp(long id, String applicationName, String marketLink, TTrustState trustState, Date dateInstalled) {
		this.id = id;
		this.applicationName = applicationName;
		this.marketLink = marketLink;
		this.trustState = trustState;
		this.dateInstalled = dateInstalled;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getMarketLink() {
		return marketLink;
	}

	public void setMarketLink(String marketLink) {
		this.marketLink = marketLink;
	}

	public TTrustState getTrustState() {
		return trustState;
	}

	public void setTrustState(TTrustState trustState) {
		this.trustState = trustState;
	}

	public Date getDateInstalled() {
		return dateInstalled;
	}

	public void setDateInstalled(Date dateInstalled) {
		this.dateInstalled = dateInstalled;
	}

}
