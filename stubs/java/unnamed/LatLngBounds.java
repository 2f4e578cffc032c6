/*
 * Stand-in for the map library (an outside map renderer no package registry serves). A rectangle
 * of positions, from its south-west to its north-east corner.
 */
package unnamed;

public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.lat + northeast.lat) / 2, (southwest.lng + northeast.lng) / 2);
    }
}
