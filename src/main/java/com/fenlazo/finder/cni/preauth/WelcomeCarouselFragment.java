/*
 * Shows one carousel page. newInstance packs a PageContent into argument keys, and onViewCreated
 * reads the same keys back to set the text, its accessibility description, the image and one
 * visibility shared by the five disclaimer-related views. The details-below button scrolls the
 * page down to the plan details, and the disclaimer link starts the WEB_TERMS route through the
 * host activity.
 */
package com.fenlazo.finder.cni.preauth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.nodes.WelcomeCarouselRouter;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.util.Dialogs;

/**
 * Fragment for application opening carousel
 */
public class WelcomeCarouselFragment extends CNIFragment {

    @BindView(R.id.content)
    public TextView descriptionText;
    @BindView(R.id.carousel_picture)
    public ImageView carouselImage;
    @BindView(R.id.carousel_disclaimer)
    public TextView carouselDisclaimer;
    @BindView(R.id.carousel_plan_details)
    public View planDetails;
    @BindView(R.id.carousel_scrollview)
    public ScrollView carouselScrollView;
    @BindView(R.id.carousel_disclaimer_link_pretext)
    public TextView carouselDisclaimerLinkPreText;
    @BindView(R.id.carousel_disclaimer_link)
    public Button carouselDisclaimerLink;
    @BindView(R.id.carousel_details_below_button)
    public Button detailsBelowButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_welcome_carousel, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // The arguments come from newInstance, so the keys read here must match the ones written
        // there.
        Bundle extras = getArguments();

        CharSequence text = extras.getCharSequence("content");
        descriptionText.setText(text);

        CharSequence description = extras.getCharSequence("content_description");
        descriptionText.setContentDescription(description);

        Drawable imageResource = ContextCompat.getDrawable(getContext(),
                extras.getInt("carousel_image"));
        carouselImage.setImageDrawable(imageResource);

        // One flag shows or hides all five disclaimer views together: true gives VISIBLE, while
        // false or a missing key gives GONE.
        int disclaimerVisibility = extras.getBoolean("carousel_disclaimer", false) ?
                View.VISIBLE : View.GONE;
        carouselDisclaimer.setVisibility(disclaimerVisibility);
        carouselDisclaimerLink.setVisibility(disclaimerVisibility);
        detailsBelowButton.setVisibility(disclaimerVisibility);
        planDetails.setVisibility(disclaimerVisibility);
        carouselDisclaimerLinkPreText.setVisibility(disclaimerVisibility);
    }

    @OnClick(R.id.carousel_details_below_button)
    public void onDetailsBelowButtonClick() {
        // Posting defers the scroll until queued layout work has run, so planDetails.getTop() is
        // read from a laid-out view; the scroll targets that top offset with x left at 0.
        carouselScrollView.post(new Runnable() {
            @Override
            public void run() {
                carouselScrollView.smoothScrollTo(0, planDetails.getTop());
            }
        });
    }

    /**
     * Each PageContent field goes into the arguments under a fixed key, so the page can be rebuilt
     * when the state pager recreates the fragment.
     */
    public static WelcomeCarouselFragment newInstance(WelcomeCarouselActivity.PageContent data) {
        Bundle extras = new Bundle();
        extras.putCharSequence("content", data.text);
        extras.putCharSequence("content_description", data.description);
        extras.putInt("carousel_image", data.imageResId);
        extras.putBoolean("carousel_disclaimer", data.showDisclaimer);

        WelcomeCarouselFragment fragment = new WelcomeCarouselFragment();
        fragment.setArguments(extras);

        return fragment;
    }

    @OnClick(R.id.carousel_disclaimer_link)
    public void onDisclaimerLinkClick() {
        WelcomeCarouselRouter router = WelcomeCarouselRouter.getInstance();
        Context context = getContext();
        // The route is looked up by the same WEB_TERMS key it is created for; the host context
        // must be a Dialogs activity, as WelcomeCarouselActivity is, or the cast fails.
        RouteDetails details = router.routes.get("WEB_TERMS").createRouteDetails(context, "WEB_TERMS");
        ((Dialogs) context).startRoute(details, false);
    }
}
