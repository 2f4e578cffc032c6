/*
 * Static helpers that switch off scroll effects; each call changes only the view passed in.
 */
package com.fenlazo.finder.cni.util;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

/**
 * Gives scrolling views the app's look: no over-scroll glow and no fading edges, and for lists a
 * transparent cache colour so the screen background shows while scrolling.
 */
public final class ListDecorator {

    private ListDecorator() {
    }

    /**
     * Decorates the list itself. Call it again after changes that resize the list.
     */
    public static void decorate(ListView listView) {
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setScrollingCacheEnabled(false);
    }

    /**
     * Decorates any scrolling view.
     */
    public static void decorate(View view) {
        // Java picks the ListView overload whenever the argument's declared type is ListView, so a
        // list gets these settings only when it is passed as a View.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setVerticalFadingEdgeEnabled(false);
        view.setHorizontalFadingEdgeEnabled(false);
    }
}
