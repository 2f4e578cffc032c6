/*
 * Shows one stored history point on the map and describes where it was. onCreate reads the
 * HistoryLocation from the intent, fills in the accuracy and timestamp line, frames the point once
 * the map view has been laid out, and then fetches the saved places. historyListener compares the
 * places with the history point through distanceBetween and shows the first close one by name.
 * When none is close, a ReverseGeocodeTask asks the platform Geocoder for an address off the main
 * thread and writes it to the address line on the main thread. historyLocation must be set before
 * the fetch, because both the callback and the task read it.
 */
package com.fenlazo.finder.cni.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.ui.map.MapFragment;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.LayoutUtil;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.debug.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.HistoryLocation;
import unnamed.Place;
import unnamed.PlaceList;
import unnamed.PlaceService;
import unnamed.Point;

public class HistoryMapActivity extends BaseScreen {
    private MapFragment mapFragment;
    /**
     * Set once in onCreate from the intent extra. The layout callback, the places callback and the
     * geocode task all read it.
     */
    private HistoryLocation historyLocation;
    private FontedTextView addressView;
    private FontedTextView locateView;

    /**
     * Receives the saved places from PlaceService. Errors go to showExceptionError and leave the
     * address line as it was.
     */
    protected Callback<ApiTaskResponse<PlaceList>> historyListener = new Callback<ApiTaskResponse<PlaceList>>() {
        @Override
        public void onSuccess(ApiTaskResponse<PlaceList> result) {
            Point location;
            // The loop stops at the first place close to the history point and shows its name.
            // If no place is close, a single address lookup is started after the loop.
            Iterator<Place> it = result.data.getPlaces().iterator();

            Place place;
            // An empty place list skips the loop entirely and goes straight to the address lookup.
            while (it.hasNext()) {
                place = it.next();
                location = place.getPoint();
                // A known place close to the history point is shown by name, otherwise the address is looked up
                if (distanceBetween(location, HistoryMapActivity.this.historyLocation.getLocation()) < 200.0D) {
                    // With the distanceBetween scale, a place 0.001 degrees of latitude away gives
                    // about 111.2, which is under 200, so it counts as close. At 0.002 degrees it
                    // gives about 222.5, so it does not.
                    HistoryMapActivity.this.addressView.setText(String.format("Near %s", new Object[]{place.getName()}));
                    return;
                }
            }
            (HistoryMapActivity.this.new ReverseGeocodeTask(HistoryMapActivity.this, HistoryMapActivity.this.historyLocation.getLocation())).execute(new Void[0]);
        }

        @Override
        public void onError(Exception exception) {
            showExceptionError(exception);
        }
    };

    // Planar approximation of the distance between two coordinates
    public double distanceBetween(Point first, Point second) {
        // Treats the two degree differences as flat x and y offsets and scales their straight-line
        // length by a fixed factor. Longitude is not narrowed by latitude. For example, deltas of
        // 0.0003 and 0.0004 give a root of 0.0005, which scales to about 55.6.
        double longitudeDelta = first.getLongitude() - second.getLongitude();
        double latitudeDelta = first.getLatitude() - second.getLatitude();
        return 111226.3D * Math.sqrt(longitudeDelta * longitudeDelta + latitudeDelta * latitudeDelta);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.history_map_activity);
        this.bindViews();
        // The screen must be started with a serializable HistoryLocation under this key, because
        // the value is cast directly.
        this.historyLocation = (HistoryLocation)this.getIntent().getExtras().getSerializable("HISTORY_LOCATION_IDENTIFIER");
        final View mapView = this.mapFragment.getView();
        // Framing waits for the first global layout, when the map view has a size. The listener
        // removes itself first, so showBounds runs only once even though layout passes repeat.
        if(mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LayoutUtil.removeOnGlobalLayoutListener(mapView.getViewTreeObserver(), this);
                    HistoryMapActivity.this.mapFragment.showBounds(HistoryMapActivity.this.historyLocation, true);
                }
            });
        }

        requiredAssetId = IntentFactory.getAssetId(this.getIntent());
        // Accuracy and timestamp are inserted using their default string forms.
        this.locateView.setText(String.format("Within %s yds - %s", new Object[]{this.historyLocation.getAccuracy(), this.historyLocation.getTimestamp()}));
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.title_bar_id);
        titleBar.setChild(ChildStateController.getChildProfile(this, requiredAssetId));
        PlaceService placeService = new PlaceService();
        // Started last, after historyLocation is assigned, because historyListener reads that
        // field when the places arrive.
        placeService.fetchPlaces(this.historyListener);
    }

    private void bindViews() {
        this.mapFragment = (MapFragment)this.getSupportFragmentManager().findFragmentById(R.id.map);
        this.addressView = (FontedTextView)this.findViewById(R.id.address_description);
        this.locateView = (FontedTextView)this.findViewById(R.id.locate_description);
    }

    /**
     * A raw AsyncTask. doInBackground runs lookupAddress off the main thread, and onPostExecute
     * passes the resulting string to showAddress on the main thread. The constructor fixes context
     * and location.
     */
    class ReverseGeocodeTask extends AsyncTask {
        Context context;
        Point location;

        protected void showAddress(String address) {
            HistoryMapActivity.this.addressView.setText(address);
        }

        protected String lookupAddress(Void... params) {
            String result;
            // Both caught exceptions log and break out of this labelled block with a null result.
            // onPostExecute still passes that null on to setText.
            lookup: {
                Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());

                List addresses;
                try {
                    // Asks the Geocoder for at most one result.
                    addresses = geocoder.getFromLocation(this.location.getLatitude(), this.location.getLongitude(), 1);
                } catch (IOException e) {
                    Log.error("IOException trying to get address " + e);
                    result = null;
                    break lookup;
                } catch (IllegalArgumentException e) {
                    Log.error("Illegal args " + this.location.getLatitude() + "," + this.location.getLongitude() + ": " + e);
                    result = null;
                    break lookup;
                }

                if(addresses != null && addresses.size() > 0) {
                    Address address = (Address)addresses.get(0);
                    // The text is built as "Near" plus the first address line, then locality and
                    // admin area. The first line is used only when the max line index is above
                    // zero, so an address whose only line is index 0 gets an empty first part.
                    result = String.format("Near %s\n%s, %s", new Object[]{address.getMaxAddressLineIndex() > 0?address.getAddressLine(0):"", address.getLocality(), address.getAdminArea()});
                } else {
                    result = "No address found";
                }
            }

            return result;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because execute is called with a Void array.
            return this.lookupAddress((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.showAddress((String)result);
        }

        public ReverseGeocodeTask(Context context, Point location) {
            this.context = context;
            this.location = location;
        }
    }
}
