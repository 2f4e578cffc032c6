/*
 * Describes a map area by its center and radius, with a span in degrees that may be null.
 */
package unnamed;

/**
 * An area to show on the map: a center, a radius in meters and a span in degrees (x longitude,
 * y latitude).
 */
public interface Bounds {

    Point getCenter();

    double getRadius();

    Point getSpan();
}
