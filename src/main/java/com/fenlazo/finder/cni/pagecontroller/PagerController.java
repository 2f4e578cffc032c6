/*
 * Custom RelativeLayout that draws a row of dot indicators for a HorizontalPager and, under one
 * carrier setting, Back and Next text buttons. setPager must be called after construction to
 * create one dot per page. Page selection then flows in through the listener returned by
 * getOnPageChangeListener, which updates buttons and dots and forwards every callback to an
 * optional UI listener. Taps on a dot or button only ask the pager to scroll; currentPage changes
 * through setCurrentPage.
 */
package com.fenlazo.finder.cni.pagecontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.R;
import com.fenlazo.util.debug.Log;

public class PagerController extends RelativeLayout {

    /**
     * Both bitmaps are decoded once per instance; field initializers run after the superclass
     * constructor, so getResources is usable here.
     */
    private Bitmap activeDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nav_toggle_on);
    private Bitmap inactiveDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nav_toggle_off);

    private LinearLayout dotLayout;
    private HorizontalPager pager;
    private TextView prevButton;
    private TextView nextButton;
    private int pageCount;
    private int currentPage = 0;

    /**
     * True only under the carrier setting checked in the constructor; every button action and
     * label change is gated on it.
     */
    private boolean navigationEnabled = false;

    public PagerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate the content
        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(R.layout.pager_controller, this, true);

        // configure the outer layout
        setGravity(Gravity.CENTER_VERTICAL);

        dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
        prevButton = (TextView) findViewById(R.id.prev_button);
        nextButton = (TextView) findViewById(R.id.next_button);

        if (FeatureSettings.CARRIER == Carrier.VERIZON) {
            navigationEnabled = true;
            // Back starts invisible because the pager starts on page 0.
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);

            prevButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignored on the first page, so the index never goes below 0.
                    if (navigationEnabled && currentPage != 0) {
                        getPager().scrollToPage(currentPage - 1);
                    }
                }
            });

            prevButton.setText(getContext().getString(R.string.literal_back));

            nextButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignored on the last page, where the label reads Done instead of Next.
                    if (navigationEnabled && currentPage != (getPageCount() - 1)) {
                        getPager().scrollToPage(currentPage + 1);
                    }
                }
            });

            nextButton.setText(getContext().getString(R.string.literal_next));
        } else {
            navigationEnabled = false;
            // GONE rather than INVISIBLE, so the buttons take no layout space.
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    public HorizontalPager getPager() {
        return pager;
    }

    public void setPager(HorizontalPager pager) {
        this.pager = pager;
        // The count is set first because the dot loop below is bounded by it.
        setPageCount(pager.getPageCount());

        // Converts 10dp to pixels with rounding: at density 2.0, 20.5 truncates to 20.
        int dotSpacing = (int) (getResources().getDisplayMetrics().density * 10 + 0.5f);
        // Indexed by page number, so the array needs at least pageCount entries.
        String[] xth_numbers = getResources().getStringArray(R.array.xth_numbers);
        for (int q = 0; q < getPageCount(); q++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageBitmap(q == getCurrentPage() ? activeDotBitmap : inactiveDotBitmap);
            // The tag carries the page index that dotClickListener reads back.
            iv.setTag(Integer.valueOf(q));
            iv.setOnClickListener(dotClickListener);
            iv.setPadding(dotSpacing, dotSpacing, dotSpacing, dotSpacing);
            iv.setContentDescription(getResources().getString(R.string.pager_dot_content_desc, xth_numbers[q]));
            dotLayout.addView(iv, q);
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    private void setPageCount(int pageCount) {
        // Only negative counts are rejected; zero is accepted and hides the controller.
        if (pageCount < 0) {
            throw new IllegalArgumentException("Page count must be a positive number");
        }
        this.pageCount = pageCount;
        // With 0 or 1 page the controller is INVISIBLE, keeping its layout space; 2 or more show
        // it.
        setVisibility(pageCount <= 1 ? View.INVISIBLE : View.VISIBLE);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The caller must register this on the pager for dots and buttons to follow selection.
     */
    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    private ViewPager.OnPageChangeListener uiPageChangeListener;

    public void setUIOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        uiPageChangeListener = listener;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (navigationEnabled) {
                // Back is hidden on page 0 and shown on any later page.
                if (position == 0) {
                    prevButton.setVisibility(View.INVISIBLE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }

                // On the last page, e.g. position 3 of 4, Next is relabelled Done.
                if (position == getPageCount() - 1) {
                    nextButton.setText(getContext().getString(R.string.literal_done));
                } else {
                    nextButton.setText(getContext().getString(R.string.literal_next));
                }
            }

            // Dots are updated before forwarding, so the UI listener already sees the new
            // currentPage.
            setCurrentPage(position);

            if (uiPageChangeListener != null) {
                uiPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (uiPageChangeListener != null) {
                uiPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (uiPageChangeListener != null) {
                uiPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    private OnClickListener dotClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index stored as the tag in setPager.
            Integer position = (Integer) v.getTag();
            getPager().scrollToPage(position);
        }
    };

    public void setCurrentPage(int position) {
        // An out-of-range position is only logged; it is still stored, and then no dot is shown
        // active.
        if (position < 0 || position > pageCount) {
            Log.debug("Wrong Page Number");
        }
        currentPage = position;
        // Relies on dotLayout holding pageCount ImageView children created by setPager.
        for (int i = 0; i < getPageCount(); i++) {
            ImageView iv = (ImageView) dotLayout.getChildAt(i);
            iv.setImageBitmap(i == getCurrentPage() ? activeDotBitmap : inactiveDotBitmap);
        }
        invalidate();
    }

    private NavigationClickListener navigationClickListener;

    public interface NavigationClickListener {
    }

    public void setNavigationClickListener(NavigationClickListener listener) {
        this.navigationClickListener = listener;
    }

}
