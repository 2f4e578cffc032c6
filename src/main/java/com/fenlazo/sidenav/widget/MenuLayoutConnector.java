/*
 * Defines the calls a child menu view makes up to its containing layout: item clicks, redraw
 * requests, a clipping query, and per-step drag offsets followed by one release when the movement
 * ends.
 */
package com.fenlazo.sidenav.widget;

import android.view.View;

/**
 * Link from a {@link MenuChildLayout} back to the {@link MenuLayout} holding it.
 */
interface MenuLayoutConnector {

    boolean isAlwaysClipChildren();

    /**
     * A menu item of the child with the given asset id was clicked; the view carries its
     * ITEM_TYPE as tag.
     */
    void onItemClick(View v, long subtypeId);

    void invalidateMenu();

    /**
     * Items of a child moved by offset pixels in this step; init is passed on to the carat.
     */
    void onDrag(int offset, int init);

    /**
     * The movement of a child's items ended, velocity being the distance of the last move.
     */
    void onRelease(int velocity);
}
