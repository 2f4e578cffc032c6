package com.fenlazo.finder.cni.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Forwards clicks on the toolbar to the activity's back handling.
 */

final class ToolbarBackListener implements View.OnClickListener {

    AppCompatActivity activity;

    @Override
    public final void onClick(View v) {
        // The activity field must be set before the first click; it starts null.
        activity.onBackPressed();
    }
}
