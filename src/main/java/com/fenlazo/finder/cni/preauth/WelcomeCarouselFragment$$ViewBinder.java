/*
 * Wires a WelcomeCarouselFragment's carousel views and its two clickable buttons, and later undoes
 * that wiring. bind hands the work to an InnerUnbinder, whose constructor finds each required view
 * in the source, casts most of them into the matching typed fields on the target, and attaches
 * debouncing click listeners. The disclaimer link calls onDisclaimerLinkClick and the
 * details-below button calls onDetailsBelowButtonClick. unbind clears all eight target fields,
 * removes the two listeners through the unbinder's own references, and sets its target to null so
 * it can run only once.
 */
package com.fenlazo.finder.cni.preauth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class WelcomeCarouselFragment$$ViewBinder<T extends WelcomeCarouselFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WelcomeCarouselFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listeners attached to these two views.
     */
    private View disclaimerLinkView;

    private View detailsBelowView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.carouselScrollView = finder.findRequiredViewAsType(source, R.id.carousel_scrollview, "field 'carouselScrollView'", ScrollView.class);
      target.carouselImage = finder.findRequiredViewAsType(source, R.id.carousel_picture, "field 'carouselImage'", ImageView.class);
      target.descriptionText = finder.findRequiredViewAsType(source, R.id.content, "field 'descriptionText'", TextView.class);
      target.carouselDisclaimer = finder.findRequiredViewAsType(source, R.id.carousel_disclaimer, "field 'carouselDisclaimer'", TextView.class);
      // planDetails is stored as a plain View with no type check, since the fragment only reads
      // its position and sets its visibility.
      target.planDetails = finder.findRequiredView(source, R.id.carousel_plan_details, "field 'planDetails'");
      target.carouselDisclaimerLinkPreText = finder.findRequiredViewAsType(source, R.id.carousel_disclaimer_link_pretext, "field 'carouselDisclaimerLinkPreText'", TextView.class);
      // Each clickable view is found once and used both for its field and for its listener; the
      // description string names both for the lookup's error message.
      view = finder.findRequiredView(source, R.id.carousel_disclaimer_link, "field 'carouselDisclaimerLink' and method 'onDisclaimerLinkClick'");
      target.carouselDisclaimerLink = finder.castView(view, R.id.carousel_disclaimer_link, "field 'carouselDisclaimerLink'");
      disclaimerLinkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDisclaimerLinkClick();
        }
      });
      view = finder.findRequiredView(source, R.id.carousel_details_below_button, "field 'detailsBelowButton' and method 'onDetailsBelowButtonClick'");
      target.detailsBelowButton = finder.castView(view, R.id.carousel_details_below_button, "field 'detailsBelowButton'");
      detailsBelowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDetailsBelowButtonClick();
        }
      });
    }

    @Override
    public void unbind() {
      // A null target marks bindings already cleared, so a repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.carouselScrollView = null;
      target.carouselImage = null;
      target.descriptionText = null;
      target.carouselDisclaimer = null;
      target.planDetails = null;
      target.carouselDisclaimerLinkPreText = null;
      target.carouselDisclaimerLink = null;
      target.detailsBelowButton = null;

      disclaimerLinkView.setOnClickListener(null);
      disclaimerLinkView = null;
      detailsBelowView.setOnClickListener(null);
      detailsBelowView = null;

      this.target = null;
    }
  }
}
