/*
 * Serializable bean for a contact: id, creation date, rank, phone numbers, aliases, visibility and
 * system flags, and a trust state. The full constructor takes whitelist and watchlist booleans
 * instead of a trust state and folds them into one TTrustState; only trustState is kept
 * afterwards.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TContact implements Serializable {

	/**
	 * Primitive long; 0 after the no-argument constructor.
	 */
	private long id;

	private Date dateCreated;

	private int rank;

	/**
	 * The lists are stored by reference as passed and stay null after no-argument construction.
	 */
	private List<TContactNumber> contactNumbers;
	
	private List<TContactAlias> aliases;

    private boolean parentVisible;
    
    private TTrustState trustState;

    private boolean systemContact;

	public TContact() 
	{
	}

	/**
	 * Trust state is chosen in order: whitelisted wins, then watchlisted, else REGULAR; for
	 * example whitelisted=true with watchlisted=true gives WHITELIST, and false with false gives
	 * REGULAR.
	 */
	public TContact(long id, Date dateCreated,
			List<TContactNumber> contactNumbers, List<TContactAlias> aliases,
            boolean parentVisible, boolean whitelisted, boolean watchlisted, int rank, boolean systemContact)
	{
		this.id = id;
		this.dateCreated = dateCreated;
		this.rank = rank;
		this.contactNumbers = contactNumbers;
		this.aliases=aliases;
        this.parentVisible = parentVisible;
        if (whitelisted) {
            this.trustState = TTrustState.WHITELIST;
        } else if (watchlisted) {
            this.trustState = TTrustState.WATCHLIST;
        } else {
            this.trustState = TTrustState.REGULAR;
        }
		this.rank = rank;
		this.systemContact = systemContact;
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

    public TTrustState getTrustState()
    {
        return trustState;
    }

    /**
     * Sets the state directly, without the whitelist-before-watchlist priority the constructor
     * applies.
     */
    public void setTrustState(TTrustState trustState)
    {
        this.trustState = trustState;
    }

    public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

    public boolean isSystemContact() {
        return systemContact;
    }

    public void setSystemContact(boolean systemContact) {
        this.systemContact = systemContact;
    }
}
