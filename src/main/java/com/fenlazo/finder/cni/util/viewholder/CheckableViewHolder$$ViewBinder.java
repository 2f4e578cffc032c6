/*
 * Wires the four views of a checkable row into a CheckableViewHolder and later unwires them.
 * bind() builds an InnerUnbinder, whose constructor looks each view up by id in source through the
 * Finder and writes it into the holder's fields. The returned Unbinder keeps the holder until
 * unbind() nulls those fields and drops its own reference, so binding must come before unbinding.
 */
package com.fenlazo.finder.cni.util.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

/**
 * Binds a checkable row's container, name, picture and checkbox. Subclasses without annotations
 * use this binder.
 */
public class CheckableViewHolder$$ViewBinder<T extends CheckableViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The lookups run inside the InnerUnbinder constructor, so all four fields are set before bind
    // returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CheckableViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // All four views are required; the holder's constructor uses profilePicture right after
      // binding.
      target.layout = finder.findRequiredViewAsType(source, R.id.layout_container, "field 'layout'", LinearLayout.class);
      // The quoted description names the field in the failure message if a view is missing or has
      // the wrong type.
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.profilePicture = finder.findRequiredViewAsType(source, R.id.profile_picture, "field 'profilePicture'", ImageView.class);
      target.checkbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls each bound field so the holder no longer references the row's views after unbind.
      target.layout = null;
      target.name = null;
      target.profilePicture = null;
      target.checkbox = null;

      // Clearing the reference marks the bindings as gone; the check above relies on it.
      this.target = null;
    }
  }
}
