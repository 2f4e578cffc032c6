/*
 * Runs a password change as a started ResultCodeApiTask. changePassword builds a Request holding
 * both passwords, starts it and returns it to the caller. performRequest sends the passwords
 * through the app's connection.
 */
package unnamed;

import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.android.api.ResultCodeApiTask;

/**
 * Changes the signed-in account's password on the server.
 */
public class PasswordController {

    /** One change; the callback gets RESULT_OK, or onError with what the server threw. */
    public static class Request extends ResultCodeApiTask<ResultCode> {
        private final String oldPassword;
        private final String newPassword;

        Request(String oldPassword, String newPassword, Callback<ResultCode> callback) {
            super(callback);
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected ApiTaskResponse<ResultCode> performRequest() throws Exception {
            // Any exception from the server call leaves performRequest before a response is built.
            FinderApi.getConnection().changePassword(oldPassword, newPassword);
            // Reached only when changePassword returned without throwing; RESULT_OK serves as both
            // the code and the result.
            return new ApiTaskResponse<ResultCode>(ResultCode.RESULT_OK, ResultCode.RESULT_OK);
        }
    }

    /**
     * Starts the change. The confirmation is the screen's to compare; only the old and new
     * passwords go to the server.
     */
    public Request changePassword(String oldPassword, String newPassword, String confirmPassword,
                                  Callback<ResultCode> callback) {
        Request request = new Request(oldPassword, newPassword, callback);
        // The request is started before it is returned, so the caller receives a running task.
        request.start();
        return request;
    }
}
