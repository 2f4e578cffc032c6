/*
 * Immutable result of saving a place, carrying only the name the server returned.
 */
package unnamed;

/**
 * A place as the server saved it.
 */
public class PlaceResult {

    private final String name;

    public PlaceResult(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
