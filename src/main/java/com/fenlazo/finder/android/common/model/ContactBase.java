/*
 * Holds the contact fields that Contact fills; the getters return the live lists, so callers can
 * change aliases and numbers in place.
 */
package com.fenlazo.finder.android.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of a line's phone as the server knows it: its id, rank (1 is the most contacted), the
 * names it is known by, its numbers and how it is treated.
 */
public class ContactBase {

    protected long id;

    /**
     * Ranks count from 1; mock contacts get ranks 1 to 10 in list order.
     */
    protected int rank;

    protected List<String> aliases = new ArrayList<String>();

    protected List<String> numbers = new ArrayList<String>();

    protected TrustState trustState = TrustState.REGULAR;

    public final long getId() {
        return id;
    }

    public final int getRank() {
        return rank;
    }

    public final List<String> getAliases() {
        return aliases;
    }

    public final List<String> getNumbers() {
        return numbers;
    }

    public final TrustState getTrustState() {
        return trustState;
    }

    public final void setTrustState(TrustState trustState) {
        this.trustState = trustState;
    }

    /**
     * The first non-empty name; null when there is none.
     */
    public final String getBestAlias() {
        for (String alias : aliases) {
            // Names that are only whitespace are skipped, so a contact named only by blanks
            // returns null.
            if (alias != null && alias.trim().length() > 0) {
                return alias;
            }
        }
        return null;
    }

    /**
     * Makes name the contact's best alias.
     */
    public final void setAlias(String name) {
        // Removes the first equal entry first, so the name is not listed twice, though other
        // duplicates stay; a blank name goes first but getBestAlias skips it.
        aliases.remove(name);
        aliases.add(0, name);
    }

    /**
     * The numbers joined with ", ".
     */
    public final String numbersToString() {
        // An empty list gives the empty string; e.g. two numbers give "5550000101, 5550000102".
        StringBuilder sb = new StringBuilder();
        for (String number : numbers) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(number);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "[Contact " + id + " " + aliases + " " + numbers + " " + trustState + "]";
    }
}
