/*
 * Extends ViewPager with a switch for swiping and with helpers that change page with or without
 * animation. While swiping is off, both touch methods return false, so a drag neither starts a
 * page change nor is consumed by the pager.
 */
package com.fenlazo.finder.cni.pagecontroller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, so that pages change only through the screen's own
 * controls.
 */
public class HorizontalPager extends ViewPager {

    /**
     * On by default, which gives plain ViewPager behaviour until setSwipeable(false) is called.
     */
    private boolean swipeable = true;

    public HorizontalPager(Context context) {
        super(context);
    }

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    /**
     * @return the number of pages of the adapter, 0 without one
     */
    public final int getPageCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    /**
     * Scrolls to the page with the page change animation.
     */
    public final void scrollToPage(int index) {
        setCurrentItem(index, true);
    }

    /**
     * Shows the page at once, without the animation.
     */
    public final void setCurrentPageIndex(int index) {
        setCurrentItem(index, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves the touch to the page's own children, such as buttons, while
        // swiping is off.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }
}
