/*
 * Wraps account-level server calls in ApiTask subclasses. Each performRequest calls
 * FinderApi.getConnection() and packs the result into an ApiTaskResponse. The view property
 * factories return unstarted tasks for the caller to start, while changeContactPhone starts its
 * task itself and CloseAccountApiTask is built directly with an activity. The phone task hands its
 * callback the bare number, and the close task turns a refusal into RESULT_FAILED.
 */
package com.fenlazo.finder.cni.api;

import android.app.Activity;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Account-wide requests: the admin's stored view properties, the contact phone number and closing
 * the account.
 */
public class AccountManager {

    /** Reads one view property; the response data is its value, or defaultValue when unset. */
    public class GetViewPropertyApiTask extends ApiTask<Void, Void, String> {

        private final String key;
        /**
         * Returned in place of a null server value; getViewProperty passes null here, so an unset
         * key still comes back as null.
         */
        private final String defaultValue;

        GetViewPropertyApiTask(Callback<ApiTaskResponse<String>> callback, String key, String defaultValue) {
            super(callback);
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @Override
        protected final ApiTaskResponse<String> performRequest() throws Exception {
            String value = FinderApi.getConnection().getViewProperty(key);
            // Only a null value triggers the default; a failing call leaves performRequest as an
            // exception, so a returned response is always RESULT_OK.
            return new ApiTaskResponse<String>(ResultCode.RESULT_OK, value != null ? value : defaultValue);
        }
    }

    /** Stores one view property; the response data is the stored value. */
    public class SetViewPropertyApiTask extends ApiTask<Void, Void, String> {

        private final String key;
        private final String value;

        SetViewPropertyApiTask(Callback<ApiTaskResponse<String>> callback, String key, String value) {
            super(callback);
            this.key = key;
            this.value = value;
        }

        @Override
        protected final ApiTaskResponse<String> performRequest() throws Exception {
            FinderApi.getConnection().putViewProperty(key, value);
            // Echoes the value that was sent; nothing is read back from the server.
            return new ApiTaskResponse<String>(ResultCode.RESULT_OK, value);
        }
    }

    /** Changes the account's contact phone number; the callback gets the new number. */
    public class ChangeContactPhoneApiTask extends ApiTask<Void, Void, String> {

        private final String mdn;

        ChangeContactPhoneApiTask(Callback<String> callback, String mdn) {
            super(callback);
            this.mdn = mdn;
        }

        @Override
        protected final ApiTaskResponse<String> performRequest() throws Exception {
            FinderApi.getConnection().changeAccountContactPhone(mdn);
            return new ApiTaskResponse<String>(ResultCode.RESULT_OK, mdn);
        }

        @Override
        protected final void onResponse(ApiTaskResponse<String> response) {
            // Overrides onResponse so the callback receives the bare number instead of the
            // response wrapper; a null callback is allowed and the result is dropped.
            if (callback != null) {
                callback.onSuccess(response.data);
            }
        }
    }

    /** Closes the CNI account, sending the user's comment; RESULT_FAILED if the server refuses. */
    public class CloseAccountApiTask extends ApiTask<Void, Void, Boolean> {

        private final String comment;

        public CloseAccountApiTask(Activity activity, String comment,
                Callback<ApiTaskResponse<Boolean>> callback) {
            super(activity, callback);
            this.comment = comment;
        }

        @Override
        protected final ApiTaskResponse<Boolean> performRequest() throws Exception {
            boolean closed = FinderApi.getConnection().closeAccount(FeatureType.CNI, comment);
            // A false from closeAccount is not an exception, so it is mapped to RESULT_FAILED
            // here; the data still carries the boolean, for example false with RESULT_FAILED.
            return new ApiTaskResponse<Boolean>(closed ? ResultCode.RESULT_OK : ResultCode.RESULT_FAILED,
                    Boolean.valueOf(closed));
        }
    }

    /** The task reading key, unstarted. */
    public GetViewPropertyApiTask getViewProperty(Callback<ApiTaskResponse<String>> callback, String key) {
        // Null default, so an unset key reaches the callback as null data.
        return new GetViewPropertyApiTask(callback, key, null);
    }

    /** The task reading key, unstarted; an unset key gives defaultValue. */
    public GetViewPropertyApiTask getViewPropertyOrDefault(Callback<ApiTaskResponse<String>> callback,
            String key, String defaultValue) {
        return new GetViewPropertyApiTask(callback, key, defaultValue);
    }

    /** The task storing value under key, unstarted; callback may be null. */
    public SetViewPropertyApiTask setViewProperty(Callback<ApiTaskResponse<String>> callback, String key,
            String value) {
        return new SetViewPropertyApiTask(callback, key, value);
    }

    /** Starts the phone number change and returns its task. */
    public ChangeContactPhoneApiTask changeContactPhone(String mdn, Callback<String> callback) {
        // Unlike the other factories, this one starts the task before returning it, so the caller
        // gets back a task that is already running.
        ChangeContactPhoneApiTask task = new ChangeContactPhoneApiTask(callback, mdn);
        task.start();
        return task;
    }
}
