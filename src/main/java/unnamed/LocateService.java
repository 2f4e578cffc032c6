/*
 * Starts a LocationRequest whose call asks the location service to locate one line's phone; the
 * fix or the failure reaches the callback.
 */
package unnamed;

import com.cydalix.finder.core.v3.api.LocationService;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;

/**
 * Locates a line's phone.
 */
public class LocateService {

    public void locate(final String assetId, Callback<ApiTaskResponse<LocationFix>> callback) {
        new LocationRequest<LocationFix>(callback) {
            @Override
            public LocationFix call(LocationService service, TAuthToken authToken) throws Exception {
                // The id is parsed from text inside the call, so a non-numeric assetId fails the
                // request there.
                return service.locate(authToken, Long.parseLong(assetId));
            }
        }.start();
    }
}
