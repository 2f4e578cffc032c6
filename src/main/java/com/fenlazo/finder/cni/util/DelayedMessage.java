package com.fenlazo.finder.cni.util;

import android.app.Activity;
import android.os.Message;

import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Allows delivery of a Message to be delayed.
 * Useful for sending messages such as "connecting..." to the UI but want to only
 * deliver if the event we're waiting on takes a long time to occur.
 */
public class DelayedMessage {

    /**
     * Sleeps delayMillis off the UI thread, then delivers message only if it is still set. A null
     * result means onComplete is not forwarded.
     */
    protected class BackgroundWaiter extends ApiTask {

        Message message;
        long delayMillis;

        protected BackgroundWaiter() {
            // The task is built with no Activity.
            super((Activity) null);
        }

        // ASYNC execution performed here
        // Must do ALL work in background here; cannot touch the UI
        @Override
        protected final ApiTaskResponse performRequest() {
            return new ApiTaskResponse(ResultCode.RESULT_OK, waitForMessage());
        }

        @Override
        protected final void onResponse(ApiTaskResponse result) {
            Message message = (Message) result.data;
            if (message != null && callback != null) {
                callback.onSuccess(message);
            }
        }

        private Message waitForMessage() {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // An interrupt during the wait cancels delivery.
                message = null;
            }
            return message;
        }
    }
}
