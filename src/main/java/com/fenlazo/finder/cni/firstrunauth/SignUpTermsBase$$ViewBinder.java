/*
 * Connects SignUpTermsBase's link views and subscribe button to its methods. bind creates an
 * InnerUnbinder whose constructor stores the target and attaches debounced click listeners, and
 * unbind removes them again. The terms-of-use and privacy links are optional and are wired only
 * when present. The subscribe button is required, so every layout bound here must contain it. The
 * subclass binder extends InnerUnbinder and reads its protected target.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class SignUpTermsBase$$ViewBinder<T extends SignUpTermsBase> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SignUpTermsBase> implements Unbinder {
    /**
     * The target also marks the binding state: it is non-null while bound and null after unbind.
     */
    protected T target;

    private View termsOfUseLinkView;

    private View privacyPolicyLinkView;

    private View subscribeButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findOptionalView(source, R.id.terms_of_use_link);
      if (view != null) {
        termsOfUseLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.goToToS();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.privacy_policy_link);
      if (view != null) {
        privacyPolicyLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.goToPrivacyPolicy();
          }
        });
      }
      // A required lookup. The description string names the bound method for the lookup's failure
      // message.
      view = finder.findRequiredView(source, R.id.subscribe_button, "method 'subscribe'");
      subscribeButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.subscribe();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here before any listener is touched. The subclass unbind relies on
      // this check running before it clears its own fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      if (termsOfUseLinkView != null) {
        termsOfUseLinkView.setOnClickListener(null);
        termsOfUseLinkView = null;
      }
      if (privacyPolicyLinkView != null) {
        privacyPolicyLinkView.setOnClickListener(null);
        privacyPolicyLinkView = null;
      }
      // No null check is needed, because the constructor always sets this view.
      subscribeButtonView.setOnClickListener(null);
      subscribeButtonView = null;

      this.target = null;
    }
  }
}
