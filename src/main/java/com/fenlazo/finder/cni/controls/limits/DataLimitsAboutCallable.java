/*
 * Opens the data-limits "about" screen for the fragment's child asset. call() builds an
 * AboutControlsActivity intent of type DATA_LIMITS from the fragment's activity and assetId,
 * starts it and returns null, so fragment must be set before it runs.
 */
package com.fenlazo.finder.cni.controls.limits;

import android.content.Intent;

import com.fenlazo.finder.cni.controls.AboutControlsActivity;

import java.util.concurrent.Callable;

class DataLimitsAboutCallable implements Callable {

    LimitsFragment fragment;

    @Override
    public Object call() throws Exception {
        AboutControlsActivity.ABOUT_CONTROLS_TYPE type = AboutControlsActivity.ABOUT_CONTROLS_TYPE.DATA_LIMITS;
        Intent intent = AboutControlsActivity.createIntent(fragment.getActivity(), type, fragment.assetId);
        fragment.startActivity(intent);
        return null;
    }
}
