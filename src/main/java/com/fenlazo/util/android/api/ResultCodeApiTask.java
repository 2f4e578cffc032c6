/*
 * Narrows ApiTask so a successful run hands only the ResultCode to the callback, dropping data and
 * message.
 */
package com.fenlazo.util.android.api;

/**
 * An ApiTask whose callback gets only the result code of the response.
 *
 * @param <T> type of the response data
 */
public abstract class ResultCodeApiTask<T> extends ApiTask<Void, Void, T> {

    protected ResultCodeApiTask(Callback<ResultCode> callback) {
        super(callback);
    }

    /** Passes the response's result code to the callback. */
    @Override
    protected final void onResponse(ApiTaskResponse<T> response) {
        if (callback != null) {
            // performRequest must return a response here, since its code is read.
            callback.onSuccess(response.resultCode);
        }
    }
}
