/*
 * Binds SingleLineWelcome's views: bind looks up the required title bar and done button in the
 * source and attaches a debouncing click that calls goToControls. The returned unbinder keeps the
 * target and the button, so unbind can null titleBar, remove the click listener and drop both
 * references. A second unbind throws because the target is already null.
 */
package com.fenlazo.finder.cni.singleline;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.TitleBar;

public class SingleLineWelcome$$ViewBinder<T extends SingleLineWelcome> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SingleLineWelcome> implements Unbinder {
    protected T target;

    private View viewDone;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup throws when the id is absent, so a layout missing either view fails at
      // bind time rather than later.
      target.titleBar = finder.findRequiredViewAsType(source, R.id.title_bar_id, "field 'titleBar'", TitleBar.class);
      view = finder.findRequiredView(source, R.id.done, "method 'goToControls'");
      viewDone = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.goToControls();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleBar = null;

      viewDone.setOnClickListener(null);
      viewDone = null;

      this.target = null;
    }
  }
}
