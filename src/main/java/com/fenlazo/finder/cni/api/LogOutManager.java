/*
 * Sends the logout call in a background task that the manager does not keep.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.android.api.ResultCodeApiTask;

/**
 * Ends the server session.
 */
public class LogOutManager {

    /**
     * A ResultCodeApiTask, so the callback gets only a result code; RESULT_OK is returned only
     * when logout returns without throwing.
     */
    class LogOutApiTask extends ResultCodeApiTask<Void> {

        LogOutApiTask(Callback<ResultCode> callback) {
            super(callback);
        }

        @Override
        protected final ApiTaskResponse<Void> performRequest() throws Exception {
            FinderApi.getConnection().logout();
            return new ApiTaskResponse<Void>(ResultCode.RESULT_OK, null);
        }
    }

    /** Logs out; the callback gets the result code. */
    public void logOut(Callback<ResultCode> callback) {
        // The task is not kept, so a started logout cannot be cancelled through this manager.
        new LogOutApiTask(callback).start();
    }
}
