/*
 * Handles the result of a lock request. On success it posts StartLockRunnable after
 * minimumLockRotation × unlockButtonRotationTimeMS ms, so the lock icon spins at least that long,
 * and refetches the child while the fragment is started. On error it shows the exception, stops
 * the icon, resets the title and re-enables the three controls at once.
 */
package com.fenlazo.finder.cni.controls;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.util.android.api.Callback;

class StartLockCallback extends Callback<Boolean> {
    final LockFragment fragment;

    StartLockCallback(
            LockFragment lockFragment) {
        fragment = lockFragment;
    }

    @Override
    public final void onSuccess(final Boolean result) {
        fragment.handler
                .postDelayed(new StartLockRunnable(this, result), LockFragment.minimumLockRotation
                                * LockFragment.unlockButtonRotationTimeMS);
        if (!fragment.stopped) {
            ChildStateController.refetchChild(fragment.getActivity(), fragment.assetId);
        }
    }

    @Override
    public final void onError(final Exception exception) {
        fragment.menuActivity.showExceptionError(exception);
        fragment.lockImage.clearAnimation();
        fragment.titleText.setText(R.string.phone_is_unlocked);
        fragment.phoneUnlockedLayout.setEnabled(true);
        fragment.leftButton.setEnabled(true);
        fragment.rightButton.setEnabled(true);
    }
}
