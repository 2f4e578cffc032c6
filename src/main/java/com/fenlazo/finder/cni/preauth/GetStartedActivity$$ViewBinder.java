/*
 * Binder for GetStartedActivity: the constructor wires a click on the get_started view to
 * getStarted and, only if the layout has login_button, a click on it to goToLogin. unbind clears
 * whichever listeners were set and may run only once.
 */
package com.fenlazo.finder.cni.preauth;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class GetStartedActivity$$ViewBinder<T extends GetStartedActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends GetStartedActivity> implements Unbinder {
    protected T target;

    private View loginButtonView;

    private View getStartedView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // An optional lookup returns null instead of throwing, so the layout may omit the login
      // button.
      view = finder.findOptionalView(source, R.id.login_button);
      if (view != null) {
        loginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.goToLogin();
          }
        });
      }
      // The get_started view must exist in the layout.
      view = finder.findRequiredView(source, R.id.get_started, "method 'getStarted'");
      getStartedView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.getStarted();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, since the target was cleared by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Mirrors the optional lookup: the listener is cleared only if the button was found.
      if (loginButtonView != null) {
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
      }
      getStartedView.setOnClickListener(null);
      getStartedView = null;

      this.target = null;
    }
  }
}
