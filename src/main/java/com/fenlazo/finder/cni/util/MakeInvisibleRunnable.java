/*
 * Runnable that changes a TextView from visible to INVISIBLE, keeping its layout space, and leaves
 * a view that is already GONE as GONE.
 */
package com.fenlazo.finder.cni.util;

import android.view.View;
import android.widget.TextView;

public class MakeInvisibleRunnable implements Runnable {

    final Dialogs dialogs;

    final TextView view;

    public MakeInvisibleRunnable(final Dialogs dialogs, final TextView view) {
        this.dialogs = dialogs;
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

}
