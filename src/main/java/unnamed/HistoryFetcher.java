package unnamed;

import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;

/**
 * Reads a line's location history.
 */
public class HistoryFetcher {

    public void fetchHistory(String assetId, Callback<ApiTaskResponse<HistoryData>> callback) {
        UnservedRequest.start("Location history", callback);
    }
}
