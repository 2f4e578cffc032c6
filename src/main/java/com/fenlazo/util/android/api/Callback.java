package com.fenlazo.util.android.api;

/**
 * Receives the outcome of an ApiTask or ApiTaskAggregator on the main thread. Exactly one of
 * onSuccess, onError and onCancel is called, then onFinish.
 */
public abstract class Callback<T> {

    /** The task ran to the end; for a response, check its resultCode. */
    public abstract void onSuccess(T result);

    /** The task threw; the exception comes as thrown (NoNetworkConnection when offline). */
    public void onError(Exception exception) {
    }

    /** The task was cancelled before it delivered. */
    public void onCancel() {
    }

    /** Called last, whichever way the task ended. */
    public void onFinish() {
    }
}
