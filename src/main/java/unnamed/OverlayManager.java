/*
 * Tracks the PlaceOverlays added to a map in a list, so that a tapped marker can be mapped back to
 * its place and a place to its marker. clear removes the markers before it empties the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The place overlays on a map, found by their marker or their place.
 */
public class OverlayManager {

    private final List<PlaceOverlay> overlays = new ArrayList<PlaceOverlay>();

    public void add(PlaceOverlay overlay) {
        overlays.add(overlay);
    }

    /**
     * Takes every overlay off the map and forgets it.
     */
    public void clear() {
        for (PlaceOverlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /**
     * @return the overlay whose marker has markerId, or null
     */
    public PlaceOverlay getByMarkerId(String markerId) {
        for (PlaceOverlay overlay : overlays) {
            // markerId must not be null. Overlays that are not yet attached have a null id and
            // never match.
            if (markerId.equals(overlay.getMarkerId())) {
                return overlay;
            }
        }
        return null;
    }

    /**
     * @return the overlay of the place with placeId, or null
     */
    public PlaceOverlay getByPlaceId(long placeId) {
        for (PlaceOverlay overlay : overlays) {
            // Searches the list in order; if a place was added twice, the first overlay with the
            // id wins.
            if (overlay.getPlace().getId() == placeId) {
                return overlay;
            }
        }
        return null;
    }
}
