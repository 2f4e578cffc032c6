/*
 * Binds the views of a WiFiAlertsActivity layout to the activity's public fields and attaches
 * click listeners that forward taps to its handler methods, then undoes both. bind creates an
 * InnerUnbinder, whose constructor looks up every view by resource id through the Finder and
 * assigns it to the target. Each view that gets a listener is also kept in a private field so the
 * listener can be detached later. unbind may run only once: it nulls the target's fields, detaches
 * all six listeners and clears its own target, so a second call throws.
 */
package com.fenlazo.finder.cni.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fenlazo.finder.cni.R;

public class WiFiAlertsActivity$$ViewBinder<T extends WiFiAlertsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Binding happens right away in the constructor. The returned Unbinder is the only handle for
    // releasing the views and listeners.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the views that received listeners because unbind must detach those listeners, and some
   * of them (the get-started button) have no field on the target.
   */
  protected static class InnerUnbinder<T extends WiFiAlertsActivity> implements Unbinder {
    /**
     * unbind sets this to null, which marks the bindings as cleared.
     */
    protected T target;

    private View goToAboutView;

    private View dataAlertToggleView;

    private View blockDataToggleView;

    private View dataAlertParentView;

    private View blockDataParentView;

    private View getStartedView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // A required lookup fails instead of returning null when the id is missing from the layout.
      // The quoted text names the field or method in that failure message.
      target.firstTimeContent = finder.findRequiredView(source, R.id.first_time_content, "field 'firstTimeContent'");
      target.firstTimeDesc = finder.findRequiredViewAsType(source, R.id.first_time_desc, "field 'firstTimeDesc'", TextView.class);
      View view;
      // The view is looked up once and then cast, because the same view backs both a field and a
      // click method; the description names both so a failure reports every use.
      view = finder.findRequiredView(source, R.id.go_to_about, "field 'goToAbout' and method 'goToAboutScreen'");
      target.goToAbout = (TextView) finder.castView(view, R.id.go_to_about, "field 'goToAbout'");
      goToAboutView = view;
      // ButterKnife's debouncing listener filters repeated taps before it calls doClick, which
      // forwards to the activity.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goToAboutScreen();
        }
      });
      target.mainContent = finder.findRequiredViewAsType(source, R.id.main_content_id, "field 'mainContent'", ViewGroup.class);
      target.remainingDays = finder.findRequiredViewAsType(source, R.id.remaining_days_in_billing_cycle, "field 'remainingDays'", TextView.class);
      target.dataAlertName = finder.findRequiredViewAsType(source, R.id.data_alert_name, "field 'dataAlertName'", TextView.class);
      target.dataAlertHint = finder.findRequiredViewAsType(source, R.id.data_alert_hint, "field 'dataAlertHint'", TextView.class);
      view = finder.findRequiredView(source, R.id.data_alert_toggle, "field 'dataAlertToggle' and method 'dataAlertToggleClick'");
      target.dataAlertToggle = (ImageView) finder.castView(view, R.id.data_alert_toggle, "field 'dataAlertToggle'");
      dataAlertToggleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Passes the tapped view so the activity can read and flip its selected state.
          target.dataAlertToggleClick(p0);
        }
      });
      target.blockDataName = finder.findRequiredViewAsType(source, R.id.block_data_name, "field 'blockDataName'", TextView.class);
      target.blockDataHint = finder.findRequiredViewAsType(source, R.id.block_data_hint, "field 'blockDataHint'", TextView.class);
      view = finder.findRequiredView(source, R.id.block_data_toggle, "field 'blockDataToggle' and method 'blockDataToggleClick'");
      target.blockDataToggle = (ImageView) finder.castView(view, R.id.block_data_toggle, "field 'blockDataToggle'");
      blockDataToggleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.blockDataToggleClick(p0);
        }
      });
      // The target field is a plain View, so no cast is needed here, unlike the toggles.
      view = finder.findRequiredView(source, R.id.data_alert_parent, "field 'dataAlertBackground' and method 'configureDataAlertClick'");
      target.dataAlertBackground = view;
      dataAlertParentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.configureDataAlertClick();
        }
      });
      view = finder.findRequiredView(source, R.id.block_data_parent, "field 'blockDataBackground' and method 'configureBlockDataClick'");
      target.blockDataBackground = view;
      blockDataParentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.configureBlockDataClick();
        }
      });
      // These accessibility state views get no listener, so the unbinder does not keep them.
      target.dataAlertState = finder.findRequiredView(source, R.id.data_alert_state_for_accessibility, "field 'dataAlertState'");
      target.blockDataState = finder.findRequiredView(source, R.id.block_data_state_for_accessibility, "field 'blockDataState'");
      // The get-started button has no field on the target; only its listener is bound, so this
      // private field is the only reference to it.
      view = finder.findRequiredView(source, R.id.get_started_button, "method 'seenFirstTimeContent'");
      getStartedView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.seenFirstTimeContent();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, or an unbind after the target was cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Dropping the target's view references lets the activity stop holding on to the layout.
      target.firstTimeContent = null;
      target.firstTimeDesc = null;
      target.goToAbout = null;
      target.mainContent = null;
      target.remainingDays = null;
      target.dataAlertName = null;
      target.dataAlertHint = null;
      target.dataAlertToggle = null;
      target.blockDataName = null;
      target.blockDataHint = null;
      target.blockDataToggle = null;
      target.dataAlertBackground = null;
      target.blockDataBackground = null;
      target.dataAlertState = null;
      target.blockDataState = null;

      // The anonymous listeners capture target, so detaching them keeps the views from referring
      // back to the activity.
      goToAboutView.setOnClickListener(null);
      goToAboutView = null;
      dataAlertToggleView.setOnClickListener(null);
      dataAlertToggleView = null;
      blockDataToggleView.setOnClickListener(null);
      blockDataToggleView = null;
      dataAlertParentView.setOnClickListener(null);
      dataAlertParentView = null;
      blockDataParentView.setOnClickListener(null);
      blockDataParentView = null;
      getStartedView.setOnClickListener(null);
      getStartedView = null;

      // Cleared last so that any later unbind call hits the guard above.
      this.target = null;
    }
  }
}
