/*
 * Runs the welcome carousel shown before sign-in. onCreate builds one PageContent per entry of
 * four parallel resource arrays, hands the list to a WelcomeCarouselAdapter inside a ViewPager,
 * and swaps the next and finish buttons as pages change. Each page change also updates the
 * indicator's accessibility text and page-view tracking. Button clicks hand off to
 * WelcomeCarouselRouter, passing true after the last page and false for log-in. onResume closes
 * the screen once the data store records a completed sign-up.
 */
package com.fenlazo.finder.cni.preauth;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.pagecontroller.ZoomOutPageTransformer;
import com.fenlazo.finder.cni.routing.nodes.WelcomeCarouselRouter;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.finder.cni.util.optimizely.OptimizelyLiveVariableUtils;
import com.fenlazo.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows the welcome carousel pages.
 */
public class WelcomeCarouselActivity extends Dialogs {

    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    @BindView(R.id.page_indicator)
    public CirclePageIndicator pageIndicator;
    @BindView(R.id.next)
    public Button nextButton;
    @BindView(R.id.finish)
    public Button finishButton;

    /**
     * Filled once in onCreate and shared with the adapter; its size decides which index counts as
     * the last page.
     */
    protected List<PageContent> pageContents;
    protected CustomAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageContents = new ArrayList<>();
        Resources resources = getResources();
        TypedArray carouselContent = resources.obtainTypedArray(R.array.welcome_carousel_content);
        TypedArray carouselContentDescriptions = resources.obtainTypedArray(R.array.welcome_carousel_content_description);
        TypedArray carouselImages = resources.obtainTypedArray(R.array.welcome_carousel_picture);
        TypedArray carouselDisclaimerVisibilities = resources.obtainTypedArray(R.array.welcome_carousel_disclaimer_visibility);
        // Entry i of all four arrays describes one page, and the page count comes from the content
        // array alone; a missing image or disclaimer value falls back to 0 or false.
        for (int i = 0; i < carouselContent.length(); i++) {
            pageContents.add(new PageContent(
                    Html.fromHtml(carouselContent.getString(i)),
                    carouselContentDescriptions.getString(i),
                    carouselImages.getResourceId(i, 0),
                    carouselDisclaimerVisibilities.getBoolean(i, false)));
        }
        // Each TypedArray is recycled once it has been read and must not be used after this.
        carouselContent.recycle();
        carouselContentDescriptions.recycle();
        carouselImages.recycle();
        carouselDisclaimerVisibilities.recycle();

        setContentView(R.layout.activity_welcome_carousel);
        // onPageSelected is not called for the page shown at start, so page 0 is reported here and
        // the exit tracker is primed with index 0.
        Trackers.LandingCarouselViewTracker viewTracker =
                AmplitudeTrackerFactory.getInstance().getLandingCarouselViewTracker();
        viewTracker.pageIndex = 0;
        viewTracker.send();
        AmplitudeTrackerFactory.getInstance().getLandingCarouselExitTracker().pageIndex = 0;

        // Positions passed to the indicator text are 1-based: with four pages the first call gets
        // 1 and 4.
        pageIndicator.setContentDescription(getString(R.string.welcome_carousel_indicator_content_description, 1, pageContents.size()));
        viewPager.setAdapter(new WelcomeCarouselAdapter(getSupportFragmentManager(), pageContents));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // With four pages, only index 3 shows finish and hides next; any other index does
                // the reverse.
                if (pageContents.size() - 1 == viewPager.getCurrentItem()) {
                    finishButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.GONE);
                }
                pageIndicator.setContentDescription(getString(R.string.welcome_carousel_indicator_content_description,
                        position + 1, pageContents.size()));
                analytics.trackCarouselView(position);

                Trackers.LandingCarouselViewTracker viewTracker =
                        AmplitudeTrackerFactory.getInstance().getLandingCarouselViewTracker();
                viewTracker.pageIndex = position;
                viewTracker.send();
                // Keeps the exit tracker's index current, so a later log-in click reports the page
                // the user left from.
                AmplitudeTrackerFactory.getInstance().getLandingCarouselExitTracker().pageIndex = position;
                AmplitudeTrackerFactory.getInstance().getSignInTracker().signInSource = "welcomeCarousel";
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        pageIndicator.setViewPager(viewPager);
        analytics.trackCarouselView(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Leave the carousel once sign-up has completed
        boolean signupSuccessful = dataStore.getMiscBoolean("_SIGNUP_WAS_SUCCESSFUL_KEY", false)
                || dataStore.getMiscBoolean("_ACCOUNT_WAS_CREATED_KEY", false);
        // When shouldAlwaysShowCarousel is true, a recorded sign-up closes the carousel only if
        // the data store also says it no longer needs showing. For example, a recorded sign-up
        // with shouldShowWelcomeCarousel true keeps the carousel open.
        if (OptimizelyLiveVariableUtils.shouldAlwaysShowCarousel()) {
            signupSuccessful = signupSuccessful && !dataStore.shouldShowWelcomeCarousel();
        }
        if (signupSuccessful) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A showing dialog is dismissed when the activity stops; the null check covers the case
        // where none was assigned.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick({R.id.next, R.id.finish})
    protected void onNextButtonClick() {
        // On the last page the router is told the carousel was completed (true) and the completion
        // event is sent; on every page the pager is then asked to move one page forward.
        if (pageContents.size() - 1 == viewPager.getCurrentItem()) {
            WelcomeCarouselRouter.getInstance().showWelcomeCarousel(this, true);
            AmplitudeTrackerFactory.getInstance().getLandingCarouselCompleteTracker().send();
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    @OnClick(R.id.log_in)
    protected void onLogInClick() {
        analytics.trackRegisterLoginClick();
        // Log-in skips the remaining pages: the exit tracker is sent with the index last stored on
        // a page change, and the router is called with false.
        AmplitudeTrackerFactory.getInstance().getSignInTracker().signInSource = "landingScreen";
        AmplitudeTrackerFactory.getInstance().getLandingCarouselExitTracker().send();
        WelcomeCarouselRouter.getInstance().showWelcomeCarousel(this, false);
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page; only on the first page does normal back handling run.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Immutable data for one page; the fields are package-private so
     * WelcomeCarouselFragment.newInstance can copy them into arguments.
     */
    public static class PageContent {

        final CharSequence text;
        final CharSequence description;
        final int imageResId;
        final boolean showDisclaimer;

        public PageContent(CharSequence text, CharSequence description, int imageResId, boolean showDisclaimer) {
            this.text = text;
            this.description = description;
            this.imageResId = imageResId;
            this.showDisclaimer = showDisclaimer;
        }
    }
}
