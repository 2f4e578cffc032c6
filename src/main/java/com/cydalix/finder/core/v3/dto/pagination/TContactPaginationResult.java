/*
 * Extends TPaginationResult with the ids of the contacts on a page and three separate contact
 * counts. Everything is set through setters.
 */
package com.cydalix.finder.core.v3.dto.pagination;

import java.util.List;

public class TContactPaginationResult extends TPaginationResult {

    /**
     * This list and the counts below are set independently. Nothing here keeps newContactsCount or
     * the other counts in step with the size of this list.
     */
    private List<Long> contactIds;
    /**
     * All three counts are primitive ints that start at 0 on a new instance, so an unset count
     * cannot be told apart from a real zero.
     */
    private int newContactsCount;
    private int whitelistContactsCount;
    private int watchListContactsCount;

    public List<Long> getContactIds() {
        return this.contactIds;
    }

    public void setContactIds(final List<Long> contactIds) {
        this.contactIds = contactIds;
    }

    public int getNewContactsCount() {
        return this.newContactsCount;
    }

    public void setNewContactsCount(final int newContactsCount) {
        this.newContactsCount = newContactsCount;
    }

    public int getWhitelistContactsCount() {
        return this.whitelistContactsCount;
    }

    public void setWhitelistContactsCount(final int whitelistContactsCount) {
        this.whitelistContactsCount = whitelistContactsCount;
    }

    public int getWatchListContactsCount() {
        return this.watchListContactsCount;
    }

    public void setWatchListContactsCount(final int watchListContactsCount) {
        this.watchListContactsCount = watchListContactsCount;
    }
}
