/*
 * Serializable contact record holding its numbers, aliases, rank, creation date, a
 * parent-visibility flag and one trust state. The full constructor derives the trust state from
 * two booleans, and setTrustState can replace it afterwards. Both lists are kept as the caller's
 * own references, not copies.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TContact implements Serializable {
	private long id;
	private Date dateCreated;
	private int rank;
	private List<TContactNumber> contactNumbers;
	private List<TContactAlias> aliases;
	private boolean parentVisible;
	private TTrustState trustState;

	/**
	 * Leaves trustState and both lists null and rank at 0.
	 */
	public TContact() {

	}

	/**
	 * whiteListed takes priority over watchListed: with both true the contact becomes WHITELIST,
	 * and with both false it becomes REGULAR. The two booleans are not stored, only the resulting
	 * state.
	 */
	public TContact(long id, Date dateCreated, List<TContactNumber> contactNumbers, List<TContactAlias> aliases,
			boolean parentVisible, boolean whiteListed, boolean watchListed, int rank) {
		this.id = id;
		this.dateCreated = dateCreated;
		this.rank = rank;
		this.contactNumbers = contactNumbers;
		this.aliases = aliases;
		this.parentVisible = parentVisible;
		if (whiteListed) {
			this.trustState = TTrustState.WHITELIST;
		} else if (watchListed) {
			this.trustState = TTrustState.WATCHLIST;
		} else
			this.trustState = TTrustState.REGULAR;
		this.rank = rank;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAliases(List<TContactAlias> aliases) {
		this.aliases = aliases;
	}

	public List<TContactAlias> getAliases() {
		return aliases;
	}

	public void setContactNumbers(List<TContactNumber> contactNumbers) {
		this.contactNumbers = contactNumbers;
	}

	public List<TContactNumber> getContactNumbers() {
		return contactNumbers;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public boolean isParentVisible() {
		return parentVisible;
	}

	public void setParentVisible(boolean parentVisible) {
		this.parentVisible = parentVisible;
	}

	public TTrustState getTrustState() {
		return trustState;
	}

	public void setTrustState(TTrustState trustState) {
		this.trustState = trustState;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

}
