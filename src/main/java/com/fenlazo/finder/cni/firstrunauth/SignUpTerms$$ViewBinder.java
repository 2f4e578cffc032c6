/*
 * Binds the SignUpTerms screen's fields and click handlers on top of the bindings made by the base
 * binder. The base constructor runs first and wires the terms, privacy and subscribe views. This
 * constructor then assigns four view fields and attaches debounced listeners to the cancel,
 * details-below and disclaimer views when the layout has them. Each view that gets a listener is
 * kept in a field so unbind can detach it. unbind delegates to the base before clearing its own
 * fields.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.FontedButton;

public class SignUpTerms$$ViewBinder<T extends SignUpTerms> extends SignUpTermsBase$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SignUpTerms$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SignUpTerms> extends SignUpTermsBase$$ViewBinder.InnerUnbinder<T> {
    private View cancelButtonView;

    private View detailsBelowButtonView;

    private View disclaimerLinkView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      // The scroll view, plan details and terms content are optional lookups. They stay null when
      // the inflated layout lacks them, because SignUpTerms inflates one of two layouts.
      target.termsScrollView = finder.findOptionalViewAsType(source, R.id.terms_scrollview, "field 'termsScrollView'", ScrollView.class);
      target.planDetails = finder.findOptionalView(source, R.id.terms_plan_details);
      target.termsContent = finder.findOptionalViewAsType(source, R.id.terms_content, "field 'termsContent'", TextView.class);
      // Unlike its neighbours, the subscribe button field is looked up as required.
      target.subscribeButton = finder.findRequiredViewAsType(source, R.id.subscribe_button, "field 'subscribeButton'", FontedButton.class);
      View view;
      // A view gets a listener and a stored reference only when it is found. The null checks in
      // unbind mirror this.
      view = finder.findOptionalView(source, R.id.cancel_button);
      if (view != null) {
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onCancelButtonClick();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.terms_details_below_button);
      if (view != null) {
        detailsBelowButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onDetailsBelowButtonClick();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.terms_disclaimer_link);
      if (view != null) {
        disclaimerLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.goToToS();
          }
        });
      }
    }

    @Override
    public void unbind() {
      // The target is captured before super.unbind, because the base sets its target reference to
      // null. The base also throws if bindings were already cleared, so a second unbind fails
      // before any field here is touched.
      T target = this.target;

      super.unbind();

      target.termsScrollView = null;
      target.planDetails = null;
      target.termsContent = null;
      target.subscribeButton = null;

      if (cancelButtonView != null) {
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
      }
      if (detailsBelowButtonView != null) {
        detailsBelowButtonView.setOnClickListener(null);
        detailsBelowButtonView = null;
      }
      if (disclaimerLinkView != null) {
        disclaimerLinkView.setOnClickListener(null);
        disclaimerLinkView = null;
      }
    }
  }
}
