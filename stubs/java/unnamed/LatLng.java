/*
 * Stand-in for the map library (an outside map renderer no package registry serves). A position in
 * degrees, latitude first.
 */
package unnamed;

public class LatLng {

    public final double lat;
    public final double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
