/*
 * Binds the four views of ConfirmEmailActivity to its fields, wires the email text, phone spinner
 * and done button events to the activity's methods, and undoes all of it on unbind. bind only
 * creates an InnerUnbinder, whose constructor does every lookup and listener setup in one pass.
 * The unbinder keeps each view it attached a listener to, so unbind can detach exactly what was
 * attached. unbind may run once; a second call throws.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class ConfirmEmailActivity$$ViewBinder<T extends ConfirmEmailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the listened-to views plus the text watcher. target also marks the
   * binding as live and is cleared last in unbind.
   */
  protected static class InnerUnbinder<T extends ConfirmEmailActivity> implements Unbinder {
    protected T target;
    private View emailFieldView;
    private TextWatcher emailFieldTextWatcher;
    private View phoneNumberFieldView;
    private View doneView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the id is absent from the layout; the description string names
      // the field and method for that failure.
      view = finder.findRequiredView(source, R.id.email_field, "field 'emailField' and method 'onEmailChange'");
      target.emailField = finder.castView(view, R.id.email_field, "field 'emailField'");
      emailFieldView = view;
      // Only onTextChanged forwards to the activity, so onEmailChange runs on every edit,
      // including the activity's own setText calls.
      emailFieldTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.onEmailChange();
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      };
      ((TextView) view).addTextChangedListener(emailFieldTextWatcher);
      target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
      view = finder.findRequiredView(source, R.id.phone_number_field, "field 'phoneNumberSpinner', method 'phoneSelected', and method 'emptySelection'");
      target.phoneNumberSpinner = finder.castView(view, R.id.phone_number_field, "field 'phoneNumberSpinner'");
      phoneNumberFieldView = view;
      ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
          target.phoneSelected(p2);
        }

        @Override
        public void onNothingSelected(AdapterView<?> p0) {
          target.emptySelection();
        }
      });
      view = finder.findRequiredView(source, R.id.done, "field 'doneButton' and method 'confirmChanges'");
      target.doneButton = finder.castView(view, R.id.done, "field 'doneButton'");
      doneView = view;
      // The debouncing base class filters rapid repeat clicks before confirmChanges is reached.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.confirmChanges();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a repeated call lands here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.emailField = null;
      target.errorMessage = null;
      target.phoneNumberSpinner = null;
      target.doneButton = null;

      ((TextView) emailFieldView).removeTextChangedListener(emailFieldTextWatcher);
      emailFieldTextWatcher = null;
      emailFieldView = null;
      ((AdapterView<?>) phoneNumberFieldView).setOnItemSelectedListener(null);
      phoneNumberFieldView = null;
      doneView.setOnClickListener(null);
      doneView = null;

      this.target = null;
    }
  }
}
