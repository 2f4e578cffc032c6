/*
 * Stand-in for the map library (an outside map renderer no package registry serves). Camera
 * moves; the stand-in does not animate, so an animated move ends at once like a plain one.
 */
package unnamed;

public class CameraController {

    public static void center(MapHandle map, LatLng center) {
        map.moveCamera(center, map.getCameraZoom());
    }

    public static void centerAndZoom(MapHandle map, LatLng center, double zoom) {
        map.moveCamera(center, zoom);
    }

    public static void animateCenter(MapHandle map, LatLng center, double zoom) {
        map.moveCamera(center, zoom);
    }

    public static void animateCenterAndZoom(MapHandle map, LatLng center, double zoom) {
        map.moveCamera(center, zoom);
    }
}
