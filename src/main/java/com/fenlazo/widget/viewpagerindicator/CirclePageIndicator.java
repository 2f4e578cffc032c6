/*
 * Sizes itself to fit one circle per adapter page and paints them, filling the current page's
 * circle over its outline. The pager reports selections through onPageSelected, which only stores
 * the index and redraws. Scroll offsets are ignored, so the fill jumps from dot to dot instead of
 * sliding. The page count is read from the adapter on every measure and draw.
 */
package com.fenlazo.widget.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.fenlazo.finder.cni.R;

/**
 * A row of dots under a ViewPager, one per page; the dot of the page on screen is filled. Looks
 * are set with the CirclePageIndicator attributes (fillColor, pageColor, strokeColor, strokeWidth,
 * radius, extraSpacing, centered).
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Each dot's background is drawn only when its color has some alpha; the default is
     * transparent.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float radius;
    private float extraSpacing;
    private boolean centered;

    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
        try {
            pagePaint.setStyle(Paint.Style.FILL);
            pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, Color.TRANSPARENT));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, Color.GRAY));
            // The outline defaults to 1dp. Its width is also added to the measured size so the
            // stroke is not clipped.
            strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, density));
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, Color.DKGRAY));
            // The radius defaults to 3dp.
            radius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
            extraSpacing = a.getDimension(R.styleable.CirclePageIndicator_extraSpacing, 0);
            centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
        } finally {
            a.recycle();
        }
    }

    /**
     * Follows the pager's page changes and draws one dot per page of its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Setting the same pager again does nothing; a different pager first unregisters this view
        // from the old one.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        // The dot count comes from the adapter, so a pager without one is refused.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // The starting index is taken from the pager, since onPageSelected reports only later
        // changes.
        currentPage = viewPager.getCurrentItem();
        // A layout is requested because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // A missing pager or adapter counts as zero pages, and then nothing is drawn.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centers advance by the diameter plus one more radius and extraSpacing. With radius 6 and
        // no extra spacing, centers are 18 apart.
        float step = radius * 3 + extraSpacing;
        // The first center sits one radius plus half a stroke inside the left padding.
        float left = getPaddingLeft() + radius + strokePaint.getStrokeWidth() / 2;
        if (centered) {
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            // The row spans count*step - radius - extraSpacing. With 4 dots, radius 6 and no extra
            // spacing: 4*18 - 6 = 66. Half of the leftover width is then added to the left.
            left += (available - (count * step - radius - extraSpacing)) / 2;
        }
        // Dots are aligned to the top padding, not centered vertically.
        float y = getPaddingTop() + radius + strokePaint.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++) {
            float x = left + i * step;
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(x, y, radius, pagePaint);
            }
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(x, y, radius, strokePaint);
            }
        }
        // The filled dot is drawn last, so it covers the page dot and outline at the current
        // index.
        canvas.drawCircle(left + currentPage * step, y, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Uses the same row width as onDraw; the stroke width is added once, covering half a
        // stroke on each side.
        float dots = count == 0 ? 0 : count * (radius * 3 + extraSpacing) - radius - extraSpacing;
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + dots + strokePaint.getStrokeWidth());
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth());
        // resolveSize uses the exact size for EXACTLY and caps at the limit for AT_MOST.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
