/*
 * Installs a Toolbar as an AppCompat activity's support action bar and turns off the bar's own
 * title, so only title views placed in the toolbar's layout show.
 */
package com.fenlazo.finder.cni.ui;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Toolbar helpers.
 */
public final class ToolbarUtil {

    private ToolbarUtil() {
    }

    /**
     * Makes the toolbar the activity's action bar, showing the layout's own title views only.
     */
    public static void setUp(AppCompatActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // getSupportActionBar can return null; then the title is left as it is.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
