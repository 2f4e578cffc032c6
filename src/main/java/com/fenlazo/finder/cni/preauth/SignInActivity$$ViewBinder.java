/*
 * Binds the sign-in screen's views and click handlers to a SignInActivity and undoes that binding
 * later. bind creates an InnerUnbinder whose constructor does all the work: it looks each id up in
 * the source through the Finder, writes the matching activity fields and attaches debouncing click
 * listeners that call back into the activity. Views that carry a listener are kept in private
 * fields so unbind can detach them, and unbind nulls every field it wrote. Each unbinder can be
 * unbound only once.
 */
package com.fenlazo.finder.cni.preauth;

import android.support.v7.widget.Toolbar;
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

public class SignInActivity$$ViewBinder<T extends SignInActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each call builds a new unbinder, and the binding happens inside its constructor, so the
    // views must already be available from source at this point.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target plus every view that got a listener, because unbind needs the views again to
   * remove those listeners.
   */
  protected static class InnerUnbinder<T extends SignInActivity> implements Unbinder {
    /**
     * Null means already unbound; unbind checks this to refuse a second call.
     */
    protected T target;

    private View staySignedInCheckBoxView;

    private View staySignedInLabelView;

    private View userIdLabelView;

    private View passwordLabelView;

    private View signInButtonView;

    private View forgotPasswordView;

    private View forgotUserIdView;

    private View signUpView;

    private View aboutUserIdView;

    private View getHelpView;

    /**
     * Required lookups fail at once if the id is missing or the view has the wrong type, while
     * optional ones return null and are then skipped. DebouncingOnClickListener filters rapid
     * repeat clicks, so a quick double tap on sign in calls signInClick only once.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.introText = finder.findOptionalViewAsType(source, R.id.intro_text, "field 'introText'", TextView.class);
      target.phoneNumberField = finder.findRequiredViewAsType(source, R.id.user_id_field, "field 'phoneNumberField'", EditTextWithOption.class);
      target.passwordField = finder.findRequiredViewAsType(source, R.id.password_field, "field 'passwordField'", EditTextWithOption.class);
      target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
      // One lookup serves both the ImageView field and the click handler, so the cast and the
      // listener always refer to the same view.
      View view = finder.findRequiredView(source, R.id.stay_signed_in_checkbox, "field 'staySignedInCheckBox' and method 'staySignedInClick'");
      target.staySignedInCheckBox = (ImageView) finder.castView(view, R.id.stay_signed_in_checkbox, "field 'staySignedInCheckBox'");
      staySignedInCheckBoxView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.staySignedInClick();
        }
      });
      view = finder.findRequiredView(source, R.id.sign_in_button, "field 'signInButton' and method 'signInClick'");
      target.signInButton = (FontedButton) finder.castView(view, R.id.sign_in_button, "field 'signInButton'");
      signInButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.signInClick();
        }
      });
      // sign_up_header is bound as a field only and gets no listener, so unbind just nulls it.
      target.signUpHeader = finder.findOptionalView(source, R.id.sign_up_header);
      // Optional click targets are remembered only when found, which leaves the field null when
      // the layout lacks the view; unbind relies on that null.
      view = finder.findOptionalView(source, R.id.forgot_password);
      if (view != null) {
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View v) {
            target.forgotPassword();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.forgot_user_id);
      if (view != null) {
        forgotUserIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View v) {
            target.forgotUserId();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.signup_signin_button);
      if (view != null) {
        signUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View v) {
            target.goToSignUp();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.about_user_id);
      if (view != null) {
        aboutUserIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View v) {
            target.onClickAboutUserId();
          }
        });
      }
      // get_help calls the same onClickAboutUserId handler as about_user_id, so both open the same
      // screen.
      view = finder.findOptionalView(source, R.id.get_help);
      if (view != null) {
        getHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View v) {
            target.onClickAboutUserId();
          }
        });
      }
      // The label toggles the same setting as the checkbox, so tapping either one runs
      // staySignedInClick.
      view = finder.findRequiredView(source, R.id.stay_signed_in_label, "method 'staySignedInClick'");
      staySignedInLabelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.staySignedInClick();
        }
      });
      // Both labels call debugMenuClick and pass the clicked view along.
      view = finder.findRequiredView(source, R.id.user_id_label, "method 'debugMenuClick'");
      userIdLabelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.debugMenuClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.password_label, "method 'debugMenuClick'");
      passwordLabelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.debugMenuClick(v);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind on the same instance throws instead of failing on views that are already
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.introText = null;
      target.phoneNumberField = null;
      target.passwordField = null;
      target.errorMessage = null;
      target.staySignedInCheckBox = null;
      target.signInButton = null;
      target.signUpHeader = null;

      // Required views need no null check here, because the constructor would have thrown if any
      // of them were missing.
      staySignedInCheckBoxView.setOnClickListener(null);
      staySignedInCheckBoxView = null;
      signInButtonView.setOnClickListener(null);
      signInButtonView = null;
      if (forgotPasswordView != null) {
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
      }
      if (forgotUserIdView != null) {
        forgotUserIdView.setOnClickListener(null);
        forgotUserIdView = null;
      }
      if (signUpView != null) {
        signUpView.setOnClickListener(null);
        signUpView = null;
      }
      if (aboutUserIdView != null) {
        aboutUserIdView.setOnClickListener(null);
        aboutUserIdView = null;
      }
      if (getHelpView != null) {
        getHelpView.setOnClickListener(null);
        getHelpView = null;
      }
      staySignedInLabelView.setOnClickListener(null);
      staySignedInLabelView = null;
      userIdLabelView.setOnClickListener(null);
      userIdLabelView = null;
      passwordLabelView.setOnClickListener(null);
      passwordLabelView = null;

      // Clearing target marks this unbinder as used, so any later unbind throws the exception
      // above.
      this.target = null;
    }
  }
}
