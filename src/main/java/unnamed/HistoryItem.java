/*
 * Adds a display string to a history location by formatting its timestamp in the device locale's
 * default date-and-time style.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Date;

/**
 * A row of the location history.
 */
public class HistoryItem extends HistoryLocation {

    public HistoryItem(Point location, double accuracy, Date timestamp) {
        super(location, accuracy, timestamp);
    }

    /**
     * @return the time of the fix, for example "Mar 3, 2024 4:05:00 PM"
     */
    public String getDisplayText() {
        return DateFormat.getDateTimeInstance().format(getTimestamp());
    }
}
