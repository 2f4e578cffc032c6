/*
 * Stand-in for the map library (an outside map renderer no package registry serves). What a new
 * marker is made with.
 */
package unnamed;

public class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
