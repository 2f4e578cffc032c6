/*
 * Runs the three steps of a password reset as background tasks. ResetHandle asks for the text,
 * SignInHandle signs in with the temporary password, and SaveHandle sets the new password and then
 * reuses SignInHandle's sign-in. The create methods build the AuthRequestInfo that each step
 * needs, and the service methods start each task and return it. Exceptions from the connection are
 * turned into result codes by ResultConverter, so callers branch on the code.
 */
package unnamed;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.api.CatchingResultCodeApiTask;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Crypt;

/**
 * Resets a forgotten password: a temporary password is sent by text to the phone number, signing
 * in with it allows setting a new password, and the new password then signs in. Each request runs
 * as a started task; a refusal from the server reaches the callback's onSuccess as the result code
 * for it, only a missing network reaches onError.
 */
public class PasswordResetService {

    /** Asks the server to text a temporary password; the callback gets the result code. */
    public static class ResetHandle extends CatchingResultCodeApiTask {

        private final String phoneNumber;

        ResetHandle(String phoneNumber, Callback<ResultCode> callback) {
            super(callback);
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected final ApiTaskResponse<Void> request() throws Exception {
            boolean sent = FinderApi.getConnection().sendTempPasswordForPasswordReset(phoneNumber);
            // A false answer from the server gives RESULT_FAILED rather than an error, and the
            // response carries no data.
            return new ApiTaskResponse<Void>(sent ? ResultCode.RESULT_OK : ResultCode.RESULT_FAILED, null);
        }
    }

    /** Signs in with the request's password and loads the family's lines. */
    public static class SignInHandle extends ApiTask<Void, Void, AuthResultInfo> {

        /**
         * Protected so that SaveHandle can read the number and the new password from it.
         */
        protected final AuthRequestInfo request;

        SignInHandle(Callback<ApiTaskResponse<AuthResultInfo>> callback, AuthRequestInfo request) {
            super(callback);
            this.request = request;
        }

        @Override
        protected ApiTaskResponse<AuthResultInfo> performRequest() throws Exception {
            try {
                AuthResultInfo result = FinderApi.getConnection().doAuth(request);
                // Runs only after doAuth has returned. If it throws, the catch reports a failure
                // even though the server accepted the sign-in.
                ChildStateController.initialize(FenlaZoApplication.getContext());
                return new ApiTaskResponse<AuthResultInfo>(ResultCode.RESULT_OK, result);
            } catch (Exception e) {
                // The response keeps the exception's message alongside the converted code.
                return new ApiTaskResponse<AuthResultInfo>(ResultConverter.toResultCode(e), null, e.getMessage());
            }
        }
    }

    /**
     * Sets the new password of the signed-in account, then signs in with it. With "keep me signed
     * in" the number and the password are kept; a password that cannot be stored gives
     * CANNOT_WRITE_PASSWORD, although the account has it.
     */
    public static class SaveHandle extends SignInHandle {

        SaveHandle(Callback<ApiTaskResponse<AuthResultInfo>> callback, AuthRequestInfo request) {
            super(callback, request);
        }

        @Override
        protected final ApiTaskResponse<AuthResultInfo> performRequest() throws Exception {
            try {
                // The password is set before signing in. If this fails, the method returns at once
                // and no sign-in is tried.
                FinderApi.getConnection().resetPassword(request.getPassword(), request.getMdn());
            } catch (Exception e) {
                return new ApiTaskResponse<AuthResultInfo>(ResultConverter.toResultCode(e), null, e.getMessage());
            }
            // Signs in with the same request, which now holds the new password, through
            // SignInHandle's doAuth and initialization.
            ApiTaskResponse<AuthResultInfo> response = super.performRequest();
            // Kept for "keep me signed in", as the sign-in screen keeps them.
            DataStore store = CNIApplication.getDataStore();
            // Nothing is stored when the sign-in failed or the user did not choose to keep the
            // password.
            if (response.resultCode == ResultCode.RESULT_OK && store.isSavePassword()) {
                store.setPhoneNumber(request.getMdn());
                try {
                    store.savePassword(request.getPassword());
                } catch (Crypt.CannotEncrypt e) {
                    // The phone number is already stored at this point. Only the result code
                    // changes, and the signed-in result stays in the response.
                    response.resultCode = ResultCode.CANNOT_WRITE_PASSWORD;
                }
            }
            return response;
        }
    }

    /** A sign-in request with the temporary password texted to phoneNumber. */
    public static AuthRequestInfo createTemporaryPasswordRequest(String phoneNumber, String tempPassword) {
        AuthRequestInfo request = createNewPasswordRequest(phoneNumber, tempPassword);
        // The temporary flag is the only difference from a new-password request.
        request.setIsTempPassword(true);
        return request;
    }

    /** A request carrying the new password for phoneNumber. */
    public static AuthRequestInfo createNewPasswordRequest(String phoneNumber, String password) {
        // Both kinds of request name the build's carrier and the CNI feature.
        return new AuthRequestInfo(FeatureSettings.CARRIER, FeatureType.CNI, phoneNumber, password);
    }

    public ResetHandle requestTemporaryPassword(String phoneNumber, Callback<ResultCode> callback) {
        // Each service method starts its task before returning it.
        ResetHandle task = new ResetHandle(phoneNumber, callback);
        task.start();
        return task;
    }

    public SignInHandle verifyTemporaryPassword(Callback<ApiTaskResponse<AuthResultInfo>> callback,
            AuthRequestInfo request) {
        SignInHandle task = new SignInHandle(callback, request);
        task.start();
        return task;
    }

    public SaveHandle saveNewPassword(Callback<ApiTaskResponse<AuthResultInfo>> callback, AuthRequestInfo request) {
        SaveHandle task = new SaveHandle(callback, request);
        task.start();
        return task;
    }
}
