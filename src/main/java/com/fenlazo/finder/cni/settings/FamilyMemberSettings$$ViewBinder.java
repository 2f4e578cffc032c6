/*
 * Butter Knife binder for FamilyMemberSettings. bind looks up three views in source and writes
 * them into the target's fields, then returns an unbinder that nulls those fields. The unbinder
 * holds the target until unbind, so unbind must be called once per bind.
 */
package com.fenlazo.finder.cni.settings;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.FontedButton;

/**
 * Binds FamilyMemberSettings' add button, footer and member list, and clears them again on unbind.
 */
public class FamilyMemberSettings$$ViewBinder<T extends FamilyMemberSettings> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FamilyMemberSettings> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is missing or the view has another type, and the
      // message names the field.
      target.addFamilyButton = finder.findRequiredViewAsType(source, R.id.add_fm_button, "field 'addFamilyButton'", FontedButton.class);
      target.footerLayout = finder.findRequiredView(source, R.id.footer_layout, "field 'footerLayout'");
      target.memberList = finder.findRequiredViewAsType(source, R.id.family_member_list, "field 'memberList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the fields lets the views be released while the target lives on.
      target.addFamilyButton = null;
      target.footerLayout = null;
      target.memberList = null;

      this.target = null;
    }
  }
}
