package unnamed;

import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;

/**
 * Locates a line's phone.
 */
public class LocateService {

    public void locate(String assetId, Callback<ApiTaskResponse<LocationFix>> callback) {
        UnservedRequest.start("Locate", callback);
    }
}
