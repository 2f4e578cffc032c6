/*
 * Defines the contract between a menu and the RootLayout that hosts it. RootLayout finds the first
 * AbstractMenuLayout under its menu children and registers itself as the carat listener. It reads
 * getSelectedChildView when preparing to open. It calls launchPendingIntent only after the carat
 * has arrived: at the end of the carat animation, or on a posted runnable when there is nothing to
 * animate. A menu can therefore record its pending action just after asking for animateCaratTo.
 */
package com.fenlazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Menu placed inside a {@link RootLayout}. The root layout draws the carat next to the selected
 * view and tells the menu when the carat has reached a newly clicked view.
 */
public abstract class AbstractMenuLayout extends ViewGroup {

    /**
     * Implemented by the container drawing the carat.
     */
    public interface OnAnimateCaratListener {
        /**
         * Moves the carat to the view; launchPendingIntent is called once it is there.
         */
        void animateCaratTo(View view);

        /**
         * Shifts the carat vertically by offset pixels from its place (0 puts it back).
         */
        void offsetCarat(int offset);
    }

    public AbstractMenuLayout(Context context) {
        super(context);
    }

    public AbstractMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the view the carat points at, or null for none
     */
    public abstract View getSelectedChildView();

    /**
     * RootLayout calls this with itself when it locates the menu, after inflation or on attach.
     */
    public abstract void setAnimateCaratListener(OnAnimateCaratListener listener);

    /**
     * Starts what the last clicked item asked for, once the carat has moved to it.
     */
    public abstract void launchPendingIntent();
}
