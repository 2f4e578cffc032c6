/*
 * Stand-in for the map library (an outside map renderer no package registry serves). Extra
 * behaviour a marker takes on with Marker.setPlugin.
 */
package unnamed;

public interface MapPlugin {

    void apply(Marker marker);
}
