/*
 * Binder for AboutUserIdActivity: bind builds an InnerUnbinder whose constructor finds the toolbar
 * and three clickable views in source, stores the toolbar on the target and routes clicks to
 * forgotUserId, forgotPassword and registerNow. unbind reverses this by clearing the listeners and
 * references, and may run only once per InnerUnbinder.
 */
package com.fenlazo.finder.cni.preauth;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class AboutUserIdActivity$$ViewBinder<T extends AboutUserIdActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AboutUserIdActivity> implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses it to detect a second call.
     */
    protected T target;

    private View forgotUserIdView;

    private View forgotPasswordView;

    private View registerNowView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups make Butter Knife throw when the view is absent from the layout.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      view = finder.findRequiredView(source, R.id.forgot_user_id, "method 'forgotUserId'");
      forgotUserIdView = view;
      // A DebouncingOnClickListener drops repeat clicks that arrive in quick succession.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.forgotUserId();
        }
      });
      view = finder.findRequiredView(source, R.id.forgot_password, "method 'forgotPassword'");
      forgotPasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.forgotPassword();
        }
      });
      view = finder.findRequiredView(source, R.id.register_now_button, "method 'registerNow'");
      registerNowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.registerNow();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, since the target was cleared by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The target's toolbar field is cleared so the activity no longer references the view.
      target.toolbar = null;

      forgotUserIdView.setOnClickListener(null);
      forgotUserIdView = null;
      forgotPasswordView.setOnClickListener(null);
      forgotPasswordView = null;
      registerNowView.setOnClickListener(null);
      registerNowView = null;

      this.target = null;
    }
  }
}
