/*
 * ButterKnife binder for AddFMFirstRun. bind creates an InnerUnbinder whose constructor looks up
 * the views, stores them in the activity's fields and hooks the add button's click to
 * addFamilyMembersClick. unbind reverses this by nulling the fields, removing the listener and
 * dropping the target, and it may run only once.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.FontedButton;

public class AddFMFirstRun$$ViewBinder<T extends AddFMFirstRun> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddFMFirstRun> implements Unbinder {
    protected T target;

    private View addFamilyMembersButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Required lookups for the pricing text and the add button fail if the view is absent.
      target.pricingText = finder.findRequiredViewAsType(source, R.id.add_cost_text, "field 'pricingText'", TextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.add_fm_button, "field 'addFamilyMembersButton' and method 'addFamilyMembersClick'");
      target.addFamilyMembersButton = (FontedButton) finder.castView(view, R.id.add_fm_button, "field 'addFamilyMembersButton'");
      addFamilyMembersButtonView = view;
      // Clicks go through ButterKnife's debouncing listener, which forwards them to the activity's
      // handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.addFamilyMembersClick();
        }
      });
      // The error text is optional, so it may stay null, which is why the activity null-checks it.
      target.errorMessage = finder.findOptionalViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.pricingText = null;
      target.addFamilyMembersButton = null;
      target.errorMessage = null;

      // The listener is removed through the view reference saved at bind time, because the
      // target's field has just been nulled.
      addFamilyMembersButtonView.setOnClickListener(null);
      addFamilyMembersButtonView = null;

      this.target = null;
    }
  }
}
