/*
 * Lays menu children and content children on top of each other and shifts them horizontally.
 * contentOffset runs from 0 (closed) to width minus touchOffset (open). Both the Scroller slide
 * and finger drags move the children through moveContent. computeScroll advances the slide one
 * frame at a time, and settle turns the final position into OPEN or CLOSED and notifies listeners.
 * menuState, dragging and hidden are static, so every instance shares them, and each instance
 * resets them when attached. The carat's position is read from the selected menu view at draw
 * time, and is blended between two views while the carat moves.
 */
package com.fenlazo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.fenlazo.finder.cni.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu container. Children whose layout params say isMenu form the menu, drawn at the left;
 * the other children are the content, which slides right to uncover the menu and leaves a strip
 * of touchOffset pixels that closes the menu when tapped. A carat is drawn at the content's left
 * edge beside the menu's selected view.
 * <p>
 * The menu state is kept for the whole app, because one activity's menu is closed before the next
 * activity shows its own.
 */
public class RootLayout extends ViewGroup implements AbstractMenuLayout.OnAnimateCaratListener {

    /**
     * Told when the menu has finished opening or closing.
     */
    public interface OnMenuStateChangeListener {
        void onMenuClosed();

        void onMenuOpened();
    }

    /**
     * OPENING and CLOSING last from slideTo until computeScroll sees the Scroller finish and
     * settle runs.
     */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPEN = 1;
    private static final int STATE_OPENING = 2;
    private static final int STATE_CLOSING = 3;
    private static final int MENU_ANIMATION_MS = 300;
    private static final int CARAT_ANIMATION_MS = 200;

    /**
     * Static, so the static queries report on whichever RootLayout last started a slide, settled
     * or attached.
     */
    private static int menuState = STATE_CLOSED;
    /**
     * True while the user drags the content.
     */
    private static boolean dragging = false;
    /**
     * True when the shown layout has no menu.
     */
    private static boolean hidden = false;

    /**
     * computeScroll reads this Scroller only while animating is true, so driving it from outside
     * slideTo has no effect at other times.
     */
    public final Scroller scroller;
    /**
     * addOnMenuStateChangeListener keeps entries unique, but adding to this public list directly
     * bypasses that check.
     */
    public final List<OnMenuStateChangeListener> stateListeners = new ArrayList<>();

    private final boolean disableCarat;
    private final Drawable caratDrawable;
    private final Drawable shadow;
    private final int shadowWidth;
    /**
     * Width in pixels of the content strip left visible when open. It also sets the menu
     * children's width in onMeasure and the largest content offset.
     */
    private final int touchOffset;
    /**
     * Distance in pixels the menu sits to the left when closed. The menu slides in proportionally
     * as the content opens.
     */
    private final int startMenuOffset;
    private final int touchSlop;

    private AbstractMenuLayout menuLayout;
    /**
     * Current left edge of the content children, kept between 0 and getMaxOffset by moveContent
     * and onLayout.
     */
    private int contentOffset = 0;
    /**
     * Per-instance flag for a running slide. computeScroll does nothing while it is false.
     */
    private boolean animating = false;
    private int titleBarHeight = 0;

    /**
     * The menu view the carat points beside. prepareMenu sets it, and animateCaratTo replaces it.
     */
    private View caratView;
    /**
     * Extra vertical shift added to the computed carat position. prepareMenu resets it to 0.
     */
    private int caratOffset = 0;
    private ValueAnimator caratAnimator;
    /**
     * Carat center Y at the start of a carat move. dispatchDraw blends it toward the new view's
     * center.
     */
    private float caratFromY;

    /**
     * downX is where the gesture began and is used for the slop test. lastX is the previous
     * event's X and is used for incremental moves. moved records whether the slop was crossed.
     */
    private float downX;
    private float lastX;
    private boolean moved;

    private final OnClickListener toggleListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap during a drag, or on a layout with no menu, is ignored, so it cannot start a
            // competing slide.
            if (isMenuLocked() || isMenuHidden()) {
                return;
            }
            // Any nonzero offset counts as open, including mid-slide, so a tap while opening
            // reverses the slide.
            if (contentOffset > 0) {
                closeMenu();
            } else {
                // prepareMenu must run first so the menu views are visible and the carat target is
                // read before the content moves.
                prepareMenu();
                openMenu();
            }
        }
    };

    public RootLayout(Context context) {
        this(context, null);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The decelerate interpolator makes slides start fast and ease into their end.
        scroller = new Scroller(context, new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RootLayout);
        try {
            disableCarat = a.getBoolean(R.styleable.RootLayout_disableCarat, false);
            caratDrawable = a.getDrawable(R.styleable.RootLayout_caratDrawable);
            shadow = a.getDrawable(R.styleable.RootLayout_shadow);
            shadowWidth = a.getDimensionPixelSize(R.styleable.RootLayout_shadowWidth, 0);
            // The default strip is 60dp. At density 3 that is 180 pixels, so on a 1080-pixel-wide
            // layout the open offset is 900.
            touchOffset = a.getDimensionPixelSize(R.styleable.RootLayout_touchOffset, (int) (60 * density));
            startMenuOffset = a.getDimensionPixelSize(R.styleable.RootLayout_startMenuOffset, 0);
        } finally {
            a.recycle();
        }
        setWillNotDraw(false);
    }

    public static boolean isMenuOpen() {
        return menuState == STATE_OPEN;
    }

    public static boolean isMenuClosed() {
        return menuState == STATE_CLOSED;
    }

    public static boolean isAnimating() {
        return menuState == STATE_OPENING || menuState == STATE_CLOSING;
    }

    /**
     * Locked only while a finger drag is in progress. ACTION_UP, ACTION_CANCEL and
     * onAttachedToWindow clear it.
     */
    public static boolean isMenuLocked() {
        return dragging;
    }

    public static boolean isMenuHidden() {
        return hidden;
    }

    public final void addOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        // Duplicates are ignored, so each listener is told once per settle.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public final void removeOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * A click on the view opens the menu, or closes it when open.
     */
    public final void setMenuToggleImage(View view) {
        if (view != null) {
            view.setOnClickListener(toggleListener);
        }
    }

    /**
     * The carat is not drawn over the top titleBarHeight pixels.
     */
    public final void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }

    /**
     * Shows the menu views and puts the carat beside the menu's selected view, before opening.
     */
    public final void prepareMenu() {
        // Every child marked isMenu is made visible, whatever its visibility was, before the
        // content slides off it.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isMenu) {
                child.setVisibility(VISIBLE);
            }
        }
        // The menu layout may be nested below a direct child, so it is made visible separately.
        if (menuLayout != null) {
            menuLayout.setVisibility(VISIBLE);
            // Reading the selection here places the carat at it directly when opening, instead of
            // animating from an older target.
            caratView = menuLayout.getSelectedChildView();
        }
        caratOffset = 0;
        invalidate();
    }

    public final void openMenu() {
        // The target comes from the current width. Before measurement the width is 0, so the
        // target is 0 and the slide settles as CLOSED.
        slideTo(getMaxOffset(), STATE_OPENING);
    }

    public final void closeMenu() {
        slideTo(0, STATE_CLOSING);
    }

    private void slideTo(int target, int state) {
        // The state is set before the Scroller starts, so the static queries report OPENING or
        // CLOSING at once.
        menuState = state;
        animating = true;
        // startScroll takes a delta, so a slide from offset 300 to 900 starts with dx 600. Every
        // slide lasts 300 ms regardless of distance.
        scroller.startScroll(contentOffset, 0, target - contentOffset, 0, MENU_ANIMATION_MS);
        // Schedules the next frame; its draw calls computeScroll.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private int getMaxOffset() {
        // Clamped at 0, so a layout narrower than touchOffset never yields a negative offset.
        return Math.max(0, getWidth() - touchOffset);
    }

    @Override
    public void computeScroll() {
        if (!animating) {
            return;
        }
        // computeScrollOffset advances the Scroller to the current time and returns false once the
        // duration has passed.
        if (scroller.computeScrollOffset()) {
            moveContent(scroller.getCurrX());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Also reached after abortAnimation, which leaves the scroller at its final position.
            animating = false;
            // Snaps to the exact target, since the last interpolated X may stop short of it.
            moveContent(scroller.getFinalX());
            settle();
        }
    }

    private void settle() {
        // The state follows the final offset, not which slide ran, so any slide that ends at 0
        // reports CLOSED.
        menuState = contentOffset > 0 ? STATE_OPEN : STATE_CLOSED;
        // Listeners may remove themselves while being told.
        List<OnMenuStateChangeListener> listeners = new ArrayList<>(stateListeners);
        for (OnMenuStateChangeListener listener : listeners) {
            if (menuState == STATE_OPEN) {
                listener.onMenuOpened();
            } else {
                listener.onMenuClosed();
            }
        }
    }

    private void moveContent(int offset) {
        int max = getMaxOffset();
        // Clamping stops drags and slides at 0 or at the maximum instead of overshooting.
        contentOffset = Math.max(0, Math.min(offset, max));
        int menuLeft = getMenuLeft(max);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = ((LayoutParams) child.getLayoutParams()).isMenu ? menuLeft : contentOffset;
            // Moves each child without a layout pass, by the gap between its target left and its
            // current left. onLayout computes the same positions when a layout does happen.
            child.offsetLeftAndRight(left - child.getLeft());
        }
        invalidate();
    }

    /**
     * The menu starts startMenuOffset pixels to the left and reaches 0 when the menu is open.
     */
    private int getMenuLeft(int max) {
        // A zero max would divide by zero, so the menu is placed at 0.
        if (max == 0) {
            return 0;
        }
        // The shift is linear in the distance still to open. With startMenuOffset 100, max 900 and
        // contentOffset 450, the result is -(100*450/900) = -50. The long product avoids int
        // overflow before the division.
        return -(int) ((long) startMenuOffset * (max - contentOffset) / max);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Searching here registers the carat listener before the first attach.
        findMenuLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers children that were added without inflation, where onFinishInflate found nothing.
        if (menuLayout == null) {
            findMenuLayout();
        }
        // This layout is the one shown now, so the shared state follows it.
        hidden = !hasMenu();
        dragging = false;
        // Re-derives the shared state from this instance's offset, since another instance may have
        // left it OPENING or CLOSING.
        menuState = contentOffset > 0 ? STATE_OPEN : STATE_CLOSED;
    }

    private boolean hasMenu() {
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).isMenu) {
                return true;
            }
        }
        return false;
    }

    private void findMenuLayout() {
        // The search stops at the first menu child that contains an AbstractMenuLayout; later menu
        // children are not searched.
        for (int i = 0; i < getChildCount() && menuLayout == null; i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isMenu) {
                menuLayout = findMenuLayout(child);
            }
        }
        if (menuLayout != null) {
            menuLayout.setAnimateCaratListener(this);
        }
    }

    /**
     * Depth-first search that returns the view itself, or the first match among its descendants in
     * child order.
     */
    private static AbstractMenuLayout findMenuLayout(View view) {
        if (view instanceof AbstractMenuLayout) {
            return (AbstractMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbstractMenuLayout found = findMenuLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void animateCaratTo(final View view) {
        // A running move is cancelled first. Its end listener then sees the cancelled flag and
        // does not launch, so only the newest request launches.
        if (caratAnimator != null) {
            caratAnimator.cancel();
        }
        // With the carat disabled, no drawable, no previous target to start from, or the menu
        // closed, the target is simply swapped without animation.
        if (disableCarat || caratDrawable == null || caratView == null || contentOffset == 0) {
            caratView = view;
            invalidate();
            // Posted, as the animation's end would be: the menu sets its pending intent after
            // asking for the carat.
            post(new Runnable() {
                @Override
                public void run() {
                    if (menuLayout != null) {
                        menuLayout.launchPendingIntent();
                    }
                }
            });
            return;
        }
        // The start position is captured from the old target before caratView is replaced, because
        // dispatchDraw reads the new one.
        caratFromY = getCaratY(caratView);
        caratView = view;
        caratAnimator = ValueAnimator.ofFloat(0f, 1f);
        caratAnimator.setDuration(CARAT_ANIMATION_MS);
        caratAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        caratAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // onAnimationEnd also follows a cancel, so this flag keeps a superseded move from
                // launching.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field makes dispatchDraw draw at the target view directly.
                caratAnimator = null;
                invalidate();
                if (!cancelled && menuLayout != null) {
                    menuLayout.launchPendingIntent();
                }
            }
        });
        caratAnimator.start();
    }

    @Override
    public void offsetCarat(int offset) {
        // Stored and applied at draw time, so it lasts until prepareMenu resets it.
        caratOffset = offset;
        invalidate();
    }

    /**
     * @return the vertical center of the view in this layout's coordinates
     */
    private float getCaratY(View view) {
        int[] own = new int[2];
        int[] other = new int[2];
        getLocationInWindow(own);
        view.getLocationInWindow(other);
        // Both positions are in window coordinates, so this works for a view nested at any depth.
        // Example: this layout at window y 75 and a 100-pixel-tall view at y 475 give 400 + 50 =
        // 450.
        return other[1] - own[1] + view.getHeight() / 2f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Shadow and carat appear only while the content is shifted.
        if (contentOffset <= 0) {
            return;
        }
        if (shadow != null && shadowWidth > 0) {
            // The shadow sits just left of the content's left edge, over the menu.
            shadow.setBounds(contentOffset - shadowWidth, 0, contentOffset, getHeight());
            shadow.draw(canvas);
        }
        // isShown skips a target that is hidden itself or has a hidden ancestor.
        if (!disableCarat && caratDrawable != null && caratView != null && caratView.isShown()) {
            float y = getCaratY(caratView);
            if (caratAnimator != null) {
                // Linear blend toward a target that is recomputed every frame. From 200 toward 500
                // at animated value 0.4 gives 200 + 300*0.4 = 320.
                y = caratFromY + (y - caratFromY) * (Float) caratAnimator.getAnimatedValue();
            }
            // Centers the drawable on y, then adds caratOffset.
            int top = (int) y - caratDrawable.getIntrinsicHeight() / 2 + caratOffset;
            canvas.save();
            // Clipping keeps the carat out of the title bar when its target scrolls under it.
            canvas.clipRect(0, titleBarHeight, getWidth(), getHeight());
            // The carat's right edge touches the content's left edge.
            caratDrawable.setBounds(contentOffset - caratDrawable.getIntrinsicWidth(), top,
                    contentOffset, top + caratDrawable.getIntrinsicHeight());
            caratDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only while the menu shows does the uncovered strip of content take the touches.
        return contentOffset > 0 && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() >= contentOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the menu closed and no drag, the event is not handled, so it goes to whatever lies
        // beneath.
        if (contentOffset <= 0 && !dragging) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop test passes only once. After that every move counts, and dragging is
                // set so the toggle and isMenuLocked see the drag.
                if (!moved && Math.abs(ev.getX() - downX) > touchSlop) {
                    moved = true;
                    dragging = true;
                }
                if (moved) {
                    // Moves by the delta since the last event, so the distance used to cross the
                    // slop is never applied to the content.
                    moveContent(contentOffset + (int) (ev.getX() - lastX));
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A tap closes the menu; a drag ends on the nearer side.
                if (moved && contentOffset > getMaxOffset() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Menu children get the width they have when fully open; content children fill the whole
        // layout.
        int menuWidth = Math.max(0, width - touchOffset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = ((LayoutParams) child.getLayoutParams()).isMenu ? menuWidth : width;
            // Every child is forced to exact sizes; the sizes and margins in its layout params are
            // not consulted.
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int max = Math.max(0, (r - l) - touchOffset);
        // Only at rest: during a slide or a drag the offset belongs to the Scroller or to the
        // finger.
        if (!animating && !dragging && contentOffset > 0) {
            // keeps an open menu open when the width changes
            contentOffset = max;
        }
        // Clamps against a narrower width. For example, an offset of 900 becomes 500 when the
        // maximum drops to 500.
        contentOffset = Math.min(contentOffset, max);
        int menuLeft = getMenuLeft(max);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = ((LayoutParams) child.getLayoutParams()).isMenu ? menuLeft : contentOffset;
            // Children are stacked with no vertical offset; child order decides which one covers
            // which.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout and count as content.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies only the width and height, so isMenu is false for converted params.
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams. That
        // guarantees the casts to LayoutParams elsewhere in this class.
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Set from XML: the child belongs to the menu.
         */
        public boolean isMenu;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RootLayout_LayoutParams);
            try {
                isMenu = a.getBoolean(R.styleable.RootLayout_LayoutParams_isMenu, false);
            } finally {
                a.recycle();
            }
        }
    }
}
