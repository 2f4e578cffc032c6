/*
 * Holds one history record: when it was submitted, a free-text description, its outcome and which
 * party started it. It can be filled through the no-argument constructor plus setters, or all at
 * once through the four-field constructor.
 */
package com.cydalix.finder.core.v3.dto.superuser;

import java.io.Serializable;
import java.util.Date;

public class THistoryEvent implements Serializable {
    private Date dateSubmitted;
    private String description;
    private THistoryEventResult result;
    private THistoryEventInitiator initiator;

    /**
     * Leaves every field null until the setters fill them.
     */
    public THistoryEvent() {
    }


    /**
     * Stores the given references as they are, nulls included; no field is checked or copied.
     */
    public THistoryEvent(Date dateSubmitted, String description, THistoryEventResult result, THistoryEventInitiator initiator) {
        this.dateSubmitted = dateSubmitted;
        this.description = description;
        this.result = result;
        this.initiator = initiator;
    }

    /**
     * Returns the stored Date itself, so changing it also changes this event.
     */
    public Date getDateSubmitted() {
        return dateSubmitted;
    }

    public void setDateSubmitted(Date dateSubmitted) {
        this.dateSubmitted = dateSubmitted;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public THistoryEventResult getResult() {
        return result;
    }

    public void setResult(THistoryEventResult result) {
        this.result = result;
    }

    public THistoryEventInitiator getInitiator() {
        return initiator;
    }

    public void setInitiator(THistoryEventInitiator initiator) {
        this.initiator = initiator;
    }
}
