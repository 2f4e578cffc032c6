/*
 * Binds SetLimitActivity's legalText and secondaryLegalText by id when bind is called, and the
 * returned Unbinder clears both. Both views are required, so a missing id or a view of the wrong
 * type makes bind fail. The unbinder holds the target until unbind, which may run only once.
 */
package com.fenlazo.finder.cni.controls.limits;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

/**
 * Binds SetLimitActivity's two legal texts. Its other views are looked up by the activity itself.
 */
public class SetLimitActivity$$ViewBinder<T extends SetLimitActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // source is what the views are looked up in; finder decides how that lookup is done.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SetLimitActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The string names the field in the error thrown when the view is missing or has the wrong
      // type.
      target.legalText = finder.findRequiredViewAsType(source, R.id.legal_text, "field 'legalText'", TextView.class);
      target.secondaryLegalText = finder.findRequiredViewAsType(source, R.id.secondary_legal_text, "field 'secondaryLegalText'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Both fields are nulled so that the activity holds no views after unbind.
      target.legalText = null;
      target.secondaryLegalText = null;

      this.target = null;
    }
  }
}
