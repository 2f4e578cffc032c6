/*
 * Mutable holder for a map region, filled through setters. Center, span, heading and zoom start as
 * null and radius as 0 until they are set. LocationFix extends it, reading the center as the fix's
 * coordinate and the radius as its accuracy.
 */
package unnamed;

/**
 * A region of the map: its center, a radius in meters, and optionally a span in degrees (x
 * longitude, y latitude), a heading and a zoom level.
 */
public class MapRegion {

    private Point center;
    private double radius;
    private Point span;
    /**
     * Heading and zoom are boxed so that null can mean not given.
     */
    private Double heading;
    private Double zoom;

    public Point getCenter() {
        return center;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * @return the span, or null when the region is given by its radius alone
     */
    public Point getSpan() {
        return span;
    }

    public void setSpan(Point span) {
        this.span = span;
    }

    public void setHeading(Double heading) {
        this.heading = heading;
    }

    /**
     * @return the zoom level to show the region at, or null to keep the map's zoom
     */
    public Double getZoom() {
        return zoom;
    }

    public void setZoom(Double zoom) {
        this.zoom = zoom;
    }
}
