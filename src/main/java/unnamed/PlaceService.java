/*
 * Each method starts a LocationRequest whose call performs one place operation with the location
 * service and the auth token. The callback gets the result or the failure.
 */
package unnamed;

import com.cydalix.finder.core.v3.api.LocationService;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;

/**
 * Reads, renames and deletes the family's saved places.
 */
public class PlaceService {

    public void fetchPlaces(Callback<ApiTaskResponse<PlaceList>> callback) {
        new LocationRequest<PlaceList>(callback) {
            @Override
            public PlaceList call(LocationService service, TAuthToken authToken) throws Exception {
                return service.getPlaces(authToken);
            }
        }.start();
    }

    public void updatePlace(final Place place, Callback<ApiTaskResponse<Void>> callback) {
        new LocationRequest<Void>(callback) {
            @Override
            public Void call(LocationService service, TAuthToken authToken) throws Exception {
                service.updatePlace(authToken, place);
                // Calls typed Void return null, so on success the callback's response carries no
                // data.
                return null;
            }
        }.start();
    }

    public void deletePlace(final Place place, Callback<ApiTaskResponse<Void>> callback) {
        new LocationRequest<Void>(callback) {
            @Override
            public Void call(LocationService service, TAuthToken authToken) throws Exception {
                // A delete sends only the id; no other field of the place is read.
                service.deletePlace(authToken, place.getId());
                return null;
            }
        }.start();
    }
}
