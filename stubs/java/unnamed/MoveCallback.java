/*
 * Stand-in for the map library (an outside map renderer no package registry serves). Told when
 * MarkerMover has moved a marker.
 */
package unnamed;

public interface MoveCallback {

    void onMoveFinished(Marker marker);

    /**
     * Does nothing when the move ends.
     */
    class Default implements MoveCallback {
        @Override
        public void onMoveFinished(Marker marker) {
        }
    }
}
