/*
 * Stand-in for the map library (an outside map renderer no package registry serves). A marker
 * draws nothing; it keeps its position, z-index, visibility and whether its info window shows.
 */
package unnamed;

public class Marker {

    private final MapHandle map;
    private final String id;
    private LatLng position;
    private float zIndex = 0f;
    private boolean visible = true;
    private boolean infoShown = false;

    Marker(MapHandle map, String id, LatLng position) {
        this.map = map;
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * @return false once the marker is removed from its map
     */
    public boolean isVisible() {
        return visible;
    }

    public void showInfo() {
        infoShown = true;
    }

    public boolean isInfoShown() {
        return infoShown;
    }

    /**
     * Applies the plugin the map's options register under key; does nothing if there is none.
     */
    public void setPlugin(String key) {
        MapOptions options = map.getOptions();
        MapPlugin plugin = options != null ? options.getPlugin(key) : null;
        if (plugin != null) {
            plugin.apply(this);
        }
    }

    public void remove() {
        visible = false;
        infoShown = false;
        map.removeMarker(this);
    }
}
