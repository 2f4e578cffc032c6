/*
 * Applies a lock result once the minimum spin is over. It stops the lock icon, shows the locked
 * layout for a true result, re-enables the three controls and clears busy. While the fragment is
 * started, a true result also shows the end time, plays the locked animation and schedules the
 * title reset after delay ms, and a false result shows an error and the unlocked title. The
 * feedback trigger is sent for every result, whether or not the fragment is started.
 */
package com.fenlazo.finder.cni.controls;

import android.view.View;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.FeedbackConditions;

class StartLockRunnable implements Runnable {
    final StartLockCallback callback;
    final Boolean result;
    StartLockRunnable(StartLockCallback parentCallback, Boolean callbackResult) {
        callback = parentCallback;
        result = callbackResult;
    }
    @Override
    public void run() {
        callback.fragment.lockImage.clearAnimation();
        // The locked layout is shown only when result is true. The else branch only resets the
        // title.
        if (Boolean.TRUE.equals(result)) {
            callback.fragment.phoneUnlockedLayout.setVisibility(View.GONE);
            callback.fragment.phoneLockedLayout.setVisibility(View.VISIBLE);
        }
        callback.fragment.phoneUnlockedLayout.setEnabled(true);
        callback.fragment.leftButton.setEnabled(true);
        callback.fragment.rightButton.setEnabled(true);
        callback.fragment.busy = false;
        if (!callback.fragment.stopped) {
            if (result) {
                callback.fragment.showLockedUntil();
                callback.fragment.animateToLockedView();
                callback.fragment.handler.postDelayed(callback.fragment.restoreLockedTextTask,LockFragment.delay);
            } else {
                callback.fragment.menuActivity.showErrorMessage(R.string.lock_unsuccessful);
                callback.fragment.titleText.setText(R.string.phone_is_unlocked);
            }
        }

        callback.fragment.dialogConnector.onFeedbackTrigger(FeedbackConditions.Trigger.LIMIT_OR_LOCK);
    }
}
