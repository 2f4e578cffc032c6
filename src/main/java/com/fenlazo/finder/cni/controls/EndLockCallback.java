/*
 * Handles the result of an unlock request. On success it hands the result to EndLockRunnable after
 * the icon's minimum spin time, and refetches the child while the fragment is started. On error it
 * shows the exception and restores the controls at once.
 */
package com.fenlazo.finder.cni.controls;

import android.view.View;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.util.android.api.Callback;

class EndLockCallback extends Callback<Boolean> {
    final LockFragment fragment;

    EndLockCallback(LockFragment lockFragment) {
        fragment = lockFragment;
    }

    @Override
    public final void onSuccess(final Boolean res) {
        // The delay is a whole number of icon turns: with MINIMUM_LOCK_ROTATION set to 2 it is 2 ×
        // 1200 = 2400 ms, so the unlock icon keeps spinning at least that long even if the server
        // answers sooner.
        fragment.handler
                .postDelayed(new EndLockRunnable(this, res), LockFragment.minimumLockRotation
                                * LockFragment.unlockButtonRotationTimeMS);
        if (!fragment.stopped) {
            ChildStateController.refetchChild(fragment.getActivity(), fragment.assetId);
        }
    }

    @Override
    public final void onError(final Exception exception) {
        fragment.menuActivity.showExceptionError(exception);
        fragment.unlockImage.clearAnimation();
        fragment.phoneUnlockedLayout.setVisibility(View.INVISIBLE);
        fragment.phoneUnlockedLayout.setEnabled(true);
        fragment.leftButton.setEnabled(true);
        fragment.rightButton.setEnabled(true);
    }
}
