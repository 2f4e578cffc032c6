/*
 * Runs a swipeable intro of marketing pages with previous and next arrows, a page indicator and
 * buttons leading to sign-in or sign-up. setupViews finds the views and builds the pages from
 * three parallel resource arrays. It then links the indicator to the pager and installs a listener
 * that keeps the arrows and the indicator in step with the page shown. The arrows move the pager
 * one page at a time, and the buttons log a tracking event before opening their screen.
 */
package com.fenlazo.finder.cni.marketingintropage;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.pagecontroller.HorizontalPager;
import com.fenlazo.finder.cni.pagecontroller.PagerController;
import com.fenlazo.finder.cni.preauth.SignIn;
import com.fenlazo.finder.cni.preauth.SignUp;
import com.fenlazo.finder.cni.ui.FontedButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity2;
import unnamed.ListViewHelper;
import unnamed.MarketingPage;
import unnamed.MarketingPageItem;
import unnamed.MarketingPagerAdapter;

public class MarketingIntroPageActivity  extends BaseActivity2 implements View.OnClickListener {


    private HorizontalPager viewPager;
    private MarketingPagerAdapter pagerAdapter;
    private FontedButton signInBtn, addFamilyBtn;

    private ImageView nextArrow;
    private ImageView previousArrow;
    private PagerController pagerController;

    /** Keeps the arrows and the pager controller in sync with the pager */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int index) {
            // Only a selected page changes the arrows; the scroll callbacks below are just
            // forwarded to the indicator's own listener.
            updateArrows();
            pagerController.getPageChangeListener().onPageSelected(index);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            pagerController.getPageChangeListener().onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pagerController.getPageChangeListener().onPageScrollStateChanged(state);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketing_intro_page_activity);

        setupViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupViews() {
        viewPager = (HorizontalPager) findViewById(R.id.view_pager);
        pagerController = (PagerController) findViewById(R.id.pager_controller);
        previousArrow = (ImageView) findViewById(R.id.ivPreviousArrow);
        nextArrow = (ImageView) findViewById(R.id.ivNextArrow);
        previousArrow.setOnClickListener(this);
        // The first page has nothing before it, so the previous arrow starts hidden until
        // updateArrows runs on a page change.
        previousArrow.setVisibility(View.INVISIBLE);
        nextArrow.setOnClickListener(this);

        signInBtn =  (FontedButton) findViewById(R.id.btnSignIn);
        addFamilyBtn = (FontedButton) findViewById(R.id.btnAddFamilyBase);
        signInBtn.setOnClickListener(this);
        addFamilyBtn.setOnClickListener(this);

        loadPages();
        pagerController.setPager(viewPager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        ListViewHelper.configure(viewPager);
    }

    private void loadPages() {
        TypedArray imageIdArray = getResources().obtainTypedArray(R.array.marketing_intro_page_image_array);
        String[] titleArray = getResources().getStringArray(R.array.marketing_intro_page_title_array);
        String[] desc1Array = getResources().getStringArray(R.array.marketing_intro_page_desc1_array);


        List<MarketingPage> pages = new ArrayList<MarketingPage>();
        // The page count comes from the image array, and the title and description arrays are read
        // at the same index. Each must hold at least as many entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int x = 0; x < imageIdArray.length(); x++) {
            // getResourceId returns the default -1 for an entry that is not a resource reference.
            pages.add(new MarketingPageItem(this, imageIdArray.getResourceId(x, -1), titleArray[x], desc1Array[x]));
        }
        pagerAdapter = new MarketingPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        // recycle the TypedArray
        imageIdArray.recycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void updateArrows() {
        int pos = viewPager.getCurrentItem();
        // The first page hides the previous arrow, the last hides next, and any page between shows
        // both; e.g. with four pages, index 3 hides next. With a single page, index 0 matches the
        // first branch, so next stays visible.
        if (pos == 0) {
            previousArrow.setVisibility(View.INVISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
        } else if (pos == viewPager.getPageCount() - 1) {
            previousArrow.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.INVISIBLE);
        } else {
            nextArrow.setVisibility(View.VISIBLE);
            previousArrow.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPreviousArrow:
                // Steps one page back or forward from the current item, animated.
                viewPager.setCurrentPage(viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.ivNextArrow:
                viewPager.setCurrentPage(viewPager.getCurrentItem() + 1, true);
                break;
            case R.id.btnSignIn:
                // The click is recorded with the tracker before the next screen starts.
                getTracker().trackSignInClicked();
                startActivity(new Intent(this, SignIn.class));
                break;
            case R.id.btnAddFamilyBase:
                getTracker().trackAddFamilyClicked();
                startActivity(new Intent(this, SignUp.class));
                break;
        }
    }

}
