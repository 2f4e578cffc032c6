/*
 * Extends the animated-transition binder to bind a WiFiSetActivity. The parent binding runs first;
 * this binder then fills the title, list container, micro-copy and save-button fields and wires
 * the save, about and later buttons. It also copies two string resources into the activity's title
 * and microCopyText. unbind runs the parent's unbind first, then clears this class's fields and
 * listeners.
 */
package com.fenlazo.finder.cni.onboarding.wifi.set;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.onboarding.AnimatedTransitionActivity$$ViewBinder;

public class WiFiSetActivity$$ViewBinder<T extends WiFiSetActivity> extends AnimatedTransitionActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The Resources come from the source's own context, so the strings resolve for that context's
    // configuration.
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  protected static class InnerUnbinder<T extends WiFiSetActivity> extends AnimatedTransitionActivity$$ViewBinder.InnerUnbinder<T> {
    private View saveButtonView;

    private View aboutButtonView;

    private View laterButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      // Binding the parent first fills the inherited views before this class adds its own.
      super(target, finder, source);

      View view;
      target.wifiRemindersTitle = finder.findRequiredViewAsType(source, R.id.wifi_reminders_title, "field 'wifiRemindersTitle'", TextView.class);
      target.childList = finder.findRequiredViewAsType(source, R.id.wifi_reminders_list, "field 'childList'", LinearLayout.class);
      target.wifiRemindersMicroCopy = finder.findRequiredViewAsType(source, R.id.wifi_reminders_microcopy, "field 'wifiRemindersMicroCopy'", TextView.class);
      // The save button is both a field, so that onSelectionChanged can enable it, and a click
      // target for saveWiFiReminders.
      view = finder.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'saveWiFiReminders'");
      target.saveButton = finder.castView(view, R.id.save_button, "field 'saveButton'");
      saveButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.saveWiFiReminders();
        }
      });
      view = finder.findRequiredView(source, R.id.about_wifi_reminders, "method 'goToAboutWiFiReminders'");
      aboutButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.goToAboutWiFiReminders();
        }
      });
      // The later button has only a listener; it finishes with a result without saving.
      view = finder.findRequiredView(source, R.id.set_later_button, "method 'onLaterButtonClick'");
      laterButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onLaterButtonClick();
        }
      });

      // The strings are read once per bind and stored as plain fields, so they do not change until
      // the next bind.
      target.title = res.getString(R.string.data_activity_title);
      target.microCopyText = res.getString(R.string.onboarding_wifi_set_micro_copy);
    }

    @Override
    public void unbind() {
      // target is copied into a local before super.unbind so it stays usable even if the parent
      // clears the shared field.
      T target = this.target;

      super.unbind();

      target.wifiRemindersTitle = null;
      target.childList = null;
      target.wifiRemindersMicroCopy = null;
      target.saveButton = null;

      // Each listener is detached before its view reference is dropped, so the views stop holding
      // the activity.
      saveButtonView.setOnClickListener(null);
      saveButtonView = null;
      aboutButtonView.setOnClickListener(null);
      aboutButtonView = null;
      laterButtonView.setOnClickListener(null);
      laterButtonView = null;
    }
  }
}
