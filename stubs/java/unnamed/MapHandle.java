/*
 * Stand-in for the map library (an outside map renderer no package registry serves). The map draws
 * nothing real: its view is a plain coloured View (light for the normal map type 1, dark green for
 * satellite type 2). It keeps the camera (target and zoom), its markers and circles, and calls its
 * listeners when their event happens: camera idle after each camera move, marker click when a tap
 * lands on a visible marker.
 */
package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapHandle {

    /**
     * Width in pixels of the whole world at zoom 0; each zoom level doubles it.
     */
    private static final double WORLD_PX = 256D;
    private static final double MAX_ZOOM = 21D;
    private static final int NORMAL_COLOR = 0xffe8e4da;
    private static final int SATELLITE_COLOR = 0xff3b4a36;
    /**
     * A tap this close to a marker, in dp, clicks it.
     */
    private static final float TAP_RADIUS_DP = 24f;

    public interface CameraIdleListener {
        void onCameraIdle(LatLng newCameraCenter);
    }

    public interface MarkerClickListener {
        void onMarkerClick(Marker marker);
    }

    private final View view;
    private MapOptions options;
    private CameraIdleListener cameraIdleListener;
    private MarkerClickListener markerClickListener;
    private LatLng target = new LatLng(0D, 0D);
    private double zoom = 0D;
    private int mapType = 1;
    private boolean layerEnabled = false;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private int nextMarkerId = 0;

    public MapHandle(View view) {
        this.view = view;
        view.setBackgroundColor(NORMAL_COLOR);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tap(event.getX(), event.getY());
                }
                return true;
            }
        });
    }

    public View getView() {
        return view;
    }

    public MapOptions getOptions() {
        return options;
    }

    public void setOptions(MapOptions options) {
        this.options = options;
    }

    public void setCameraIdleListener(CameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setMarkerClickListener(MarkerClickListener listener) {
        markerClickListener = listener;
    }

    // ================== camera =================

    public LatLng getCameraTarget() {
        return target;
    }

    public double getCameraZoom() {
        return zoom;
    }

    /**
     * Moves the camera at once (zoom is kept between 0 and 21), then tells the idle listener.
     */
    public void moveCamera(LatLng target, double zoom) {
        this.target = target;
        this.zoom = Math.max(0D, Math.min(MAX_ZOOM, zoom));
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle(target);
        }
    }

    /**
     * @return the closest zoom at which the view shows latSpan by lngSpan degrees
     */
    public double zoomToShow(double latSpan, double lngSpan) {
        double zoomLat = log2(view.getHeight() * 360D / (WORLD_PX * latSpan));
        double zoomLng = log2(view.getWidth() * 360D / (WORLD_PX * lngSpan));
        return Math.max(0D, Math.min(MAX_ZOOM, Math.min(zoomLat, zoomLng)));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2D);
    }

    /**
     * Degrees per pixel at the current zoom, the same along both axes.
     */
    private double degreesPerPixel() {
        return 360D / (WORLD_PX * Math.pow(2D, zoom));
    }

    public Projection getProjection() {
        return new Projection();
    }

    /**
     * Turns positions into view pixels and back around the camera target.
     */
    public class Projection {

        public VisibleRegion getVisibleRegion() {
            double halfLat = view.getHeight() / 2D * degreesPerPixel();
            double halfLng = view.getWidth() / 2D * degreesPerPixel();
            return new VisibleRegion(new LatLngBounds(
                    new LatLng(target.lat - halfLat, target.lng - halfLng),
                    new LatLng(target.lat + halfLat, target.lng + halfLng)));
        }

        public PointF toScreenLocation(LatLng position) {
            return new PointF(
                    (float) (view.getWidth() / 2D + (position.lng - target.lng) / degreesPerPixel()),
                    (float) (view.getHeight() / 2D - (position.lat - target.lat) / degreesPerPixel()));
        }
    }

    /**
     * The part of the map the view shows.
     */
    public static class VisibleRegion {

        public final LatLngBounds bounds;

        VisibleRegion(LatLngBounds bounds) {
            this.bounds = bounds;
        }
    }

    // ================== markers and shapes =================

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, markerOptions.getPosition());
        markers.add(marker);
        return marker;
    }

    void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /**
     * Adds a circle of radius meters around center.
     */
    public Circle addCircle(LatLng center, double radius) {
        Circle circle = new Circle(center, radius);
        circles.add(circle);
        return circle;
    }

    /**
     * Clicks the top marker within the tap radius of the view point x, y, if any.
     */
    private void tap(float x, float y) {
        float tapRadius = TAP_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        Projection projection = getProjection();
        Marker hit = null;
        for (Marker marker : markers) {
            PointF point = projection.toScreenLocation(marker.getPosition());
            boolean near = Math.hypot(point.x - x, point.y - y) <= tapRadius;
            if (near && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(hit);
        }
    }

    // ================== map type and layer =================

    public int getMapType() {
        return mapType;
    }

    /**
     * @param mapType 1 for the normal map, 2 for satellite
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.setBackgroundColor(mapType == 2 ? SATELLITE_COLOR : NORMAL_COLOR);
    }

    public boolean isLayerEnabled() {
        return layerEnabled;
    }

    public void setLayerEnabled(boolean enabled) {
        layerEnabled = enabled;
    }
}
