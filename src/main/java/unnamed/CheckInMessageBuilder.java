/*
 * Turns a CheckInData into two lines of text: a short local time with the rounded accuracy, then a
 * map link whose view is the region and whose query is the position.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the text of a check-in message: the time and accuracy of the fix, and a map link to the
 * check-in's region.
 */
public class CheckInMessageBuilder {

    /**
     * Arguments: center latitude, longitude, span latitude, longitude, position latitude,
     * longitude.
     */
    private static final String MAP_URL = "https://maps.google.com/maps?ll=%.6f,%.6f&spn=%.6f,%.6f&q=%.6f,%.6f";

    /**
     * For example "At 3:45 PM, within 20 m:" and the map link on the next line.
     */
    public String build(CheckInData checkIn) {
        // timestamp is in seconds and Date takes milliseconds, so 90 becomes 90000 ms; the time is
        // formatted in the device's locale and default time zone.
        String time = DateFormat.getTimeInstance(DateFormat.SHORT)
                .format(new Date(checkIn.timestamp * 1000L));
        // Locale.US keeps the decimal point in the link whatever the device language.
        String link = String.format(Locale.US, MAP_URL,
                checkIn.region.center.latitude, checkIn.region.center.longitude,
                checkIn.region.span.latitudeDelta, checkIn.region.span.longitudeDelta,
                checkIn.position.latitude, checkIn.position.longitude);
        // Accuracy is rounded to whole meters, so 19.6 shows as 20 and 19.4 as 19.
        return "At " + time + ", within " + Math.round(checkIn.position.accuracy) + " m:\n" + link;
    }
}
