/*
 * Butter Knife binder for AddFamilyMemberFragment's single memberList field. bind fills the field
 * from source and returns an unbinder that clears it. The unbinder keeps the fragment until
 * unbind.
 */
package com.fenlazo.finder.cni.settings.addfamilymember;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

/**
 * Binds the fragment's member list. CNIFragment binds in onViewCreated and unbinds in
 * onDestroyView.
 */
public class AddFamilyMemberFragment$$ViewBinder<T extends AddFamilyMemberFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddFamilyMemberFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Throws if family_member_list is missing or is not a RecyclerView, and the message names
      // the field.
      target.memberList = finder.findRequiredViewAsType(source, R.id.family_member_list, "field 'memberList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the field drops the reference to the destroyed view.
      target.memberList = null;

      this.target = null;
    }
  }
}
