/*
 * Wraps the email change in a background task that updateEmail starts at once and hands back to
 * the caller, which can keep it, for example to cancel it.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Changes the account's email address.
 */
public class EmailManager {

    /** Delivers the new address as the response data. */
    public class EmailApiTask extends ApiTask<Void, Void, String> {

        private final String email;

        EmailApiTask(Callback<ApiTaskResponse<String>> callback, String email) {
            super(callback);
            this.email = email;
        }

        @Override
        protected final ApiTaskResponse<String> performRequest() throws Exception {
            FinderApi.getConnection().changeEmail(email);
            // The data is the address that was sent, not one read back from the server.
            return new ApiTaskResponse<String>(ResultCode.RESULT_OK, email);
        }
    }

    /** Starts the change and returns its task. */
    public EmailApiTask updateEmail(String email, Callback<ApiTaskResponse<String>> callback) {
        // The task's constructor is package-private, so outside this package this method is the
        // only way to get the task.
        EmailApiTask task = new EmailApiTask(callback, email);
        task.start();
        return task;
    }
}
