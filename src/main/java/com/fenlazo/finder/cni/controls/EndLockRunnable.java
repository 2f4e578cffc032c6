/*
 * Applies an unlock result once the minimum spin is over. It stops the unlock icon, re-enables the
 * left button and clears busy so clicks count again. Only while the fragment is started does it
 * either animate to the unlocked layout and schedule the title reset after delay ms, or make the
 * right button clickable again and report failure.
 */
package com.fenlazo.finder.cni.controls;

import com.fenlazo.finder.cni.R;

class EndLockRunnable implements Runnable {
    final EndLockCallback callback;
    final Boolean result;

    EndLockRunnable(EndLockCallback parentCallback, Boolean callbackResult) {
        callback = parentCallback;
        result = callbackResult;
    }

    @Override
    public void run() {
        callback.fragment.unlockImage.clearAnimation();
        callback.fragment.leftButton.setEnabled(true);
        callback.fragment.busy = false;
        if (!callback.fragment.stopped) {
            if (result) {
                callback.fragment.animateToUnlockedView();
                callback.fragment.handler.postDelayed(callback.fragment.restoreUnlockedTextTask,LockFragment.delay);
            } else {
                callback.fragment.rightButton.setClickable(true);
                callback.fragment.menuActivity.showErrorMessage(R.string.unlock_unsuccessful);
            }
        }

    }
}
