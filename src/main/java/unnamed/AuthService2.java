/*
 * Wraps the sign-up server calls in tasks that start themselves. signUp and resendVerificationCode
 * each build a task, start it and return it as a handle, and results arrive through the given
 * Callback. The static helpers read the auto-auth setting and build the sign-in request that
 * carries the texted code as a temporary password. authenticate takes none of the account data
 * from its arguments; its request comes from SignUpManager.buildStoredRequest.
 */
package unnamed;

import android.app.Activity;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.CredentialType;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.cni.api.CatchingResultCodeApiTask;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.SignUpManager;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Conf;

/**
 * In-app sign-up: the server checks the chosen password, texts a verification code (a temporary
 * password) to the phone number, and creates the account once the code has signed in. The
 * password and the result-code tasks report a refusal as its result code to onSuccess; only a
 * missing network reaches onError.
 */
public class AuthService2 {

    /** Asks the server whether it accepts the password. */
    public static class SignUpRequestTask extends CatchingResultCodeApiTask {

        private final String password;

        /**
         * These constructors are package-private, so code outside this package creates the task
         * through signUp.
         */
        SignUpRequestTask(String password, Callback<ResultCode> callback) {
            super(callback);
            this.password = password;
        }

        @Override
        protected final ApiTaskResponse<Void> request() throws Exception {
            FinderApi.getConnection().validatePassword(password);
            return new ApiTaskResponse<Void>(ResultCode.RESULT_OK, null);
        }
    }

    /** Asks the server to text a new verification code to the phone number. */
    public static class VerificationTask extends CatchingResultCodeApiTask {

        private final String phoneNumber;

        VerificationTask(String phoneNumber, Callback<ResultCode> callback) {
            super(callback);
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected final ApiTaskResponse<Void> request() throws Exception {
            boolean sent = FinderApi.getConnection().sendTempPasswordForSignup(phoneNumber);
            // A false answer from the server is mapped here to SEND_VERIFICATION_CODE_FAIL instead
            // of arriving as an exception.
            return new ApiTaskResponse<Void>(sent ? ResultCode.RESULT_OK : ResultCode.SEND_VERIFICATION_CODE_FAIL, null);
        }
    }

    /**
     * True when the verification code texted to this phone is picked up without the user typing
     * it (setting SIGN_UP_AUTO_AUTH, off unless set).
     */
    public static boolean isAutoAuthEnabled() {
        return Conf.getBooleanOrDefault("SIGN_UP_AUTO_AUTH", false);
    }

    /** A sign-up sign-in request with the verification code texted to phoneNumber. */
    public static AuthRequestInfo createAuthRequestInfo(String phoneNumber, String verificationCode) {
        // The carrier comes from the build's FeatureSettings, and the feature is always CNI.
        AuthRequestInfo info = new AuthRequestInfo(FeatureSettings.CARRIER, FeatureType.CNI, phoneNumber,
                verificationCode);
        // Both the credential type and the temporary-password flag mark the code as a one-time
        // sign-up password.
        info.setCredentialType(CredentialType.SIGN_UP_TEMP_PASSWORD);
        info.setIsTempPassword(true);
        return info;
    }

    public SignUpRequestTask signUp(String password, Callback<ResultCode> callback) {
        // Each call builds and starts a fresh task, so repeated calls send repeated requests.
        SignUpRequestTask task = new SignUpRequestTask(password, callback);
        task.start();
        return task;
    }

    public VerificationTask resendVerificationCode(String phoneNumber, Callback<ResultCode> callback) {
        // Each call starts its own task and its own server request.
        VerificationTask task = new VerificationTask(phoneNumber, callback);
        task.start();
        return task;
    }

    /**
     * Creates the account of the signed-in sign-up session with the stored phone number, e-mail
     * and password; failures reach onError.
     */
    public SignUpManager.SignUpApiTask authenticate(Activity activity,
            Callback<ApiTaskResponse<AuthResultInfo>> callback) {
        // A new SignUpManager is created per call, and the request is built from its stored values
        // rather than from the arguments.
        SignUpManager.SignUpApiTask task = new SignUpManager().createTask(callback, SignUpManager.buildStoredRequest());
        task.start();
        return task;
    }
}
