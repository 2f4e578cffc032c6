/*
 * Wraps AsyncTask so that subclasses supply only performRequest and, if needed, onStart and
 * onResponse, while the final AsyncTask hooks route the outcome to the callback. The background
 * step stores any exception in a field that onPostExecute reads on the main thread to choose
 * between onError and onResponse. A cancelled task takes AsyncTask's onCancelled path instead, so
 * neither of those is called.
 */
package com.fenlazo.util.android.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenlazo.util.android.FenlaZoApplication;

/**
 * One api request run off the main thread. performRequest runs in the background; onStart before
 * it and onResponse after it run on the main thread. The callback then gets the response
 * (onSuccess), the exception performRequest threw (onError), or onCancel, and last onFinish.
 * With no connected network the request is not made and onError gets a NoNetworkConnection.
 *
 * @param <Params> type of the arguments given to start
 * @param <Progress> progress type of the underlying AsyncTask
 * @param <T> type of the response data
 */
public abstract class ApiTask<Params, Progress, T> extends AsyncTask<Params, Progress, ApiTaskResponse<T>> {

    /** The activity the task was made for, if any. */
    protected final Activity activity;

    /** Receives the outcome; may be null. */
    protected final Callback<Object> callback;

    /** Thrown by performRequest, delivered to onError. */
    private Exception exception;

    protected ApiTask(Activity activity) {
        this(activity, null);
    }

    protected ApiTask(Callback<?> callback) {
        this(null, callback);
    }

    @SuppressWarnings("unchecked")
    protected ApiTask(Activity activity, Callback<?> callback) {
        this.activity = activity;
        // Unchecked cast so subclasses can pass any result type to onSuccess, as ResultCodeApiTask
        // does with a ResultCode.
        this.callback = (Callback<Object>) callback;
    }

    /** Starts the task; tasks run side by side. */
    @SafeVarargs
    public final void start(Params... params) {
        // Plain execute would queue tasks on AsyncTask's serial executor, one at a time.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    /** Cancels the task; the callback gets onCancel instead of a result. */
    public final void cancel() {
        // Passing true interrupts the background thread if it is running; AsyncTask then calls
        // onCancelled instead of onPostExecute.
        cancel(true);
    }

    /** The request itself; runs in the background. */
    protected abstract ApiTaskResponse<T> performRequest() throws Exception;

    /** Runs on the main thread before the request. */
    protected void onStart() {
    }

    /** Runs on the main thread with the response; passes it to the callback. */
    protected void onResponse(ApiTaskResponse<T> response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    protected final void onPreExecute() {
        onStart();
    }

    @Override
    protected final ApiTaskResponse<T> doInBackground(Params... params) {
        try {
            if (!isNetworkConnected()) {
                // Thrown inside the try so that being offline reaches onError like any other
                // failure.
                throw new NoNetworkConnection();
            }
            return performRequest();
        } catch (Exception e) {
            exception = e;
            // The null result is ignored, since onPostExecute checks the stored exception first.
            return null;
        }
    }

    @Override
    protected final void onPostExecute(ApiTaskResponse<T> response) {
        if (exception != null) {
            if (callback != null) {
                callback.onError(exception);
            }
        } else {
            // A null response returned by performRequest itself still comes here.
            onResponse(response);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    protected final void onCancelled(ApiTaskResponse<T> response) {
        // The response and any stored exception are ignored on this path.
        if (callback != null) {
            callback.onCancel();
            callback.onFinish();
        }
    }

    private static boolean isNetworkConnected() {
        Context context = FenlaZoApplication.getContext();
        // Without a context or a connectivity service the check passes and the request is tried.
        if (context == null) {
            return true;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
