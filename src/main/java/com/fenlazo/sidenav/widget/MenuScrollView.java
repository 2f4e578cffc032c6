/*
 * Scroll view that reports, after a touch-driven scroll settles, where the scroll started and
 * where it ended. A touch down resets the start and records the current offset. Scroll changes
 * during the touch record the first old offset and the latest offset. A touch up schedules the
 * report 300 ms later, and a new touch down cancels it. Nothing is tracked unless a listener is
 * set.
 */
package com.fenlazo.sidenav.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MenuScrollView extends ScrollView{
    private Handler handler;
    boolean touching = false;
    /**
     * Ends the touch and reports. If no scroll happened during the touch, start equals current, so
     * the change is zero.
     */
    private Runnable settleScroll = new Runnable() {
        @Override
        public void run() {
            touching = false;
            if (MenuScrollView.this.initialScrollY == -1) {
                MenuScrollView.this.initialScrollY = MenuScrollView.this.currentScrollY;
            }
            scrollListener.onScrollChanged(MenuScrollView.this.initialScrollY, MenuScrollView.this.currentScrollY);
        }
    };
    int initialScrollY;
    int currentScrollY;
    private OnScrollChangeListener scrollListener;
    public MenuScrollView(Context context) {
        super(context);
        handler = new Handler();
    }

    public MenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public MenuScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        if (scrollListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(settleScroll);
                    // -1 marks that no scroll has been seen since this touch began.
                    initialScrollY = -1;
                    currentScrollY = getScrollY();
                    touching = true;
                    break;
                default:
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (scrollListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(settleScroll);
                    // Any report still pending is replaced, so only the latest release reports.
                    handler.postDelayed(settleScroll, 300);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls after settleScroll has run, with touching false, are not recorded.
        if (scrollListener != null && touching) {
            if (initialScrollY == -1) {
                initialScrollY = oldt;
            }
            currentScrollY = t;
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int initialScrollY, int currentScrollY);
    }
}
