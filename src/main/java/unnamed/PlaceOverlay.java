/*
 * Pairs a Place with the marker that attach puts on a map. The marker id links map taps back to
 * the place, and remove takes the marker away.
 */
package unnamed;

/**
 * A place shown on the map as a marker.
 */
public class PlaceOverlay {

    private final Place place;
    private Marker marker;

    public PlaceOverlay(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }

    public void attach(MapHandle map) {
        Point point = place.getPoint();
        // LatLng takes latitude first, so y goes first and x second.
        marker = map.addMarker(new MarkerOptions().position(new LatLng(point.getY(), point.getX())));
    }

    /**
     * @return the id of the place's marker, or null before attach
     */
    public String getMarkerId() {
        return marker != null ? marker.getId() : null;
    }

    /**
     * Takes the place's marker off the map.
     */
    public void remove() {
        if (marker != null) {
            marker.remove();
        }
    }
}
