/*
 * Binds the prop layout to a PropBaseActivity. It fills the image, title, body and next-button
 * fields and wires the next, skip and info buttons to goToSetScreen, skipSetScreen and
 * infoClicked. bind returns an InnerUnbinder that keeps the clicked views, so unbind can detach
 * their listeners and null the fields. Every lookup is required, so a missing id fails at bind
 * time with the quoted field or method description.
 */
package com.fenlazo.finder.cni.onboarding.props;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class PropBaseActivity$$ViewBinder<T extends PropBaseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * A null target marks an unbinder that has already been cleared.
   */
  protected static class InnerUnbinder<T extends PropBaseActivity> implements Unbinder {
    protected T target;

    private View nextButtonView;

    private View skipButtonView;

    private View infoButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup also casts the view to the named type, so a wrong widget type fails
      // here rather than at first use.
      target.centerImage = finder.findRequiredViewAsType(source, R.id.prop_image, "field 'centerImage'", ImageView.class);
      target.titleText = finder.findRequiredViewAsType(source, R.id.prop_title, "field 'titleText'", TextView.class);
      target.bodyText = finder.findRequiredViewAsType(source, R.id.prop_body, "field 'bodyText'", TextView.class);
      // The next button is found once as a plain View for the listener and then cast for the typed
      // field; its description names both uses so one error message covers them.
      view = finder.findRequiredView(source, R.id.prop_next_button, "field 'nextButton' and method 'goToSetScreen'");
      target.nextButton = finder.castView(view, R.id.prop_next_button, "field 'nextButton'");
      nextButtonView = view;
      // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
      // not route twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.goToSetScreen();
        }
      });
      // The skip button has no field on the activity; only its view is kept so that its listener
      // can be removed later.
      view = finder.findRequiredView(source, R.id.skip_prop_button, "method 'skipSetScreen'");
      skipButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.skipSetScreen();
        }
      });
      // The info button is bound the same way and forwards to the subclass's infoClicked.
      view = finder.findRequiredView(source, R.id.prop_info_button, "method 'infoClicked'");
      infoButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.infoClicked();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the last step below clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.centerImage = null;
      target.titleText = null;
      target.bodyText = null;
      target.nextButton = null;

      // Removing the listeners drops the anonymous listeners that capture target, so the views no
      // longer reach the activity.
      nextButtonView.setOnClickListener(null);
      nextButtonView = null;
      skipButtonView.setOnClickListener(null);
      skipButtonView = null;
      infoButtonView.setOnClickListener(null);
      infoButtonView = null;

      // Cleared last; this is what makes any further unbind call throw.
      this.target = null;
    }
  }
}
