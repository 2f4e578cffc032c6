/*
 * Lays out a vertical side menu with a leading view at child index 0, adapter-driven
 * MenuChildLayout items from index 1, and four trailing views, the last of which is stretched to
 * fill the remaining height. An adapter's data-set listener brings the item children in line with
 * the adapter's holders in place. The inner connector relays item clicks, drags and releases from
 * the children back to the layout. An item click either starts an activity directly or, when a
 * carat animation listener is set, stores the intent until launchPendingIntent. The selection, the
 * last view's minimum height and the item keys are serialized to JSON in a static string, which
 * onRestoreInstanceState prefers over the parcelled copy.
 */
package com.fenlazo.sidenav.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.model.FeatureSettingsEnums;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.gson.GsonUtil;
import com.fenlazo.sidenav.MenuItemType;
import com.fenlazo.util.debug.Log;
import com.fenlazo.widget.AbstractMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class MenuLayout extends AbstractMenuLayout {
    /**
     * Static, so all MenuLayout instances share it. It is the minimum height given to the last
     * trailing view and the floor for that view's height in onMeasure. The scroll listener,
     * onRelease and serializeState all read or write it.
     */
    private static int lastChildMinHeight = 0;
    MenuLayoutAdapter adapter;
    // serialized menu state, kept across instances of the layout
    private static String savedState;
    public View selectedView;
    private AbstractMenuLayout.OnAnimateCaratListener animateCaratListener;
    private MenuLayoutCaratListener caratListener;
    /**
     * relaying information on adapter changes to adapter
     */
    private MenuLayoutAdapter.DataSetListener dataSetListener;
    // views moved together while dragging
    private List<View> offsetViews = new ArrayList<>();
    private ScrollView parentScrollView;
    // the last four permanent views of the layout
    private List<View> footerViews = new ArrayList<>();
    /**
     * Called once a touch-driven scroll settles, with the start and end scroll positions. When the
     * content moved back up (init greater than current), the last trailing view's minimum height
     * shrinks by that distance, floored at 0. For example, a 300px last view with init 500 and
     * current 380 gives change 120 and a minimum of 180, while a change of 400 gives 0.
     * footerViews must already be filled by a first onMeasure.
     */
    private MenuScrollView.OnScrollChangeListener scrollChangeListener = new MenuScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChanged(int init, int current) {
            View lastView = footerViews.get(footerViews.size() - 1);
            int change = init - current;
            if (lastView.getMeasuredHeight() > 0 && change > 0) {
                if (change > (lastView.getMeasuredHeight())) {
                    MenuLayout.lastChildMinHeight = 0;
                } else {
                    MenuLayout.lastChildMinHeight = lastView.getMeasuredHeight() - change;
                }
                lastView.setMinimumHeight(MenuLayout.lastChildMinHeight);
                MenuLayout.this.requestLayout();
            }
        }
    };
    private int selectedIndex = -1;
    private MenuChildLayout selectedChild;
    /**
     * Once set by setBottomSelected, getSelectedChildView and getSelectedChildViewId report this
     * bottom item ahead of any menu item.
     */
    private FeatureSettingsEnums.MenuBottomType selectedBottomType;
    /**
     * When true, dispatchDraw lets menu items overlap while the connector reports scrolling; the
     * data-set listener copies it to every item child.
     */
    private boolean alwaysClipChildren = false;
    /**
     * Holds the intent while the carat animates; launchPendingIntent starts it.
     */
    public Intent pendingIntent = null;
    /**
     * Handed to every item child so its clicks, drags and releases reach this layout.
     */
    MenuLayoutConnectorImpl connector = new MenuLayoutConnectorImpl();

    /**
     * Children added without params get full width and wrapped height, as this class's
     * LayoutParams, so the casts in onMeasure and onLayout hold.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
    }

    /**
     * Children from XML get their parsed margins plus the permanent flag.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Only width and height carry over: margins in p are not copied and permanent stays false.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    public MenuLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Inflates menu_layout into this view, then inflates the optional header and bottom stubs that
     * the feature settings enable. Only header index 0 and the CONTROLS bottom type have a stub;
     * other values are ignored.
     */
    private void initLayout(Context context) {
        setClipToPadding(false);// so scrollview can drag under header
        LayoutInflater.from(context).inflate(R.layout.menu_layout, this, true);
        //configure top and bottom
        for (int index : FeatureSettings.menuConfig.getHeadersAvailable()) {
            switch (index) {
                case 0:
                    ViewStub viewStub = (ViewStub) findViewById(R.id.menu_header_stub0);
                    viewStub.inflate();
                    break;
                default:
            }
        }
        for (FeatureSettingsEnums.MenuBottomType type : FeatureSettings.menuBottomTypes) {
            switch (type) {
                case CONTROLS:
                    ViewStub viewStub = (ViewStub) findViewById(R.id.menu_bottom_stub0);
                    // The inflated bottom view's text is replaced with the controls title.
                    TextView controlsView = (TextView) viewStub.inflate().findViewById(R.id.menu_bottom_extra);
                    controlsView.setText(R.string.controls_activity_title_text);
                    break;
                default:
            }
        }
    }

    /**
     * Swapping adapters first removes the current item children, keeping index 0 and the four
     * trailing views. The data-set listener is built once and reused by every later adapter; it
     * reads this.adapter on each call, so it always works on the current one. This method adds no
     * children itself.
     */
    public void setAdapter(MenuLayoutAdapter adapter) {
        if (this.adapter != null) {
            // For example, 8 children (leading view, 3 items, 4 trailing views) give 8 - 4 - 1 = 3
            // views removed from index 1.
            int layoutChildrenCount = getChildCount() - 4 - 1;// subtract the default count for header and footer
            removeViews(1, layoutChildrenCount);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            if (dataSetListener == null) {
                dataSetListener = new MenuLayoutAdapter.DataSetListener() {
                    @Override
                    public void onDataSetChanged() {
                        MenuLayout layout = MenuLayout.this;
                        // An empty or missing adapter removes every child not flagged permanent.
                        if (layout.adapter == null ||
                                layout.adapter.getCount() == 0) {
                            //removing all children
                            removeNonPermanentViews();
                        }
                        // now just be sure there is something real to add/replace
                        if (layout.adapter == null ||
                                layout.adapter.getCount() == 0) {
                            return;
                        }
                        // compare each view to the corresponding adapter entry
                        int layoutChildrenCount = layout.getNonPermanentCount();
                        // Walks adapter positions and item children in step. A child's index is
                        // adapterPos + 1 because index 0 is the leading view. layoutChildrenCount
                        // treats every non-permanent child as an item view.
                        int adapterPos = 0;
                        while (adapterPos < layout.adapter.getCount() &&
                                adapterPos < layoutChildrenCount) {
                            View view = layout.getChildAt(adapterPos + 1);
                            MenuChildLayoutHolder layoutHolder = layout.adapter.getHolder(adapterPos);
                            // find the adapter position holding this child's asset, -1 if none
                            MenuChildLayout childLayout = (MenuChildLayout) view;
                            // Linear search of the holders by asset id; the first match wins.
                            int adapterIndex = -1;
                            for (int index = 0; index < layout.adapter.holders.size(); index++) {
                                if (layout.adapter.holders.get(index).assetId == childLayout.getAssetId()) {
                                    adapterIndex = index;
                                    break;
                                }
                            }
                            // Three cases. If the child's asset is gone from the adapter, the
                            // child is dropped and the same position is checked again. If the
                            // asset belongs at another position, the view for this position is
                            // inserted here. If the asset matches but the view is not the
                            // holder's, the view is replaced.
                            if (adapterPos != adapterIndex) {
                                if (adapterIndex == -1) {
                                    MenuLayoutAdapter.removeChildView(layout, adapterPos);
                                    // also need to decrement the layoutChildrenCount
                                    layoutChildrenCount--;
                                    // the next view moved into this position, check it again
                                    continue;
                                } else {
                                    // Removes any view already built from this position's holder
                                    // further down, so the insert does not duplicate it. With
                                    // children [B, A] and adapter [A, B]: at position 0, A at slot
                                    // 1 is removed and the adapter adds A at slot 0, giving [A,
                                    // B], and position 1 then matches.
                                    int searchAdapterForIndex = adapterPos;
                                    for (; searchAdapterForIndex < layoutChildrenCount; searchAdapterForIndex++) {
                                        View childThere = layout.getChildAt(searchAdapterForIndex + 1);
                                        if (layout.adapter.isViewOfHolder(childThere, layoutHolder)) {
                                            // just remove the view, and cycle layout so that it is added in the right slot
                                            MenuLayoutAdapter.removeChildView(layout, searchAdapterForIndex);
                                            // the layoutChildrenCount just became one less
                                            layoutChildrenCount--;
                                            break;
                                        }
                                    }
                                    layout.adapter.addChildView(layout, adapterPos);
                                    // also need to increment the layoutChildrenCount
                                    layoutChildrenCount++;
                                }
                            } else if (!layout.adapter.isViewOfHolder(view, layoutHolder)) {
                                // Same asset at the same position but not the holder's view, so it
                                // is replaced in place; adapterIndex equals adapterPos here.
                                MenuLayoutAdapter.removeChildView(layout, adapterIndex);
                                layout.adapter.addChildView(layout, adapterPos);
                            }
                            // Advances only after this slot holds the right view; the removal
                            // branch skips this through continue.
                            adapterPos++;
                        }
                        // add what is left in the adapter, or remove the views left over
                        if (adapterPos < layout.adapter.getCount()) {
                            // More holders than matched children: the rest are appended in adapter
                            // order.
                            for (; adapterPos < layout.adapter.getCount(); adapterPos++) {
                                layout.adapter.addChildView(layout, adapterPos);
                            }
                        } else if (adapterPos < layoutChildrenCount) {
                            // More children than holders: removes from the end back down to
                            // adapterPos, so indexes still to visit do not shift.
                            for (int lastPos = layoutChildrenCount - 1; adapterPos <= lastPos; lastPos -= 1) {
                                layout.getChildAt(lastPos);
                                MenuLayoutAdapter.removeChildView(layout, lastPos);
                            }
                        }
                        // Every holder's child, including those kept from before, gets the
                        // connector and the current clip setting.
                        for (int index = 0; index < layout.adapter.getCount(); index++) {
                            MenuChildLayout child = layout.adapter.getHolder(index).childLayout;
                            child.connector = layout.connector;
                            child.setClipChildren(layout.connector.isAlwaysClipChildren());
                        }
                    }
                };
            }
            // Links the adapter to this layout by assigning its dataSetListener field, replacing
            // any listener it had.
            this.adapter.dataSetListener = dataSetListener;
        }
    }

    public MenuLayoutAdapter getAdapter() {
        return adapter;
    }

    /**
     * The view must be a MenuScrollView or the cast throws. onRelease also needs it, since it
     * reads the view's height and scroll position.
     */
    public void setParentScrollView(ScrollView scrollView) {
        parentScrollView = scrollView;
        ((MenuScrollView) parentScrollView).setOnScrollChangeListener(scrollChangeListener);
    }


    /**
     * Sets both the flag read by dispatchDraw and the connector, and this layout's own clipping.
     * Item children get the flag only at the next data-set change.
     */
    public void setAlwaysClipChildren(boolean alwaysClipChildren) {
        this.alwaysClipChildren = alwaysClipChildren;
        setClipChildren(alwaysClipChildren);
    }

    /**
     * Stacks children top to bottom and stores each position in its LayoutParams for onLayout.
     * Each child is measured at the full width minus its horizontal margins; wrap-content and
     * match-parent heights are unbounded and fixed heights exact. The measured height is the sum
     * of all children plus padding, so it can exceed the height offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int targetWidth = MeasureSpec.getSize(widthMeasureSpec);
        int targetHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int width = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
        int top = getPaddingTop();
        int verticalMargin = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            int measureHeightSpec;
            if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                Log.error("none of these child views should say fill parent");
                measureHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                measureHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                // Only fixed-height children record a margin, so only they add their bottom margin
                // below them. Top margins shift each child but are not added to the running total.
                verticalMargin = layoutParams.bottomMargin + layoutParams.topMargin;
                measureHeightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            }
            // For example, a target height of 1000 with children above reaching 700 gives the last
            // child exactly 300, or lastChildMinHeight if that is larger.
            if (index == (getChildCount() - 1)) {
                // if it is the last view, try to make it fill out the rest
                measureHeightSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(targetHeight - top, lastChildMinHeight),
                        MeasureSpec.EXACTLY);
            }
            if (layoutParams.leftMargin == 0 && layoutParams.rightMargin == 0) {
                childView.measure(width, measureHeightSpec);
            } else {
                int newWidth = MeasureSpec.makeMeasureSpec(
                        targetWidth - (layoutParams.leftMargin + layoutParams.rightMargin),
                        MeasureSpec.EXACTLY);
                childView.measure(newWidth, measureHeightSpec);
            }
            layoutParams.left = getPaddingLeft() + layoutParams.leftMargin;
            layoutParams.top = layoutParams.topMargin + top;
            top += childView.getMeasuredHeight();
            if (verticalMargin != 0) {
                top += (layoutParams.bottomMargin);
                verticalMargin = 0;
            }
        }
        top += getPaddingBottom();
        int measuredWidth = resolveSize(targetWidth, widthMeasureSpec);
        setMeasuredDimension(measuredWidth, top);
        // The first measure records the last four children as footer views. The children present
        // at that moment decide the list, and nothing here refills it.
        if (footerViews.size() == 0) {// side effect
            for (int inc = 4; inc > 0; inc--) {
                footerViews.add(this.getChildAt(getChildCount() - inc));
            }
        }
    }

    /**
     * Places each child at the left and top stored during onMeasure, with its measured size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int index = 0; index < getChildCount(); index++) {
            View child  = getChildAt(index);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            child.layout(
                    params.left,
                    params.top,
                    params.left + child.getMeasuredWidth(),
                    params.top + child.getMeasuredHeight()
            );
        }
    }

    /**
     * During a drag with clipping requested, children are drawn one by one. Clipping is off only
     * for item children (indexes 1 to count - 5) so they can draw past their bounds, and it is
     * switched back on afterwards.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (connector.scrolling && alwaysClipChildren) {
            for (int index = 0; index < getChildCount(); index++) {
                if (index > 0 && index < getChildCount() - 4) {
                    // allow any overlapping for menu items only
                    this.setClipChildren(false);
                } else {
                    this.setClipChildren(true);
                }
                drawChild(canvas, getChildAt(index), getDrawingTime());
            }
            this.setClipChildren(true);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Walks backwards so a removal does not shift the indexes still to visit.
     */
    final void removeNonPermanentViews() {
        for (int index = this.getChildCount() - 1; index >= 0; index--) {
            View child = getChildAt(index);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (!params.permanent) {
                removeViewAt(index);
            }
        }
    }

    /**
     * Counts children whose LayoutParams lack the permanent flag; the data-set listener treats
     * this as the number of item views.
     */
    int getNonPermanentCount() {
        int count = 0;
        for (int index = this.getChildCount() - 1; index >= 0; index--) {
            View child = getChildAt(index);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (!params.permanent) {
                count++;
            }
        }
        return count;
    }

    /**
     * left and top are written by onMeasure. permanent comes from the first attribute of the
     * MenuLayout_LayoutParams styleable and marks views that removeNonPermanentViews keeps.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public int left;
        public int top;
        public boolean permanent;

        /**
         * Creates a new set of layout parameters with the specified width
         * and height.
         *
         * @param width  the width, either {@link #MATCH_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         * @param height the height, either {@link #MATCH_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray tArray = context.obtainStyledAttributes(attrs,
                    com.fenlazo.finder.cni.R.styleable.MenuLayout_LayoutParams);
            try {
                permanent = tArray.getBoolean(0, false);
            } finally {
                tArray.recycle();
            }
        }
    }

    /**
     * Shape of the JSON written by serializeState and read back by applySavedState.
     */
    public static class MenuStateHolder {
        long selectedChildViewId;
        MenuItemType.ITEM_TYPE selectedViewType;
        int minHeight;
        List<String> childKeys;

        public MenuStateHolder() {
        }

        public MenuStateHolder(long selectedChildViewId,
                               MenuItemType.ITEM_TYPE selectedViewType,
                               int minHeight,
                               List<String> childKeys) {
            this.selectedChildViewId = selectedChildViewId;
            this.selectedViewType = selectedViewType;
            this.minHeight = minHeight;
            this.childKeys = childKeys;
        }
    }

    /**
     * When set, receives the pending intent in place of startActivity.
     */
    public interface MenuLayoutCaratListener {
        void onCaratIntent(Intent intent);
    }

    /**
     * Bridge used by the item children; dispatchDraw reads scrolling and onRelease clears it.
     */
    private class MenuLayoutConnectorImpl implements MenuLayoutConnector {
        boolean scrolling = false;

        @Override
        public boolean isAlwaysClipChildren() {
            return alwaysClipChildren;
        }

        /**
         * The clicked view's tag must hold its item type; without one, the click is logged and
         * ignored. With a carat listener, the carat animates to the view and the intent waits in
         * pendingIntent; otherwise the activity starts at once.
         */
        @Override
        public void onItemClick(View v, long subtypeId) {
            MenuItemType.ITEM_TYPE itemType = (MenuItemType.ITEM_TYPE) v.getTag();
            if (itemType == null) {
                Log.error("no item type in tag?");
                return;
            }
            Intent intent = IntentFactory.createIntent(getContext(), subtypeId, itemType);
            if (animateCaratListener != null) {
                animateCaratListener.animateCaratTo(v);
                selectedView = v;
                pendingIntent = intent;
            } else {
                getContext().startActivity(intent);
            }
        }

        @Override
        public void invalidateMenu() {
            MenuLayout.this.invalidate();
        }

        /**
         * Shifts every view in offsetViews by offset pixels, moves the carat by init, then
         * redraws.
         */
        @Override
        public void onDrag(int offset, int init) {
            for (View view : offsetViews) {
                view.offsetTopAndBottom(offset);
            }
            if (animateCaratListener != null) {
                animateCaratListener.offsetCarat(init);
            }
            MenuLayout.this.invalidate();
        }

        /**
         * Ends the drag and recomputes lastChildMinHeight from the release velocity. Example: the
         * last view's top is at 900, the scroll view is 1000 high and scrolled by 200, so bottom
         * is 1200. A velocity of -100 with a 300px view gives 300 + 100 = 400. A velocity of -400
         * caps the minimum at 1200 - 900 = 300. Otherwise a minimum of 250 with velocity 100
         * becomes 150, and with velocity 300 it becomes 0.
         */
        @Override
        public void onRelease(int velocity) {
            offsetViews.clear();
            scrolling = false;
            View last = footerViews.get(footerViews.size() - 1);
            int pHeight = parentScrollView.getMeasuredHeight();
            int bottom = pHeight + parentScrollView.getScrollY();
            // The last view counts as scrollable only when its top is at or above the visible
            // bottom and the scroll view is not at its top.
            boolean scrollableView = last.getTop() <= bottom
                    && parentScrollView.getScrollY() != 0;
            if (velocity < 0 && scrollableView) {
                if (((last.getTop() + lastChildMinHeight) - velocity) > bottom) {
                    lastChildMinHeight = bottom - last.getTop();
                } else {
                    lastChildMinHeight = last.getMeasuredHeight() - velocity;
                }
            } else {
                if (lastChildMinHeight > velocity && scrollableView) {
                    lastChildMinHeight = lastChildMinHeight - velocity;
                } else {
                    lastChildMinHeight = 0;
                }
                if (lastChildMinHeight < 0) {
                    lastChildMinHeight = 0;
                }
            }
            last.setMinimumHeight(lastChildMinHeight);
            if (animateCaratListener != null) {
                // The carat returns to zero offset after the release.
                animateCaratListener.offsetCarat(0);
            }
        }
    }

    /**
     * Only stores the reference; the new child's own selected view is left as it is.
     */
    public void setSelectedChildView(MenuChildLayout selectedChildView) {
        // The old child, if any, is cleared only when the asset differs.
        if (this.selectedChild != null
                && this.selectedChild.getAssetId() != selectedChildView.getAssetId()) {
            this.selectedChild.setSelectedView((View) null);
        }
        this.selectedChild = selectedChildView;
    }

    public void setSelectedChildView(long assetId) {
        // Selects by asset id with the HEADER item type.
        selectChildById(assetId, MenuItemType.ITEM_TYPE.HEADER);
    }

    /**
     * forces childViews that are already rendered to re-select
     *
     * @param assetId
     */
    public final void selectChildById(long assetId, MenuItemType.ITEM_TYPE selectedType) {
        // Five children means only the leading view and the four trailing views exist, so there is
        // no item yet.
        if (getChildCount() == 5) {
            return;// not bound yet
        }
        // Scans only item children. The first child with a matching asset id becomes selected,
        // with its view of the given type.
        for (int index = 1; index < getChildCount() - 4; index++) {
            MenuChildLayout child = (MenuChildLayout) getChildAt(index);
            if (child.getAssetId() == assetId) {
                this.selectedChild = child;
                this.selectedChild.setSelectedView(selectedType);
                break;
            }
        }
    }

    /**
     * Clears the item selection. getIndexFromLast is added to the child count, so only a negative
     * offset gives a valid index, e.g. -1 for the last child.
     */
    public void setBottomSelected(FeatureSettingsEnums.MenuBottomType bottom) {
        selectedChild = null;
        selectedBottomType = bottom;
        View bottomControint = getChildAt(getChildCount() + bottom.getIndexFromLast());
        bottomControint.setSelected(true);
    }

    /**
     * Requires the carat listener to be set; the intent is started later by launchPendingIntent.
     */
    public final void selectBottomItem(Intent intent, FeatureSettingsEnums.MenuBottomType type) {
        selectedView = getChildAt(getChildCount() + type.getIndexFromLast());
        pendingIntent = intent;
        animateCaratListener.animateCaratTo(selectedView);
    }

    /**
     * Resolution order: a view chosen directly, then the selected bottom item, then the selected
     * item's selected view. With no item selected, the first item (index 1) is taken. If that item
     * has no selected view yet, its HEADER view is selected and this call returns null. Passing
     * the first check also discards any pending intent.
     */
    @Override
    public View getSelectedChildView() {
        if (selectedView != null) {
            return selectedView;
        }
        if (pendingIntent != null) {
            pendingIntent = null;
        }
        if (selectedBottomType != null) {
            return getChildAt(getChildCount() + selectedBottomType.getIndexFromLast());
        }
        if (getChildCount() == 5) {
            return null;// not bound yet
        }
        if (selectedChild == null) {
            selectedChild = (MenuChildLayout) getChildAt(1);
        }
        if (selectedChild.getSelectedView() == null) {
            selectedChild.setSelectedView(MenuItemType.ITEM_TYPE.HEADER);
            return null;
        } else {
            return selectedChild.getSelectedView();
        }
    }

    /**
     * Measures and draws the menu again, after its items have changed.
     */
    public final void refresh() {
        requestLayout();
        invalidate();
    }

    public MenuChildLayout getSelectedChild() {
        return selectedChild;
    }

    public long getSelectedChildViewId() {
        // Returns -1 before any item exists, the bottom offset while a bottom item is selected,
        // and otherwise the asset id of the selected or first item.
        if (getChildCount() == 5) {
            return -1;// not bound yet
        }
        if (selectedBottomType != null) {
            return selectedBottomType.getIndexFromLast();
        }
        if (selectedChild == null) {
            return ((MenuChildLayout) getChildAt(1)).getAssetId();
        }
        return selectedChild.getAssetId();
    }

    public int getChildrenAddedCount() {
        // For example, 8 children give 3 items.
        return getChildCount() - 1 - 4; // header plus 4 permanent views
    }

    @Override
    public void setAnimateCaratListener(AbstractMenuLayout.OnAnimateCaratListener listener) {
        this.animateCaratListener = listener;
    }

    @Override
    public final void launchPendingIntent() {
        // pendingIntent is not cleared here; getSelectedChildView clears it once selectedView is
        // null.
        if (pendingIntent != null) {
            if (caratListener != null) {
                caratListener.onCaratIntent(pendingIntent);
            } else {
                getContext().startActivity(pendingIntent);
            }
        }
    }

    public void setMenuLayoutCaratListener(MenuLayoutCaratListener listener) {
        this.caratListener = listener;
    }

    /**
     * Captures the selected id and view type, the current lastChildMinHeight and each holder's key
     * in holder order, as JSON. The result also replaces the static savedState, which becomes null
     * if serialization throws. keys stays null with no adapter or no holders, and restoring then
     * keeps the current children.
     */
    public final String serializeState() {
        MenuItemType.ITEM_TYPE subtype = null;
        if (selectedChild != null) {
            subtype = selectedChild.getSelectedViewType();
        }
        List<String> keys = null;
        if (adapter != null && adapter.holders != null && adapter.holders.size() != 0) {
            keys = new ArrayList<>();
            for (MenuChildLayoutHolder holder : adapter.holders) {
                keys.add(holder.getKey());
            }
        }
        MenuStateHolder stateHolder = new MenuStateHolder(
                getSelectedChildViewId(),
                subtype,
                MenuLayout.lastChildMinHeight,
                keys
        );

        try {
            savedState = GsonUtil.getGson().toJson(stateHolder);
        } catch (Exception e) {
            Log.error("exception is " + e);
            savedState = null;
        }
        return savedState;
    }

    public final void restoreState() {
        if (savedState != null) {
            applySavedState();
        }
    }

    /**
     * The selection is applied to the children already present before the item views are rebuilt
     * from the saved keys. The minimum height goes straight onto the last child without updating
     * lastChildMinHeight. A parse failure leaves holder null, so nothing changes. Rebuilding from
     * keys needs an adapter to be set.
     */
    private void applySavedState() {
        if (savedState != null) {
            MenuStateHolder holder = null;
            try {
                holder = GsonUtil.getGson().fromJson(savedState, MenuStateHolder.class);
            } catch (Exception e) {
                Log.error("exception is " + e);
            }
            if (holder != null) {
                this.selectChildById(holder.selectedChildViewId, holder.selectedViewType);
                View last = this.getChildAt(this.getChildCount() - 1);
                last.setMinimumHeight(holder.minHeight);
                if (holder.childKeys != null) {
                    removeNonPermanentViews();
                    adapter.restoreFromKeys(holder.childKeys);
                }
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Also parcels the JSON string, so a restore can still read it when the static string is
        // null.
        Parcelable superState = super.onSaveInstanceState();
        String menuState = this.serializeState();
        SavedState savedState = new SavedState(superState);
        savedState.menuState = menuState;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The static string, when present, wins over the parcelled one; otherwise the parcelled
        // one is first copied into it so applySavedState can read it.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (MenuLayout.savedState != null) {
            applySavedState();
        } else if (savedState.menuState != null) {
            // set primary reference to parcelled state
            MenuLayout.savedState = savedState.menuState;
            applySavedState();
        }
    }

    /**
     * The menu's state travels in the JSON string rather than in the children's own saved states.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        //Ensure that view states are not-saved/restored.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        //Ensure that view states are not-saved/restored.
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams, which
        // keeps the casts in onMeasure valid.
        return p instanceof LayoutParams;
    }

    /**
     * Carries the menu JSON in the parcel. The string is written after the superclass state and
     * read back in the same order.
     */
    private static class SavedState extends BaseSavedState {

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel inParcel) {
                        return new SavedState(inParcel);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        String menuState;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.menuState = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(menuState);
        }
    }

}
