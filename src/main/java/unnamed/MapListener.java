/*
 * Callback for a tapped place, handed the Place that was selected.
 */
package unnamed;

/**
 * Told when the user taps a place on the map.
 */
public interface MapListener {

    void onSelect(Place place);
}
