/*
 * Reads a map region as a coordinate plus a radius. toString shows the radius in whole meters and
 * the coordinates to five decimals.
 */
package unnamed;

/**
 * Where a located phone was found: the region around its position whose radius is the fix's
 * accuracy in meters.
 */
public class LocationFix extends MapRegion {

    public Point getCoordinate() {
        return getCenter();
    }

    @Override
    public String toString() {
        return String.format("Within %.0f m of %.5f, %.5f", getRadius(), getCenter().getLatitude(),
                getCenter().getLongitude());
    }
}
