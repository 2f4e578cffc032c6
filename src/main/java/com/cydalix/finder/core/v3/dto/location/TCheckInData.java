/*
 * Extends TLocateResult with check-in details: its own TLocateData, a text message, an emote and a
 * hash token. All values are stored as given, and setters let a serializer fill an instance that
 * was built empty.
 */
package com.cydalix.finder.core.v3.dto.location;

import java.io.Serializable;

public class TCheckInData extends TLocateResult implements Serializable {

    /**
     * This is separate from anything TLocateResult holds. getResult returns this field, typed as
     * TLocateData.
     */
    private TLocateData result;
    private String message;
    private String emote;
    /**
     * Kept as an opaque string with a getter and setter; nothing here reads or checks it.
     */
    private String hashToken;

    public TCheckInData() {
    }

    public TCheckInData(final TLocateData result, final String message, final String emote, final String hashToken) {
        this.result = result;
        this.message = message;
        this.emote = emote;
        this.hashToken = hashToken;
    }

    public TLocateData getResult() {
        return this.result;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getEmote() {
        return this.emote;
    }

    public void setEmote(final String emote) {
        this.emote = emote;
    }

    public void setResult(final TLocateData result) {
        this.result = result;
    }

    public void setHashToken(final String hashToken) {
        this.hashToken = hashToken;
    }

    public String getHashToken() {
        return this.hashToken;
    }
}
