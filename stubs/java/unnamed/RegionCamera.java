/*
 * Stand-in for the map library (an outside map renderer no package registry serves). Camera moves
 * that show a region.
 */
package unnamed;

public class RegionCamera {

    /**
     * Meters in one degree of latitude.
     */
    private static final double METERS_PER_DEGREE = 111111D;

    /**
     * Centers the camera on center at the closest zoom that still shows bounds and a circle of
     * radius meters around center.
     */
    public static void fit(MapHandle map, LatLngBounds bounds, double radius, LatLng center) {
        double radiusLat = radius / METERS_PER_DEGREE;
        double radiusLng = radiusLat / Math.cos(Math.toRadians(center.lat));
        double halfLat = Math.max(radiusLat, Math.max(bounds.northeast.lat - center.lat,
                center.lat - bounds.southwest.lat));
        double halfLng = Math.max(radiusLng, Math.max(bounds.northeast.lng - center.lng,
                center.lng - bounds.southwest.lng));
        map.moveCamera(center, map.zoomToShow(2 * halfLat, 2 * halfLng));
    }

    public static void zoomTo(MapHandle map, LatLng center, double zoom) {
        map.moveCamera(center, zoom);
    }
}
