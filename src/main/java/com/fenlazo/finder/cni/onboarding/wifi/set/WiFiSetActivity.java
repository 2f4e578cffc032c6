package com.fenlazo.finder.cni.onboarding.wifi.set;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.mvp.BasePresenter;
import com.fenlazo.finder.cni.onboarding.AnimatedTransitionActivity;
import com.fenlazo.finder.cni.onboarding.OnboardingModule;
import com.fenlazo.finder.cni.routing.routers.onboarding.WiFiSetRouter;
import com.fenlazo.finder.cni.util.ViewUtils;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;

import dagger.internal.Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Screen for setting WiFi reminders during onboarding.
 */
public class WiFiSetActivity extends AnimatedTransitionActivity implements WiFiSetAdapter.OnDataUpdateListener, WiFiSetView {
    /**
     * Adapter to handle onboarding list of Set WiFi screen
     */
    @Inject
    protected WiFiSetAdapter adapter;

    /**
     * Component to handle routing
     */
    @Inject
    protected WiFiSetRouter router;

    /**
     * Main title
     */
    @BindString(R.string.data_activity_title)
    protected String title;

    @BindView(R.id.wifi_reminders_title)
    protected TextView wifiRemindersTitle;

    /**
     * Container for the list rows
     */
    @BindView(R.id.wifi_reminders_list)
    protected LinearLayout childList;

    /**
     * Microcopy representing WiFi alerts
     */
    @BindView(R.id.wifi_reminders_microcopy)
    protected TextView wifiRemindersMicroCopy;

    /**
     * Strings used for setting up microcopy for texts
     */
    @BindString(R.string.onboarding_wifi_set_micro_copy)
    protected String microCopyText;

    /**
     * Save button
     */
    @BindView(R.id.save_button)
    protected Button saveButton;

    /**
     * Reference to this component
     */
    private WiFiSetComponent component;

    /**
     * Builds the component and injects this activity.
     */
    @Override
    protected final void injectDependencies() {
        // Builds a new component each time this runs. The module receives this activity.
        DaggerWiFiSetComponent.Builder builder = DaggerWiFiSetComponent.builder();
        builder.module = Preconditions.checkNotNull(new OnboardingModule(this));
        builder.appComponent = Preconditions.checkNotNull(getApplicationComponent());
        if (builder.module == null) {
            throw new IllegalStateException(OnboardingModule.class.getCanonicalName() + " must be set");
        }
        if (builder.appComponent == null) {
            throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
        }
        // getPresenterInstance reads component, so it must be assigned before createPresenter or
        // providePresenter is called.
        component = new DaggerWiFiSetComponent(builder, (byte) 0);
        component.injectActivity(this);
    }

    /**
     * Binds the views and the adapter.
     *
     * @param savedInstanceState The previous saved instance state of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_wifi_set);
        // The title goes through Html.fromHtml, so markup in the string resource is rendered.
        wifiRemindersTitle.setText(Html.fromHtml(title));
        // The adapter holds the container only through a weak reference. A null container fails
        // here rather than later inside the adapter.
        if (childList == null) {
            throw new IllegalArgumentException("Parent view cannot be null");
        }
        // parentView must be set before refreshViews, which draws the rows into it.
        adapter.parentView = new WeakReference<>(childList);
        adapter.refreshViews();
        // The listener is assigned after the first refresh. Weak references keep the adapter from
        // holding this activity.
        adapter.listener = new WeakReference<>(this);
        wifiRemindersMicroCopy.setText(Html.fromHtml(microCopyText));
        ((WiFiSetPresenter) getCurrentPresenter()).release();
        // This is an onboarding screen. Show the body immediately.
        ViewUtils.setVisible(false, loadingOverlay);
        // Only the body is shown. The loading overlay stays hidden until a save starts.
        ViewUtils.setVisible(true, activityContent);
    }

    /**
     * Returns {@link #getPresenterInstance()}.
     */
    @NonNull
    @Override
    public final MvpPresenter createPresenter() {
        return getPresenterInstance();
    }

    /**
     * Returns {@link #getPresenterInstance()}.
     */
    @NonNull
    @Override
    public final BasePresenter providePresenter() {
        return getPresenterInstance();
    }

    /**
     * Returns the dynamically injected {@link WiFiSetPresenter}.
     *
     * @return The injected presenter.
     */
    @NonNull
    private WiFiSetPresenter getPresenterInstance() {
        // Each call goes back to the component, so the presenter instance returned depends on its
        // provider.
        return component.getPresenter();
    }

    /**
     * Route to "about WiFi reminders" screen
     */
    @OnClick(R.id.about_wifi_reminders)
    protected void goToAboutWiFiReminders() {
        WiFiSetRouter.routeToWifiAlerts(this);
    }

    /**
     * Save WiFi reminders
     */
    @OnClick(R.id.save_button)
    protected void saveWiFiReminders() {
        // Nothing is saved while the adapter has no limits. The overlay shown here is hidden again
        // by showError.
        if (adapter.getLimits() != null) {
            showLoading();
            ((WiFiSetPresenter) getCurrentPresenter()).saveWiFiLimits(adapter.getLimits());
        }
    }

    /**
     * Shows the given items in the list.
     *
     * @param data Items to show
     */
    @Override
    public final void showPhoneNumbers(List<String> data) {
        // Replacing the items resets limits and rows, sized to the new list, so entries for
        // earlier numbers are dropped. A null list throws at size().
        adapter.items = data;
        adapter.limits = new HashMap<>(adapter.items.size());
        adapter.rows = new ArrayList<>(adapter.items.size());
        adapter.refreshViews();
    }

    /**
     * Request succeeded. Show success animation.
     */
    @Override
    public final void showSaveSuccess() {
        // The screen does not close here. It closes after the animation, in onCheckMarkFinished.
        playSuccessAnimation();
    }

    /**
     * Error occurred. Display and an error dialog.
     *
     * @param message Resource ID for error text for display.
     */
    @Override
    public final void showError(final int message) {
        hideLoading2();
        // The error dialog gets no click action, so the screen stays open after an error.
        showErrorWithListener(message, (View.OnClickListener) null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onLoadingCancelled() {
        ((WiFiSetPresenter) getCurrentPresenter()).onTransitionEnter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onCheckMarkFinished() {
        // Both a successful save and the Later button end through finishWithResult.
        finishWithResult();
    }

    /** Executed when the user clicks on the "Later" button */
    @OnClick(R.id.set_later_button)
    protected void onLaterButtonClick() {

        // The return value of getInstance() is discarded. Later is recorded as an exit without
        // saving.
        AmplitudeTrackerFactory.getInstance();
        AmplitudeTrackerFactory.getOnboardingWifiRemindersExitTracker().track();

        finishWithResult();
    }

    /** Tell caller we are done and go back */
    private void finishWithResult() {
        // The result is set before routing, so it is in place whenever this activity finishes.
        setResult(RESULT_OK);
        router.start(this);
    }

    /**
     * Enables or disables the Save button.
     * @param enableSaveButton True if button should be enabled
     */
    @Override
    public final void onSelectionChanged(boolean enableSaveButton) {
        // The adapter calls this through the weak listener set in onCreate.
        saveButton.setEnabled(enableSaveButton);
    }
}
