/*
 * Reads or changes the account's timezone on a background ApiTask and keeps the most recent task
 * so that it can be cancelled. A null name turns the task into a read of the current zone; any
 * other name is sent as a change and then echoed back to the callback.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Sets or reads the account's timezone.
 */
public class TimezoneManager {

    /**
     * Holds only the newest task; setTimezone replaces this reference without cancelling the task
     * it held before.
     */
    private TimezoneApiTask task;

    class TimezoneApiTask extends ApiTask<Void, Void, String> {

        private final String timezone;

        TimezoneApiTask(Callback<String> callback, String timezone) {
            super(callback);
            this.timezone = timezone;
        }

        @Override
        protected final ApiTaskResponse<String> performRequest() throws Exception {
            // Null means read only: the server's current zone is returned and nothing is changed.
            if (timezone == null) {
                return new ApiTaskResponse<String>(ResultCode.RESULT_OK,
                        FinderApi.getConnection().getCurrentTimezone());
            }
            FinderApi.getConnection().changeTimezone(timezone);
            // The callback gets the name that was sent, not a value read back from the server.
            return new ApiTaskResponse<String>(ResultCode.RESULT_OK, timezone);
        }

        @Override
        protected final void onResponse(ApiTaskResponse<String> response) {
            // Only the data reaches onSuccess, and a null callback is allowed and simply gets
            // nothing.
            if (callback != null) {
                callback.onSuccess(response.data);
            }
        }
    }

    /**
     * Changes the timezone to the given name, or with null only reads the current one. The callback
     * gets the account's timezone afterwards.
     */
    public void setTimezone(String timezone, Callback<String> callback) {
        task = new TimezoneApiTask(callback, timezone);
        task.start();
    }

    /** Cancels the last request, if any. */
    public void cancel() {
        if (task != null) {
            // Clearing the field makes a second cancel do nothing.
            task.cancel();
            task = null;
        }
    }
}
