/*
 * Wires the carousel screen's views and clicks to a WelcomeCarouselActivity, and later undoes that
 * wiring. bind hands the work to an InnerUnbinder, whose constructor finds each required view in
 * the source, casts it into the target's fields and attaches debouncing click listeners. Both the
 * next and finish buttons call onNextButtonClick, and the log-in view calls onLogInClick. The
 * unbinder keeps its own references to the clickable views so that unbind can clear the target's
 * fields and then remove those listeners.
 */
package com.fenlazo.finder.cni.preauth;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;
import com.fenlazo.widget.viewpagerindicator.CirclePageIndicator;

public class WelcomeCarouselActivity$$ViewBinder<T extends WelcomeCarouselActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WelcomeCarouselActivity> implements Unbinder {
    protected T target;

    /**
     * These three references exist only so unbind can remove the click listeners it attached.
     */
    private View nextView;

    private View finishView;

    private View logInView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
      target.pageIndicator = finder.findRequiredViewAsType(source, R.id.page_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
      view = finder.findRequiredView(source, R.id.next, "field 'nextButton' and method 'onNextButtonClick'");
      target.nextButton = finder.castView(view, R.id.next, "field 'nextButton'");
      nextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNextButtonClick();
        }
      });
      view = finder.findRequiredView(source, R.id.finish, "field 'finishButton' and method 'onNextButtonClick'");
      target.finishButton = finder.castView(view, R.id.finish, "field 'finishButton'");
      finishView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNextButtonClick();
        }
      });
      // The log-in view is found only for its click handler; no field on the target receives it.
      view = finder.findRequiredView(source, R.id.log_in, "method 'onLogInClick'");
      logInView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLogInClick();
        }
      });
    }

    @Override
    public void unbind() {
      // target doubles as the bound flag: it is set to null at the end, so a second unbind throws
      // instead of touching cleared references.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.viewPager = null;
      target.pageIndicator = null;
      target.nextButton = null;
      target.finishButton = null;

      nextView.setOnClickListener(null);
      nextView = null;
      finishView.setOnClickListener(null);
      finishView = null;
      logInView.setOnClickListener(null);
      logInView = null;

      this.target = null;
    }
  }
}
