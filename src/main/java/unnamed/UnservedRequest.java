package unnamed;

import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;

/**
 * A location request the v3 server has no call for (locate, places, location history, location
 * schedules): it runs as any api task and ends in the callback's onError.
 */
class UnservedRequest extends ApiTask<Void, Void, Object> {

    private final String name;

    private UnservedRequest(String name, Callback<?> callback) {
        super(callback);
        this.name = name;
    }

    @Override
    protected ApiTaskResponse<Object> performRequest() throws Exception {
        throw new UnsupportedOperationException(name + " not available in v3");
    }

    static void start(String name, Callback<?> callback) {
        new UnservedRequest(name, callback).start();
    }
}
