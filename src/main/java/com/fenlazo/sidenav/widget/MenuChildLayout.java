/*
 * Lays out one side-menu entry as a vertical stack: child 0 is a header and each later child is an
 * item row that setItemTypes builds from a list of item types, with each row tagged by its type. A
 * header state controls placement. When open, every row is stacked. Otherwise rows from index 2
 * are measured onto the top of row 1, and once fully closed they are hidden, so only the header
 * and first row show. onMeasure, onLayout, dispatchDraw and the selection getters all read the
 * state that setHeaderState stores. During an animation a Scroller-driven runnable slides rows and
 * reports progress to the connector, which also receives item clicks. Instances should come from
 * createWithHeader, because several methods use the views it looks up.
 */
package com.fenlazo.sidenav.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ui.RoundCornerDrawable;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.sidenav.MenuItemType;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.debug.Log;

import java.util.ArrayList;
import java.util.List;

public class MenuChildLayout extends ViewGroup {

    /**
     * Loaded once at class initialisation from the application context, so the application must
     * exist before this class is first touched; the drawables below are likewise shared by every
     * instance.
     */
    private static final Context appContext = FenlaZoApplication.getContext();
    private static final String showAllLabel = appContext.getString(R.string.show_all);

    private static final Drawable caratUpDrawable = ContextCompat.getDrawable(appContext, R.drawable.sidenav_carat_up);
    private static final Drawable caratDownDrawable = ContextCompat.getDrawable(appContext, R.drawable.sidenav_carat_down);

    /**
     * May hold an animating value; onMeasure, onLayout and dispatchDraw read it raw, while
     * getHeaderState reports only the end state.
     */
    private HEADER_STATE headerState;
    private ImageView avatarImage;
    private TextView initialsText;
    private Bitmap avatarBitmap;
    private TextView nameText;
    private long assetId;
    private TextView toggleText;

    /**
     * Static, so each new instance overwrites it with an inflater from its own context;
     * setItemTypes inflates every new row with whichever was set last.
     */
    private static LayoutInflater inflater;

    private Scroller scroller;
    private View selectedView = null;

    /**
     * One target bottom per animated row, indexed like itemViews; while opening, the runnable
     * stops a row once its bottom would pass this value.
     */
    private int[] childTops;

    /**
     * Bound to the looper of the constructing thread, so the scroll frames run on that thread.
     */
    private final Handler handler = new Handler();
    private ArrayList<View> itemViews;

    /**
     * Scroller Y at the previous frame, so each frame moves rows by only the increment since then.
     */
    private int lastScrollY = 0;
    /**
     * Animation frame, reposted every 16 ms while the Scroller is still running; when it finishes,
     * it settles the header into the open or closed end state.
     */
    private final Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // With no rows to move, it stops early and only relayouts.
                if (itemViews.size() == 0) {
                    handler.removeCallbacks(scrollRunnable);
                    requestLayout();
                    return;
                }

                handler.postDelayed(this, 16);

                final int realDelta = scroller.getCurrY() - lastScrollY;
                View view;

                final int totalItems = itemViews.size();
                for (int i = 0; i < totalItems; i++) {
                    view = itemViews.get(i);
                    // Spreads the frame delta so lower rows move further. For example, with 3 rows
                    // and realDelta 10, the shifts are ceil(10/3)=4, ceil(20/3)=7 and
                    // ceil(30/3)=10, so the last row moves the full amount.
                    int delta = (int) Math.ceil(((i + 1.0) * realDelta) / totalItems);

                    // only need to offset it if the spacer does not exceed the value where it started.
                    if (scroller.getFinalY() > 0 && view.getBottom() + delta > childTops[i]) {
                        if (view.getBottom() != childTops[i]) {
                            view.offsetTopAndBottom(childTops[i] - view.getBottom());
                        }
                    } else {
                        view.offsetTopAndBottom(delta);
                    }
                }

                if (connector != null) {
                    connector.onDrag(realDelta, scroller.getCurrX());
                }

                lastScrollY = scroller.getCurrY();
                invalidate();
            } else {
                itemViews.clear();
                handler.removeCallbacks(scrollRunnable);
                // The sign of the final Y picks the end state, which also fixes the visibility of
                // rows 2 and up.
                if (scroller.getFinalY() > 0) {
                    setHeaderState(HEADER_STATE.HEADER_OPEN);
                } else {
                    setHeaderState(HEADER_STATE.HEADER_CLOSED);
                }

                if (connector != null) {
                    // Sends one last zero-delta drag carrying the final X before the release, so
                    // the listener ends on the exact resting value.
                    connector.onDrag(0, scroller.getFinalX());
                    connector.onRelease(scroller.getFinalY());
                }

                updateDividerVisibility();
                requestLayout();
            }
        }

    };
    /**
     * Package-visible listener set by the owning menu; every use checks for null, so the layout
     * also works without one.
     */
    MenuLayoutConnector connector;

    /**
     * These three overrides give every child this class's LayoutParams, which onMeasure and
     * onLayout cast to without checking.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MenuChildLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MenuChildLayout.LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are carried over, so margins on the incoming params are dropped.
        return new MenuChildLayout.LayoutParams(p.width, p.height);
    }

    public MenuChildLayout(Context context) {
        super(context);
        init(context);
    }

    public MenuChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * defStyle is ignored; this delegates to the two-argument constructor.
     */
    public MenuChildLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void init(Context context) {
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        headerState = HEADER_STATE.HEADER_OPEN;
        // Needed so that getChildDrawingOrder below is consulted.
        setChildrenDrawingOrderEnabled(true);
        scroller = new Scroller(context, new LinearInterpolator());
        // Turned off so the draw pass, and with it the animating dispatchDraw, still runs for this
        // ViewGroup.
        setWillNotDraw(false);
        itemViews = new ArrayList<>();
    }

    /**
     * Relies on nameText having been found by createWithHeader.
     */
    public void setName(String name) {
        nameText.setText(name);
    }

    public String getName() {
        return nameText.getText().toString();
    }

    /**
     * A null bitmap is ignored and leaves the current image in place.
     */
    public void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        avatarBitmap = bitmap;
        // The target square side is the avatar dimension minus the image view's vertical padding,
        // so the bitmap fits inside the padding.
        int avatarHeight = (int) getContext().getResources().getDimension(R.dimen.menu_avatar_size) - avatarImage.getPaddingBottom() - avatarImage.getPaddingTop();
        bitmap = Bitmap.createScaledBitmap(avatarBitmap, avatarHeight, avatarHeight, false);
        // Converts 3.5 dp to pixels with rounding; at density 2.0 this is (int)(7.0 + 0.5) = 7.
        int radius = (int) ((3.5 * getResources().getDisplayMetrics().density) + 0.5);
        RoundCornerDrawable drawable = new RoundCornerDrawable(bitmap, radius);
        avatarImage.setImageDrawable(drawable);
        if (initialsText != null) {
            initialsText.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the entry layout, whose root must be a MenuChildLayout, then tags its header as
     * HEADER and caches the name, avatar and toggle views that later methods use without null
     * checks.
     */
    public static MenuChildLayout createWithHeader(Context context, long assetId, String name) {
        MenuChildLayout newThis = (MenuChildLayout) (((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.menu_child_layout, null));
        newThis.assetId = assetId;
        View header = newThis.findViewById(R.id.menu_header_layout);
        header.setTag(MenuItemType.ITEM_TYPE.HEADER);
        newThis.nameText = (TextView) newThis.findViewById(R.id.child_name);
        newThis.setName(name);
        newThis.avatarImage = (ImageView) newThis.findViewById(R.id.child_image);
        newThis.toggleText = (TextView) newThis.findViewById(R.id.toggle_text);
        newThis.toggleText.setVisibility(View.GONE);
        // Disabled, so the header itself does not act on clicks.
        header.setEnabled(false);
        return newThis;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int orig = getPaddingTop();
        // Children without a fixed positive height are measured without a height limit.
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);

        int childTop = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            MenuChildLayout.LayoutParams lp = (MenuChildLayout.LayoutParams) child.getLayoutParams();
            int widthSpec;
            // Each child is forced to the full width, less its own horizontal margins.
            if (lp.leftMargin != 0 || lp.rightMargin != 0) {
                widthSpec = MeasureSpec.makeMeasureSpec(width - (lp.leftMargin + lp.rightMargin), MeasureSpec.EXACTLY);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

            }

            if (lp.height > 0) {
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            } else {
                child.measure(widthSpec, childHeightMeasureSpec);
            }

            lp.childLeft = getPaddingLeft() + lp.leftMargin;

            // Animating states also take this branch, so the runnable's offsets start from the
            // collapsed positions.
            if (i >= 2 && headerState != HEADER_STATE.HEADER_OPEN) {
                lp.childTop = childTop;
            } else {
                lp.childTop = orig;

                childTop = orig;
                orig += child.getMeasuredHeight();
            }

        }

        orig = orig + getPaddingBottom();

        final int measuredWidth = resolveSize(width, widthMeasureSpec);
        final int measuredHeight = resolveSize(orig, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
                    MenuChildLayout.LayoutParams lp = (MenuChildLayout.LayoutParams) child.getLayoutParams();
            if (i >= 2 && headerState == HEADER_STATE.HEADER_CLOSED) {
                child.setVisibility(GONE);
            } else {
                child.setVisibility(VISIBLE);
            }

            child.layout(lp.childLeft, lp.childTop, lp.childLeft + child.getMeasuredWidth(), lp.childTop + child.getMeasuredHeight());
        }

    }

    @Override
    protected int getChildDrawingOrder(final int childCount, final int i) {
        return childCount - i - 1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (HEADER_STATE.isAnimating(headerState)) {
            View child;
            int itemTop = 0;
            View lastChild = null;
            for (int i = 0; i < getChildCount(); i++) {
                child = getChildAt(i);
                if (lastChild != null) {
                    itemTop = lastChild.getBottom() - child.getTop();
                }
                final MenuChildLayout.LayoutParams lp = (MenuChildLayout.LayoutParams) child.getLayoutParams();
                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                canvas.save();
                int left = lp.leftMargin;
                int top = child.getTop();
                canvas.translate(left, top);
                // REPLACE replaces the clip with the child's own rectangle before the overlap is
                // cut off its top.
                canvas.clipRect(0f, 0f, width, height, Region.Op.REPLACE);
                canvas.clipRect(0, itemTop, width, height);

                child.draw(canvas);

                canvas.restore();
                lastChild = child;
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public long getAssetId() {
        return assetId;
    }

    /**
     * Child 0 is the header, and items map to children 1 to n. Existing rows are rebound only when
     * their tag differs. For a row being rebound, a null drawable leaves the icon it already had.
     * Missing rows are inflated and surplus rows are removed from the end. An empty list leaves
     * only the header.
     */
    public final void setItemTypes(List<MenuItemType.ITEM_TYPE> items) {
        int childCount = getChildCount() - 1;

        //set or configure existing children
        for (int i = 0; i < childCount && i < items.size(); i++) {
            View child = getChildAt(i + 1);
            MenuItemType.ITEM_TYPE item = items.get(i);
            if (item != child.getTag()) {
                TextView tv = (TextView) child.findViewById(R.id.item_name);
                Context c = getContext();
                CharSequence tvTextString = item.getReadableString(c);
                tv.setText(tvTextString);

                Drawable drawable = item.getItemDrawable(c);
                if (drawable != null) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                child.setTag(item);
            }
        }

        //create more children if needed, or remove the extra ones
        if (childCount < items.size()) {

            for (; childCount < items.size(); childCount++) {
                MenuItemType.ITEM_TYPE item = items.get(childCount);
                View child = inflater.inflate(R.layout.menu_child_layout_item, this, false);

                TextView tv = (TextView) child.findViewById(R.id.item_name);
                Context c = getContext();
                tv.setText(item.getReadableString(c));

                Drawable drawable = item.getItemDrawable(c);
                if (drawable != null) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                addView(child);
                child.setOnClickListener(itemClickListener);
                child.setTag(item);
            }
        } else if (childCount > items.size()) {
            for (int i = childCount - 1; i >= items.size(); i--) {
                // The offset of one skips the header. Removing from the highest index first keeps
                // the lower indexes valid.
                removeViewAt(i + 1);
            }
        }

        // Reapplied so the visibility of newly added or removed rows matches the current state.
        if (headerState != null) {
            setHeaderState(headerState);
        }

        updateDividerVisibility();
        invalidate();
    }

    /**
     * Only the header and row 1 count when closed. Dividers show on each counted row except the
     * last, whose divider is INVISIBLE. With four children open, rows 1 and 2 show dividers; when
     * closed, row 1's is hidden. Every item row must contain divider_line.
     */
    private void updateDividerVisibility() {
        int totalChildren;
        if (headerState == HEADER_STATE.HEADER_CLOSED) {
            totalChildren = Math.min(2, getChildCount());
        } else {
            totalChildren = getChildCount();
        }

        View child;
        View divider;
        for (int i = 1; i < totalChildren; i++) {
            child = getChildAt(i);
            divider = child.findViewById(R.id.divider_line);
            if (i < totalChildren - 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Visibility follows the end state at once, but the raw state is stored. Animating states
     * therefore still shape measure and draw, and onLayout makes the collapsed rows visible again
     * while the stored state is animating. A null state changes no visibility and stores null.
     */
    public void setHeaderState(HEADER_STATE state) {
        final HEADER_STATE newState = HEADER_STATE.getEndState(state);
        if (newState == HEADER_STATE.HEADER_OPEN) {
            int totalChildren = getChildCount();

            if (getViewsVisible() != totalChildren) {
                View v;
                for (int i = 0; i < totalChildren; i++) {
                    v = getChildAt(i);
                    v.setVisibility(View.VISIBLE);
                }
            }
            if (connector != null) {
                connector.invalidateMenu();
            }

            // Every state reached here hides the toggle, which must have been found by
            // createWithHeader.
            if (toggleText.getVisibility() != View.GONE) {
                toggleText.setVisibility(View.GONE);
            }

        } else if (newState == HEADER_STATE.HEADER_CLOSED) {
            int totalChildren = getChildCount();
            View v;
            for (int i = 0; i < totalChildren; i++) {
                v = getChildAt(i);
                if (i < 2) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }

            if (connector != null) {
                connector.invalidateMenu();
            }

            if (toggleText.getVisibility() != View.GONE) {
                toggleText.setVisibility(View.GONE);
            }
        }

        headerState = state;
        updateDividerVisibility();
        invalidate();
    }

    /**
     * Callers never see an animating value, only the state it leads to.
     */
    public HEADER_STATE getHeaderState() {
        return HEADER_STATE.getEndState(headerState);
    }

    /**
     * Counts only VISIBLE children; INVISIBLE and GONE ones are both left out.
     */
    private int getViewsVisible() {
        int visibleChildren = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleChildren++;
            }
        }
        return visibleChildren;
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MenuItemType.ITEM_TYPE item = (MenuItemType.ITEM_TYPE) v.getTag();

            if (item == null) {
                Log.error("no item type in tag?");
                return;
            }
            // The context must be a MenuActivity, since it is cast without a check.
            MenuActivity activity = (MenuActivity) getContext();
            // Tapping the item that is already shown for this same asset closes the menu rather
            // than reopening it.
            if (activity.getItemId2() == assetId && activity.currentItemType == item
                    && item != MenuItemType.ITEM_TYPE.HEADER) {
                activity.closeMenu();
            } else if (connector != null) {
                switch (item) {
                    case HEADER:
                        break;
                    default:
                        connector.onItemClick(v, assetId);
                        break;
                }
            }
        }
    };

    /**
     * Null only drops the reference. Neither branch clears the selected flag on a previously
     * selected view.
     */
    public void setSelectedView(View v) {
        if (v == null) {
            selectedView = null;
            return;
        }

        selectedView = v;
        selectedView.setSelected(true);
        if (connector != null) {
            connector.invalidateMenu();
        }
    }

    /**
     * Compares tags by identity, and the last matching child wins. If no child matches, the
     * previous selection is kept, although the connector is still told to redraw.
     */
    public void setSelectedView(MenuItemType.ITEM_TYPE type) {
        if (type == null) {
            selectedView = null;
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v.getTag() == type) {
                    selectedView = v;
                    selectedView.setSelected(true);
                }
            }
            if (connector != null) {
                connector.invalidateMenu();
            }
        }
    }

    /**
     * @return the typically selected view, but if a sub view of this child has been selected,
     * then the header is highlighted instead. If the header is opened (showing all sublabels),
     * then getTrueSelectedView() is more appropriate.
     */
    public View getSelectedView() {
        if (selectedView == null) {
            return null;
        } else {
            MenuItemType.ITEM_TYPE type = (MenuItemType.ITEM_TYPE) selectedView.getTag();
            if (type == null || type == MenuItemType.ITEM_TYPE.HEADER) {
                return getChildAt(0);
            }

            // If no child carries the type, pos stays 0 and the stored view is returned.
            int pos = 0;
            for (int i = 0; i < getChildCount(); i++) {
                if (type == getChildAt(i).getTag()) {
                    pos = i;
                }
            }

            // In any state other than open, including animating, rows from index 2 are collapsed
            // under row 1, so the header stands in for them. Row 1 stays visible and is returned
            // as itself.
            if (headerState != HEADER_STATE.HEADER_OPEN && pos >= 2) {
                return getChildAt(0);
            } else {
                return selectedView;
            }
        }
    }

    public MenuItemType.ITEM_TYPE getSelectedViewType() {
        // HEADER is the answer when there are no item rows or nothing is selected.
        if (getChildCount() <= 1 || selectedView == null) {
            return MenuItemType.ITEM_TYPE.HEADER;
        }
        return (MenuItemType.ITEM_TYPE) selectedView.getTag();
    }

    public View getTrueSelectedView() {
        return selectedView;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * Written by onMeasure and read by onLayout; the outer class can reach these private
         * fields directly.
         */
        private int childLeft;
        private int childTop;

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

    }

    public enum HEADER_STATE {
        HEADER_CLOSED,
        HEADER_OPEN,
        HEADER_ANIMATING_OPEN,
        HEADER_ANIMATING_CLOSED;

        public static boolean isAnimating(HEADER_STATE state) {
            return state == HEADER_ANIMATING_OPEN || state == HEADER_ANIMATING_CLOSED;
        }

        /**
         * Maps each animating state to the state it ends in; settled states and null pass through
         * unchanged.
         */
        public static HEADER_STATE getEndState(HEADER_STATE state) {
            if (HEADER_STATE.isAnimating(state)) {
                if (state == HEADER_ANIMATING_OPEN) {
                    return HEADER_OPEN;
                } else {
                    return HEADER_CLOSED;
                }
            } else {
                return state;
            }
        }
    }

    @Override
    protected boolean checkLayoutParams (ViewGroup.LayoutParams p){
        return p instanceof MenuChildLayout.LayoutParams;
    }
}
