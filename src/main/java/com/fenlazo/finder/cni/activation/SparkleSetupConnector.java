/*
 * Callback contract through which the activation fragments report messages, errors, success,
 * retries and feedback triggers to the activity that hosts them.
 */
package com.fenlazo.finder.cni.activation;

import com.fenlazo.finder.cni.model.FeedbackConditions;

/**
 * Implemented by the activity that hosts the activation fragments, so they can report back to it.
 */
public interface SparkleSetupConnector {

    void showMessage(String message);

    /**
     * Same as showMessage, but takes a string resource id for the host to resolve.
     */
    void showMessageRes(int resourceId);

    /**
     * Hides the progress shown while a request runs.
     */
    void onFailure();

    /**
     * The user is done with this step; the host may close.
     */
    void showSuccess();

    void showException(Exception ex);

    /**
     * Starts activation over after it timed out.
     */
    void retryActivation();

    void onFeedbackTrigger(FeedbackConditions.Trigger trigger);

    /**
     * @return the text shown as the title when the phone was tampered with
     */
    String getTamperedMessage();
}
