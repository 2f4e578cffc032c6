package com.fenlazo.finder.cni.util;

import com.fenlazo.finder.cni.model.FeedbackConditions;

/**
 * Implemented by the activity that hosts a fragment which shows progress, errors and the feedback
 * prompt through its host instead of owning dialogs itself.
 */
public interface DialogFragmentConnector {

    /**
     * Shows the progress dialog with the message.
     */
    void showProgress(String message);

    /**
     * Dismisses the progress dialog, if one is showing.
     */
    void hideProgress();

    /**
     * Shows the error dialog for the exception.
     */
    void showError(Exception exception);

    /**
     * Shows the error dialog with the message of the string resource.
     */
    void showErrorMessage(int messageResId);

    /**
     * The action that can lead to the feedback prompt has happened.
     */
    void onFeedbackTrigger(FeedbackConditions.Trigger trigger);
}
