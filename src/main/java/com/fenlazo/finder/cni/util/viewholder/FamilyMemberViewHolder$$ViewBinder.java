/*
 * Binds the views of a FamilyMemberViewHolder from a source through a ButterKnife Finder, and can
 * undo those bindings. bind creates an InnerUnbinder whose constructor does every lookup: layout
 * and name are required, while checkbox and profilePicture are optional and may be left null. The
 * container's clicks go through a debouncing listener to the holder's onClick. unbind clears the
 * fields and the listener, and a second unbind throws.
 */
package com.fenlazo.finder.cni.util.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class FamilyMemberViewHolder$$ViewBinder<T extends FamilyMemberViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FamilyMemberViewHolder> implements Unbinder {
    protected T holder;

    private View view;

    protected InnerUnbinder(final T holder, Finder finder, Object source) {
      this.holder = holder;

      // The description string names the field and method needing this view, for the error raised
      // when it is missing.
      View layoutView = finder.findRequiredView(source, R.id.layout_container, "field 'layout' and method 'onClick'");
      holder.layout = (LinearLayout) finder.castView(layoutView, R.id.layout_container, "field 'layout'");
      // Keeps the container view so its click listener can still be removed in unbind after
      // holder.layout is cleared.
      view = layoutView;
      layoutView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          holder.onClick(clicked);
        }
      });
      holder.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      holder.checkbox = finder.findOptionalViewAsType(source, R.id.checkbox, "field 'checkbox'", ImageView.class);
      holder.profilePicture = finder.findOptionalViewAsType(source, R.id.profile_picture, "field 'profilePicture'", ImageView.class);
    }

    @Override
    public void unbind() {
      T holder = this.holder;
      // A null holder marks that unbind has already run.
      if (holder == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      holder.layout = null;
      holder.name = null;
      holder.checkbox = null;
      holder.profilePicture = null;

      view.setOnClickListener(null);
      view = null;

      this.holder = null;
    }
  }
}
