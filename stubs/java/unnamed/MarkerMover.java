/*
 * Stand-in for the map library (an outside map renderer no package registry serves). Moves a
 * marker to a new position; the stand-in does not animate, so the move ends at once.
 */
package unnamed;

public class MarkerMover {

    public static void move(Marker marker, LatLng position, MoveCallback callback) {
        marker.setPosition(position);
        callback.onMoveFinished(marker);
    }
}
