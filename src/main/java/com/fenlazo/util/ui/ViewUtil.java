/*
 * Removes a view's background by passing a null drawable to the older setBackgroundDrawable call.
 */
package com.fenlazo.util.ui;

import android.view.View;

public class ViewUtil {

    /**
     * Drops the view's background drawable.
     */
    public static void clearBackground(View view) {
        view.setBackgroundDrawable(null);
    }
}
