/*
 * Builds authentication requests for this build's carrier and the CNI feature, and wraps them in
 * SignInApiTask, which callers must start themselves. The task runs doAuth or doAuthRenew on
 * FinderApi's shared connection. It then reads the admin id back from that same connection, stores
 * it in the DataStore and initializes ChildStateController, so the admin id is read only after the
 * auth call has returned. canAutoSignIn reads the same DataStore to decide whether the saved
 * credentials may be used without asking the user.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Builds sign-in requests and the tasks that send them. The tasks are returned unstarted.
 */
public class SignInManager {

    /** Signs in; a failed sign-in reaches the callback's onError with the connection's exception. */
    public static class SignInApiTask extends ApiTask<Void, Void, AuthResultInfo> {

        /**
         * Sent unchanged by performRequest, carrying either the user id and password or the SSO
         * token.
         */
        private final AuthRequestInfo requestInfo;
        /** Try the stored session token before the credentials. */
        private final boolean renew;

        SignInApiTask(Callback<ApiTaskResponse<AuthResultInfo>> callback, AuthRequestInfo requestInfo,
                boolean renew) {
            super(callback);
            this.requestInfo = requestInfo;
            this.renew = renew;
        }

        @Override
        protected final ApiTaskResponse<AuthResultInfo> performRequest() throws Exception {
            // An exception from either auth call leaves performRequest before the admin id is
            // stored or the controller is initialized, so a failed sign-in changes neither of
            // them.
            AuthResultInfo result = renew
                    ? FinderApi.getConnection().doAuthRenew(requestInfo)
                    : FinderApi.getConnection().doAuth(requestInfo);
            // What the device keeps per account (terms, onboarding steps) is kept under this id.
            Long adminId = FinderApi.getConnection().getAdminId();
            // When no admin id is known, -1 is stored. The null check picks the -1 branch before
            // any unboxing, so a null Long never throws here.
            CNIApplication.getDataStore().setAdminId(adminId == null ? -1 : adminId);
            // The family's lines are loaded before the router picks the next screen from them.
            ChildStateController.initialize(FenlaZoApplication.getContext());
            // RESULT_OK is the only code this task returns; failures surface only as exceptions.
            return new ApiTaskResponse<AuthResultInfo>(ResultCode.RESULT_OK, result);
        }
    }

    /** A request for this build's carrier and the CNI feature with the given user id and password. */
    public static AuthRequestInfo createRequest(String userId, String password) {
        return new AuthRequestInfo(FeatureSettings.CARRIER, FeatureType.CNI, userId, password);
    }

    /** A request that signs in with an SSO token instead of a password. */
    public static AuthRequestInfo createSsoRequest(String ssoToken) {
        // With null user id and password, only the SSO token identifies the user, while the
        // carrier and feature still come from createRequest.
        AuthRequestInfo info = createRequest(null, null);
        info.setSsoToken(ssoToken);
        return info;
    }

    /**
     * True when the user chose to stay signed in, a user id and password are saved, and the user
     * has not signed out since.
     */
    public static boolean canAutoSignIn() {
        DataStore store = CNIApplication.getDataStore();
        String userId = store.getPhoneNumber();
        String password = store.getPassword();
        // The logged-out flag counts as false when it was never written. Empty strings count as
        // missing, just like null, so "" as the password blocks auto sign-in.
        return store.isSavePassword() && !store.getMiscBoolean("_IS_LOGGED_OUT_KEY", false)
                && userId != null && !"".equals(userId)
                && password != null && !"".equals(password);
    }

    public static SignInApiTask signIn(Callback<ApiTaskResponse<AuthResultInfo>> callback,
            AuthRequestInfo requestInfo) {
        // With renew false, only the request's own credentials are sent.
        return new SignInApiTask(callback, requestInfo, false);
    }

    /** Like signIn, but reuses the stored session when it is still valid. */
    public static SignInApiTask signInWithSavedCredentials(
            Callback<ApiTaskResponse<AuthResultInfo>> callback, AuthRequestInfo requestInfo) {
        return new SignInApiTask(callback, requestInfo, true);
    }
}
