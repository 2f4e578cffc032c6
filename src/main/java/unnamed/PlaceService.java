package unnamed;

import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;

/**
 * Reads, renames and deletes the family's saved places.
 */
public class PlaceService {

    public void fetchPlaces(Callback<ApiTaskResponse<PlaceList>> callback) {
        UnservedRequest.start("Places", callback);
    }

    public void updatePlace(Place place, Callback<ApiTaskResponse<Void>> callback) {
        UnservedRequest.start("Places", callback);
    }

    public void deletePlace(Place place, Callback<ApiTaskResponse<Void>> callback) {
        UnservedRequest.start("Places", callback);
    }
}
