/*
 * Offers two independent asynchronous lookups. reverseGeocode runs the platform Geocoder inside an
 * ApiTask and reports the first address. addPlace sends a place through a LocationRequest and
 * reports what the server saved.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.cydalix.finder.core.v3.api.LocationService;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.List;

/**
 * Looks up the address of a position with the device's geocoder, and saves new places on the server.
 */
public class PlaceLookup {

    /**
     * Gives RESULT_OK with the first address found at the point, or RESULT_FAILED with none.
     */
    public void reverseGeocode(final Context context, final Point point,
            Callback<ApiTaskResponse<Address>> callback) {
        new ApiTask<Void, Void, Address>(callback) {
            @Override
            protected ApiTaskResponse<Address> performRequest() throws Exception {
                // getFromLocation blocks on network I/O, so it runs inside performRequest, and a
                // limit of 1 keeps only the first match. An IOException, such as one raised with
                // no network, propagates out of performRequest.
                List<Address> addresses = new Geocoder(context).getFromLocation(point.getLatitude(),
                        point.getLongitude(), 1);
                // A null list and an empty one both count as no address found.
                if (addresses == null || addresses.isEmpty()) {
                    return new ApiTaskResponse<Address>(ResultCode.RESULT_FAILED, null);
                }
                return new ApiTaskResponse<Address>(ResultCode.RESULT_OK, addresses.get(0));
            }
        }.start();
    }

    public void addPlace(final Place place, Callback<ApiTaskResponse<PlaceResult>> callback) {
        new LocationRequest<PlaceResult>(callback) {
            @Override
            public PlaceResult call(LocationService service, TAuthToken authToken) throws Exception {
                return service.addPlace(authToken, place);
            }
        }.start();
    }
}
