/*
 * Serializable pair of an on/off switch and a reply text.
 */
package com.cydalix.finder.core.v3.dto.dwd;

import java.io.Serializable;

public class TAutoReply implements Serializable {
    private boolean autoReplyOn;
    private String autoResponse;

    public TAutoReply() {
    }

    /**
     * The text is kept even when autoReplyOn is false, because nothing ties the two fields
     * together.
     */
    public TAutoReply(final boolean autoReplyOn, final String autoResponse) {
        this.autoReplyOn = autoReplyOn;
        this.autoResponse = autoResponse;
    }

    public boolean isAutoReplyOn() {
        return autoReplyOn;
    }

    public void setAutoReplyOn(final boolean autoReplyOn) {
        this.autoReplyOn = autoReplyOn;
    }

    public String getAutoResponse() {
        return autoResponse;
    }

    public void setAutoResponse(final String autoResponse) {
        this.autoResponse = autoResponse;
    }

    @Override
    public String toString() {
        // Wraps the response in single quotes, so a null response prints as 'null'.
        return "TAutoReply{" +
                "autoReplyOn=" + autoReplyOn +
                ", autoResponse='" + autoResponse + '\'' + '}';
    }
}
