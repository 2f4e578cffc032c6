/*
 * Binds one Wi-Fi limit row to a WiFiSetAdapter.ViewHolder. It fills the label, amount and info
 * fields and calls updateWiFiData after every edit of the amount field. The watcher is kept so
 * unbind can remove it from the field.
 */
package com.fenlazo.finder.cni.onboarding.wifi.set;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class WiFiSetAdapter$ViewHolder$$ViewBinder<T extends WiFiSetAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WiFiSetAdapter.ViewHolder> implements Unbinder {
    protected T target;

    private View wifiLimitAmountView;

    private TextWatcher wifiLimitAmountTextWatcher;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.wifiLimitLabel = finder.findRequiredViewAsType(source, R.id.phone_number, "field 'wifiLimitLabel'", TextView.class);
      // The amount field is found once as a View so the watcher can be attached, then cast to
      // EditText for the typed field.
      view = finder.findRequiredView(source, R.id.wifi_limit_amount, "field 'wifiLimitAmount' and method 'updateWiFiData'");
      target.wifiLimitAmount = finder.<EditText>castView(view, R.id.wifi_limit_amount, "field 'wifiLimitAmount'");
      wifiLimitAmountView = view;
      // Only afterTextChanged acts, so updateWiFiData runs once per completed change, including
      // text set from code.
      wifiLimitAmountTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          target.updateWiFiData();
        }
      };
      ((TextView) view).addTextChangedListener(wifiLimitAmountTextWatcher);
      // The info view is looked up last; if its id is missing, the watcher is already attached
      // when the lookup throws.
      target.wifiLimitInfo = finder.findRequiredViewAsType(source, R.id.wifi_limit_info, "field 'wifiLimitInfo'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.wifiLimitLabel = null;
      target.wifiLimitAmount = null;
      target.wifiLimitInfo = null;

      ((TextView) wifiLimitAmountView).removeTextChangedListener(wifiLimitAmountTextWatcher);
      // The watcher is removed first, so later edits no longer call updateWiFiData; then the
      // references are dropped.
      wifiLimitAmountTextWatcher = null;
      wifiLimitAmountView = null;

      this.target = null;
    }
  }
}
