/*
 * Base serializable event that holds an event type and the date it was recorded, both changeable
 * through setters.
 */
package com.cydalix.finder.core.v3.dto.event;

import java.io.Serializable;
import java.util.Date;

public class TEvent implements Serializable {

    protected TEventType type;
    protected Date dateRecorded;

    public TEvent() {
    }

    public TEvent(TEventType type, Date dateRecorded) {
        this.type = type;
        this.dateRecorded = dateRecorded;
    }

    public TEventType getType() {
        return type;
    }

    public void setType(TEventType type) {
        this.type = type;
    }

    public Date getDateRecorded() {
        return dateRecorded;
    }

    public void setDateRecorded(Date dateRecorded) {
        this.dateRecorded = dateRecorded;
    }

    @Override
    public String toString() {
        // Prints the date with Date's own toString, so the text reflects the default time zone.
        return "TEvent [type=" + type + ", dateRecorded=" + dateRecorded + "]";
    }

}
