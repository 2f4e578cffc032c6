/*
 * Builds CNI sign-up requests and the tasks that send them through FinderApi's shared connection.
 * buildRequest takes the phone number and the fallback e-mail from the locally held account data,
 * while buildStoredRequest takes every value from the DataStore. Both add this build's carrier and
 * the device's zone from deviceTimezone. The task factories are instance methods and return
 * unstarted tasks.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.AccountData;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.SignupRequestInfo;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.FormatUtil;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Creates the CNI account for the signed-in sign-up session.
 */
public class SignUpManager {

    /** Sends the sign-up request; failures reach onError. */
    public class SignUpApiTask extends ApiTask<Void, Void, AuthResultInfo> {

        /**
         * Sent as-is by performRequest.
         */
        private final SignupRequestInfo request;

        SignUpApiTask(Callback<ApiTaskResponse<AuthResultInfo>> callback, SignupRequestInfo request) {
            super(callback);
            this.request = request;
        }

        @Override
        protected final ApiTaskResponse<AuthResultInfo> performRequest() throws Exception {
            // As in sign-in, a failure leaves by exception, so the RESULT_OK below is the only
            // code this task produces.
            AuthResultInfo result = FinderApi.getConnection().signup(request);
            return new ApiTaskResponse<AuthResultInfo>(ResultCode.RESULT_OK, result);
        }
    }

    /**
     * A sign-up request for the CNI feature under accountName. The email is the first of emails,
     * else the account's own; the phone number is the account's; the timezone is the device's.
     */
    public static SignupRequestInfo buildRequest(String accountName, List<String> emails) {
        AccountData account = FinderApi.getInstance().getLocalAccountData();
        // Without local account data, the phone number is null, and the e-mail stays null unless
        // emails supplies one.
        String accountMdn = account != null ? account.getAccountMdn() : null;
        String email = account != null ? account.getEmail() : null;
        // Only the first address is used: [a, b] sends a, and a null or empty list keeps the
        // account's own e-mail.
        if (emails != null && !emails.isEmpty()) {
            email = emails.get(0);
        }
        // The two nulls after the e-mail leave those positions unset; buildStoredRequest puts the
        // password in the first of them.
        return new SignupRequestInfo(accountMdn, FeatureSettings.CARRIER,
                Collections.singletonList(FeatureType.CNI), accountName, email, null, null,
                deviceTimezone());
    }

    /**
     * The sign-up request of the in-app sign-up: the stored phone number, name, e-mail and
     * password.
     */
    public static SignupRequestInfo buildStoredRequest() {
        DataStore store = CNIApplication.getDataStore();
        // Every value is read from the DataStore when this method is called, so the store must
        // already hold what the user entered for the in-app sign-up.
        return new SignupRequestInfo(store.getPhoneNumber(), FeatureSettings.CARRIER,
                Collections.singletonList(FeatureType.CNI), store.getAccountName(), store.getEmail(),
                store.getPassword(), null, deviceTimezone());
    }

    /**
     * The device's zone in the form the client reads account zones in and its own zone change
     * sends: "Mountain Standard Time" becomes "US/Mountain".
     */
    private static String deviceTimezone() {
        // The name is asked for in standard time (false), in the long style and in the US locale.
        // Daylight saving and the device language therefore do not change it before FormatUtil
        // maps it to a zone id.
        return FormatUtil.toUsZoneId(TimeZone.getDefault().getDisplayName(false, TimeZone.LONG, Locale.US));
    }

    /**
     * The in-app sign-up sent again from the conflicts screen, unstarted. confirmConflicts is
     * dropped here: the v3 sign-up request has no field for it, so confirming and backing out send
     * the same request.
     */
    public ApiTask<Void, Void, Void> createSignUpTask(Callback<ApiTaskResponse<Void>> callback,
            boolean confirmConflicts) {
        // The request is built here, when the task is created, so the task sends the values stored
        // at that moment even if the DataStore changes before it runs.
        final SignupRequestInfo request = buildStoredRequest();
        return new ApiTask<Void, Void, Void>(callback) {
            @Override
            protected ApiTaskResponse<Void> performRequest() throws Exception {
                // The server's reply is discarded, and the callback receives null data on success.
                FinderApi.getConnection().signup(request);
                return new ApiTaskResponse<Void>(ResultCode.RESULT_OK, null);
            }
        };
    }

    /** The sign-up task, unstarted. */
    public SignUpApiTask createTask(Callback<ApiTaskResponse<AuthResultInfo>> callback,
            SignupRequestInfo request) {
        return new SignUpApiTask(callback, request);
    }
}
