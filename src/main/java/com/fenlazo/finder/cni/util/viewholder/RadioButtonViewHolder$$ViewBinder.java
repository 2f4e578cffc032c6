/*
 * Binds a RadioButtonViewHolder's radio button, text and row view from a ButterKnife Finder, and
 * hands back an unbinder that later clears the same three fields. All three lookups are required,
 * and the first two also check the view's class.
 */
package com.fenlazo.finder.cni.util.viewholder;

import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

/**
 * Binds a single-choice row's radio button, text and row block. Subclasses without annotations
 * use this binder.
 */
public class RadioButtonViewHolder$$ViewBinder<T extends RadioButtonViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RadioButtonViewHolder> implements Unbinder {
    protected T target;

    /**
     * Lookups run in order; if one fails, the fields set before it stay bound and no unbinder is
     * returned.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.button = finder.findRequiredViewAsType(source, R.id.image, "field 'button'", RadioButton.class);
      target.text = finder.findRequiredViewAsType(source, R.id.first_text, "field 'text'", TextView.class);
      // Bound as a plain View with no type check.
      target.itemLayout = finder.findRequiredView(source, R.id.item_block, "field 'itemLayout'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the fields stops the holder from referencing these views once the row is unbound.
      target.button = null;
      target.text = null;
      target.itemLayout = null;

      this.target = null;
    }
  }
}
