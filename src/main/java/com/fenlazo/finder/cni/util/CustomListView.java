/*
 * Draws one extra header view over a ListView's rows. After every layout, onLayout passes the
 * first visible position to configureHeaderView. An adapter that implements PinnedHeaderAdapter
 * fills the header in; it is then measured to the list's inner width and placed at the top.
 * dispatchDraw draws it after the rows so it covers them. The header is not added as a child; the
 * list measures, lays out and draws it itself.
 */
package com.fenlazo.finder.cni.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that keeps a header view pinned at its top, showing the section of the first visible
 * row. The adapter fills the header in; an adapter that is also a scroll listener is told of
 * scrolling.
 */
public class CustomListView extends ListView {

    /**
     * Fills the pinned header in for the first visible position.
     */
    public interface PinnedHeaderAdapter {
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private View pinnedHeader;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        // The next layout pass configures and places the new header.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter becomes the list's OnScrollListener, replacing any set earlier; a later
        // setOnScrollListener call replaces it in turn.
        if (adapter instanceof AbsListView.OnScrollListener) {
            setOnScrollListener((AbsListView.OnScrollListener) adapter);
        }
    }

    /**
     * Shows the header for the given first visible position; none while the list is empty.
     */
    public void configureHeaderView(int position) {
        // With header or footer views added, getAdapter returns ListView's wrapping adapter, which
        // fails this check; the header then keeps its visibility.
        if (pinnedHeader == null || !(getAdapter() instanceof PinnedHeaderAdapter)) {
            return;
        }
        if (getAdapter().getCount() == 0) {
            pinnedHeader.setVisibility(View.GONE);
            return;
        }
        ((PinnedHeaderAdapter) getAdapter()).configurePinnedHeader(pinnedHeader, position, 255);
        pinnedHeader.setVisibility(View.VISIBLE);
        layoutHeader();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null && pinnedHeader.getVisibility() == View.VISIBLE) {
            // Drawn only when visible, so an empty list draws no header.
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    private void layoutHeader() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact width with unspecified height lets the header take its natural height; max guards
        // the negative width possible before the first layout.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Placed at y 0, above any top padding, and left-aligned to the left padding.
        pinnedHeader.layout(getPaddingLeft(), 0, getPaddingLeft() + pinnedHeader.getMeasuredWidth(),
                pinnedHeader.getMeasuredHeight());
    }
}
