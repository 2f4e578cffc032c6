/*
 * Stand-in for the map library (an outside map renderer no package registry serves). A circle
 * shape on the map: it draws nothing and keeps its center and radius in meters.
 */
package unnamed;

public class Circle {

    private LatLng center;
    private double radius;

    Circle(LatLng center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
