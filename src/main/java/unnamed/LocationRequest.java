/*
 * Base for the location calls: subclasses implement call using the location service and the auth
 * token. start runs performRequest, which hands this object to the app's connection as its
 * LocationCall.
 */
package unnamed;

import com.fenlazo.finder.android.common.FinderConnectionV3;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * A request of the location screens: one call of the server's location service through the app's
 * connection. The callback gets RESULT_OK with the answer; a failed call ends in its onError.
 */
abstract class LocationRequest<T> extends ApiTask<Void, Void, T> implements FinderConnectionV3.LocationCall<T> {

    LocationRequest(Callback<?> callback) {
        super(callback);
    }

    @Override
    protected ApiTaskResponse<T> performRequest() throws Exception {
        // Whatever call returns becomes the response data with RESULT_OK. An exception is not
        // caught here; it propagates out of performRequest.
        return new ApiTaskResponse<T>(ResultCode.RESULT_OK, FinderApi.getConnection().callLocationService(this));
    }
}
