/*
 * Stores a position, an accuracy and a time in final fields and exposes them as Bounds. The center
 * is the position and the radius is the accuracy, so a map can frame the fix by its accuracy
 * circle. The fields are final, but the Point and Date objects are the caller's own references,
 * held without copying.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

/**
 * A position the line's phone was found at: where, how accurately (radius in meters) and when.
 * Shown on the map as the circle of its accuracy.
 */
public class HistoryLocation implements Bounds, Serializable {

    private final Point location;
    private final double accuracy;
    private final Date timestamp;

    public HistoryLocation(Point location, double accuracy, Date timestamp) {
        this.location = location;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    public Point getLocation() {
        return location;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public Point getCenter() {
        return location;
    }

    @Override
    public double getRadius() {
        return accuracy;
    }

    /**
     * @return null: the area is given by its radius
     */
    @Override
    public Point getSpan() {
        return null;
    }
}
