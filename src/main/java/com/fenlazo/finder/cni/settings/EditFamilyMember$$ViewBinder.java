/*
 * Binds the edit-family-member screen's views and string resources onto an EditFamilyMember
 * instance and connects its save button to saveName. bind gets Resources from the finder's context
 * and passes everything to InnerUnbinder, whose constructor does every lookup at once. Each
 * required-view lookup fails with its description string if the view is absent. unbind clears the
 * view fields and the save listener, and it may run only once: a second call throws
 * IllegalStateException. The string fields are read from resources, and unbind leaves them set.
 */
package com.fenlazo.finder.cni.settings;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.TitleBar;

public class EditFamilyMember$$ViewBinder<T extends EditFamilyMember> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, final Object source) {
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  protected static class InnerUnbinder<T extends EditFamilyMember> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.saveButton so that unbind can still detach the click listener after
     * the field is nulled.
     */
    private View saveButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      this.target = target;

      target.titleBar = finder.findRequiredViewAsType((Object) (source), R.id.title_bar_id, "field 'titleBar'", TitleBar.class);
      target.phoneNumber = finder.findRequiredViewAsType((Object) (source), R.id.phone_number, "field 'phoneNumber'", TextView.class);
      target.errorMessage = finder.findRequiredViewAsType((Object) (source), R.id.error_msg, "field 'errorMessage'", TextView.class);
      target.removeMemberText = finder.findRequiredViewAsType((Object) (source), R.id.remove_member_link, "field 'removeMemberText'", TextView.class);
      target.profilePicture = finder.findRequiredViewAsType((Object) (source), R.id.profile_picture, "field 'profilePicture'", ImageView.class);
      target.usernameField = finder.findRequiredViewAsType((Object) (source), R.id.username_field, "field 'usernameField'", EditTextWithOption.class);
      View view;
      // One lookup serves both the saveButton field and the saveName click binding, which is why
      // the description names both.
      view = finder.findRequiredView((Object) (source), R.id.save_button, "field 'saveButton' and method 'saveName'");
      target.saveButton = (FontedButton) finder.castView(view, R.id.save_button, "field 'saveButton'");
      saveButtonView = view;
      // The debouncing listener drops rapid repeat clicks, so a double tap does not start two
      // saves.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(final View clickedView) {
          target.saveName();
        }
      });
      // These values come from resources, not views, so unbind does not clear them.
      target.saveProgressDialogText = res.getString(R.string.save_family_member_progress_dialog_text);
      target.removeProgressDialogText = res.getString(R.string.remove_family_member_progress_dialog_text);
      target.removeLinkContentDescription = res.getString(R.string.edit_family_member_remove);
      target.productName = res.getString(R.string.product_name);
      target.productShortName = res.getString(R.string.product_short_name);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; that is a second call, so it fails instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleBar = null;
      target.phoneNumber = null;
      target.errorMessage = null;
      target.removeMemberText = null;
      target.profilePicture = null;
      target.usernameField = null;
      target.saveButton = null;

      saveButtonView.setOnClickListener(null);
      saveButtonView = null;

      // Nulling the target marks the bindings as cleared for the check above.
      this.target = null;
    }
  }
}
