/*
 * Starts a LocationRequest whose call asks the location service for the history of one line; the
 * result or the failure reaches the callback.
 */
package unnamed;

import com.cydalix.finder.core.v3.api.LocationService;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;

/**
 * Reads a line's location history.
 */
public class HistoryFetcher {

    public void fetchHistory(final String assetId, Callback<ApiTaskResponse<HistoryData>> callback) {
        new LocationRequest<HistoryData>(callback) {
            @Override
            public HistoryData call(LocationService service, TAuthToken authToken) throws Exception {
                // assetId arrives as text, so a non-numeric id makes parseLong throw inside the
                // call.
                return service.getLocationHistory(authToken, Long.parseLong(assetId));
            }
        }.start();
    }
}
