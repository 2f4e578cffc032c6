/*
 * Small static helpers that wrap View calls. Both take the view as an argument and keep no state.
 */
package com.fenlazo.finder.cni.util;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setBackground(View view, Drawable background) {
        // ViewCompat picks the background setter that suits the running API level, so callers need
        // no version check.
        ViewCompat.setBackground(view, background);
    }

    /**
     * Shows the view, or takes it out of the layout.
     */
    public static void setVisible(boolean visible, View view) {
        // GONE frees the view's space in the layout, so visible == false also moves its siblings.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
