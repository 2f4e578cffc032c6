package com.fenlazo.finder.cni.api;

import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Ends the server session.
 */
public class LogOutManager {

    class LogOutApiTask extends ApiTask<Void, Void, Void> {

        LogOutApiTask(Callback<ResultCode> callback) {
            super(callback);
        }

        @Override
        protected final ApiTaskResponse<Void> performRequest() throws Exception {
            FinderApi.getConnection().logout();
            return new ApiTaskResponse<Void>(ResultCode.RESULT_OK, null);
        }

        @Override
        protected final void onResponse(ApiTaskResponse<Void> response) {
            if (callback != null) {
                callback.onSuccess(response.resultCode);
            }
        }
    }

    /** Logs out; the callback gets the result code. */
    public void logOut(Callback<ResultCode> callback) {
        new LogOutApiTask(callback).start();
    }
}
