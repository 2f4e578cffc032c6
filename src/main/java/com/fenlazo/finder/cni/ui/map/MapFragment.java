/*
 * Hosts a map in a fragment that centres on the device location, tracks location fixes with a
 * single moving marker, and draws a region circle and place overlays. The map is built lazily:
 * getMap calls initMap, which calls createMap, and createMap assigns map before its own getMap
 * call so it does not recurse. createMap also collects the best last-known fix across enabled
 * providers, registers locationListener on each and centres at a city-wide zoom. Each better fix
 * updates camera and the marker. Marker clicks use the OverlayManager created in onCreateView to
 * report the selected place to mapListener.
 */
package com.fenlazo.finder.cni.ui.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.java.Conf;

import java.util.HashMap;
import java.util.List;

import unnamed.BaseMapFragment;
import unnamed.CameraController;
import unnamed.LatLng;
import unnamed.LocationCallback;
import unnamed.LocationUtils;
import unnamed.MapContext;
import unnamed.MapHandle;
import unnamed.MapListener;
import unnamed.MapOptions;
import unnamed.MapPlugin;
import unnamed.MapRegion;
import unnamed.Marker;
import unnamed.MarkerMover;
import unnamed.MarkerOptions;
import unnamed.MarkerTopPlugin;
import unnamed.MoveCallback;
import unnamed.OverlayManager;
import unnamed.Place;
import unnamed.PlaceOverlay;
import unnamed.Point;
import unnamed.RegionCamera;
import unnamed.RegionCircle;
import unnamed.Bounds;

/**
 * Base Map Fragment that contains a Map region and placed overlays.
 *
 */
public class MapFragment extends BaseMapFragment {

    private MapHandle map;
    /**
     * Region derived from the latest accepted location fix, while circle comes from setRegion;
     * moveToCamera needs both before it fits the circle.
     */
    private MapRegion camera;
    private Marker marker;
    private RegionCircle circle;
    private OverlayManager overlays;


    private MapListener mapListener;
    private LocationCallback locationCallback;

    private LocationManager locationManager;

    @Override public View onCreateView (
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The overlay manager exists only after onCreateView, so overlay methods and marker clicks
        // depend on the view having been created.
        overlays = new OverlayManager();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // ================== accessors =================

    public void setMapListener(MapListener listener) {
        mapListener = listener;
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    private MapHandle getMap () {
        if (map == null) {
            initMap();
        }
        return map;
    }

    // ================== camera controls =================

    private MapOptions createMapOptions () {
        MapContext ctx = new MapContext(getActivity());
        HashMap <String, MapPlugin> plugins = new HashMap<String, MapPlugin> ();
        // Registered under the same key that updateMarker passes to setPlugin on the location
        // marker.
        plugins.put("SET_MARKER_ON_TOP", new MarkerTopPlugin (getActivity()));
        return new MapOptions(ctx, plugins);
    }

    /**
     * Initializes the map
     */
    public void initMap () {
        createMap(true);
    }

    public void createMap (boolean showLocation) {

        // The view and its listeners are set up once, but every call still re-reads the location,
        // re-registers updates and re-centres.
        if (map == null) {
            map = createMapView();
            map.setOptions(createMapOptions());
            map.setMarkerClickListener(markerClickListener);
            map.setCameraIdleListener(new MapHandle.CameraIdleListener() {
                @Override
                public void onCameraIdle(LatLng newCameraCenter) {
                    // When the camera settles, a location marker that exists but is not visible is
                    // told to show its info.
                    if (marker != null && !marker.isVisible()) {
                        marker.showInfo();
                    }
                }
            });
        }

        Location location = getLastLocation();
        // Without any known fix, the centre falls back to the configured initial latitude and
        // longitude.
        LatLng center = location != null ? new LatLng(location.getLatitude(), location.getLongitude())
                                         : new LatLng(Conf.getDouble("INITIAL_MAP_LAT"),
                                                      Conf.getDouble("INITIAL_MAP_LON"));

        CameraController.centerAndZoom(getMap(), center, Conf.getInt("CITYWIDE_ZOOM_LEVEL"));
    }

    private LocationListener locationListener = new LocationListener() {

        private Location last = null;

        @Override
        public void onLocationChanged(Location location) {
            // Keeps the best fix seen so far inside the listener, so only fixes that LocationUtils
            // rates better move the camera and reach locationCallback; the seed fix from
            // getLastLocation takes the same path.
            if (LocationUtils.isBetter(location, last)) {
                last = location;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                updateCamera(latLng, location.getAccuracy());
                if (locationCallback != null) {
                    locationCallback.onLocation(location);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    private Location getLastLocation() {
        Context context = FenlaZoApplication.getContext();
        // The manager is stored here, so stopLocationUpdates only works after getLastLocation has
        // run at least once.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // With no enabled providers, no listener is registered and createMap uses the configured
        // centre.
        if (providers == null || providers.size() == 0) {
            return null;
        }
        Location bestLocation = null;
        for (String provider : providers) {
            bestLocation = findBestLocation(provider, bestLocation);
            LocationUtils.requestUpdates(provider, locationManager, locationListener);
        }
        // Feeds the best last-known fix straight into the listener so the marker and camera are
        // set without waiting for a fresh update.
        locationListener.onLocationChanged(bestLocation); // set initial
        return bestLocation;
    }

    private Location findBestLocation(String provider, Location bestLocation) {
        Location last = locationManager.getLastKnownLocation(provider);
        // The current best is kept unless LocationUtils rates this provider's last fix as better.
        return LocationUtils.isBetter(last, bestLocation) ? last : bestLocation;
    }

    private boolean hasCamera () {
        return circle != null && camera != null;
    }

    private void moveToCamera (MapRegion region) {

        if (hasCamera()) {
            // Point keeps longitude in x and latitude in y, so they are swapped into LatLng; when
            // both camera and circle exist, the passed region is ignored and the circle is fitted
            // around the last fix.
            LatLng latLng = new LatLng(camera.getCenter().getY(), camera.getCenter().getX());
            RegionCamera.fit(getMap(), circle.getBounds(), circle.getRadius(), latLng);
        }
        else {
            Point center = region.getCenter();
            LatLng latLng = new LatLng(center.getY(), center.getX());

            // A region with a zoom level gets an explicit zoom; without one, the map is only
            // re-centred.
            if (region.getZoom() != null) {
                double zoom = region.getZoom();
                RegionCamera.zoomTo(getMap(), latLng, zoom);
            }
            else {
                CameraController.center(getMap(), latLng);
            }
        }
    }

    private void updateCamera (LatLng latLng, double accuracy) {
        MapRegion region = new MapRegion();
        region.setCenter(new Point(latLng.lng, latLng.lat));
        // The radius scales with fix accuracy: with a ratio of 2 and an accuracy of 50 metres, the
        // region radius is 100.
        region.setRadius(Conf.getDouble("INITIAL_ZOOM_SPAN_RATIO") * accuracy);
        // camera is set before moveToCamera so that, if a circle already exists, this very call
        // fits the circle.
        camera = region;
        updateMarker(latLng);
        moveToCamera(region);
    }

    private void updateMarker(LatLng latLng) {
        // A single marker is reused: the first fix creates it with the on-top plugin, and later
        // fixes animate it to the new position.
        if (marker != null) {
            MarkerMover.move(marker, latLng, new MoveCallback.Default());
        }
        else {
            MarkerOptions options = new MarkerOptions().position(latLng);
            marker = getMap().addMarker(options);
            marker.setPlugin("SET_MARKER_ON_TOP");
            marker.showInfo();
        }
    }

    public void stopLocationUpdates()
    {
        // Stops the listener on every provider it was registered with through the stored manager.
        locationManager.removeUpdates(locationListener);

    }

    public void setRegion (MapRegion region, boolean points) {
        // Replaces the circle reference with a fresh circle attached to the map, which also
        // enables the fitting branch of moveToCamera.
        circle = new RegionCircle(region);
        circle.attach(getMap());
        if (points) {
            moveToCamera(region);
        }
    }

    public void showBounds (Bounds bounds, boolean points) {
        // Turns the bounds into a region with heading 0 and hands it to setRegion.
        MapRegion region = new MapRegion();
        region.setCenter(bounds.getCenter());
        region.setRadius(bounds.getRadius());
        region.setSpan(bounds.getSpan());
        region.setHeading(0.);
        setRegion(region, points);
    }

    public void updateRegion (MapRegion region, boolean points) {
        // An existing circle is updated in place; a new one is created only on the first call.
        if (circle != null) {
            circle.update(region);
            if (points) {
                moveToCamera(region);
            }
        }
        else {
            setRegion(region, points);
        }
    }

    // ================= overlays =================

    private MapHandle.MarkerClickListener markerClickListener = new MapHandle.MarkerClickListener() {

        @Override
        public void onMarkerClick(Marker marker) {

            // Only markers that belong to a place overlay are reported; others, such as the
            // location marker, find no overlay and are ignored.
            if(overlays.getByMarkerId(marker.getId()) != null)
            {
                if(mapListener != null)
                {
                    // call listener
                    mapListener.onSelect(overlays.getByMarkerId(marker.getId()).getPlace());
                }
            }

        }
    };

    public void addOverlay(Place place, boolean zoomTo) {

        PlaceOverlay overlay = new PlaceOverlay(place);
        overlay.attach(getMap());
        overlays.add(overlay);
        if (zoomTo) {
            zoomToPlace(place);
        }
    }

    public void clearOverlays() {
        overlays.clear();
    }

    public void removeOverlay(Place place) {

        // Removes the overlay from the map only when one is registered under the place's id.
        PlaceOverlay overlay = overlays.getByPlaceId(place.getId());
        if (overlay != null) {
            overlay.remove();
        }
    }

    // ================= map =================

    /**
     * Moves the map camera
     *
     * @param zoom The zoom level
     * @param animated Whether the camera movement should be animated or not
     */
    public void moveMap (LatLng position, float zoom, boolean animated) {

        if (animated) {
            CameraController.animateCenterAndZoom(getMap(), position, zoom);
        }
        else {
            CameraController.animateCenter(getMap(), position, zoom);
        }
    }

    /**
     * Moves the map camera to the given Place
     */
    public void zoomToPlace(Place place) {
        // Places are always approached with animation at the configured places zoom level.
        moveMap(getPoint(place), Conf.getInt("ZOOM_LEVEL_PLACES"), true);
    }

    /**
     * Get the LatLng from an Place
     */
    public LatLng getPoint(Place o) {
        return toPoint(o.getPoint());
    }

    public LatLng toPoint (Point point) {
        return new LatLng(point.getY(), point.getX());
    }

    public Point getCenter () {
        // Takes the centre of the visible bounds and converts it back to a Point, with longitude
        // in x.
        LatLng center = getMap().getProjection().getVisibleRegion().bounds.getCenter();
        return new Point(center.lng, center.lat);
    }

    // =============== properties ============

    public boolean isLayerEnabled () {
        return getMap().isLayerEnabled();
    }

    public void setLayerEnabled (boolean enabled) {
        getMap().setLayerEnabled(enabled);
    }

    public boolean isSatellite () {
        // Compares against the same map type that setSatellite writes for satellite, so any other
        // type reads as false.
        return getMap().getMapType() == 2;
    }

    public void setSatellite (boolean satellite) {
        getMap().setMapType(satellite ? 2 : 1);
    }
}
