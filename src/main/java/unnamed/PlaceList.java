/*
 * Holds the saved places in a mutable list that callers fill and read through getPlaces.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The family's saved places.
 */
public class PlaceList {

    private final List<Place> places = new ArrayList<Place>();

    public List<Place> getPlaces() {
        return places;
    }
}
