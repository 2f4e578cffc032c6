/*
 * Base for result-code tasks: subclasses put the server call in request(), and the final
 * performRequest wraps it so that any exception is turned into a response code through
 * ResultConverter instead of escaping.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.android.api.ResultCodeApiTask;

/**
 * A ResultCodeApiTask whose failed request reaches the callback's onSuccess as the result code for
 * the exception, with the exception's message in the response; only a missing network reaches
 * onError.
 */
public abstract class CatchingResultCodeApiTask extends ResultCodeApiTask<Void> {

    protected CatchingResultCodeApiTask(Callback<ResultCode> callback) {
        super(callback);
    }

    /** The request itself; runs in the background. */
    protected abstract ApiTaskResponse<Void> request() throws Exception;

    @Override
    protected final ApiTaskResponse<Void> performRequest() {
        try {
            return request();
        } catch (Exception e) {
            // Data stays null on both paths; the exception's message is carried in the response
            // alongside the converted code.
            return new ApiTaskResponse<Void>(ResultConverter.toResultCode(e), null, e.getMessage());
        }
    }
}
