/*
 * Lists each child profile's formatted phone number as a checkable row and lets the user lock
 * night hours for the checked ones or skip the step. injectDependencies builds the component.
 * onCreate then sets up the list and calls the presenter's release, which starts loading children,
 * and the results arrive through showMembers. Save sends the checked strings to the presenter. A
 * success plays the checkmark animation, whose end routes onward through finishWithResult. An
 * error shows a message instead, and the later button goes straight to routing.
 */
package com.fenlazo.finder.cni.onboarding.nighthour;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.mvp.BasePresenter;
import com.fenlazo.finder.cni.onboarding.AnimatedTransitionActivity;
import com.fenlazo.finder.cni.onboarding.OnboardingModule;
import com.fenlazo.finder.cni.recyclerview.decoration.SimpleDividerItemDecoration;
import com.fenlazo.finder.cni.routing.routers.onboarding.NightHourSetRouter;
import com.fenlazo.finder.cni.util.ViewUtils;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;

import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Inject;

/**
 * The activity is also the adapter's selection listener, so the save button follows whether any
 * row is checked.
 */
public class NightHoursSetActivity extends AnimatedTransitionActivity implements NightHoursSetAdapter.OnDataUpdateListener, NightHoursSetView {
    @BindView(R.id.nighthours_family_member_list)
    protected RecyclerView memberList;
    @BindView(R.id.nighthours_save_button)
    protected Button saveButton;
    @Inject
    protected NightHourSetRouter nightHourSetRouter;
    protected NightHoursSetAdapter adapter;
    private NightHoursSetComponent component;
    /**
     * Both presenter hooks return whatever the component gives, so injectDependencies must have
     * run first or component is still null.
     */
    @NonNull
    @Override
    public BasePresenter providePresenter() {
        return obtainPresenter();
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return obtainPresenter();
    }

    @Override
    protected void injectDependencies() {
        // The module is given this activity, and the builder fields are filled directly before the
        // component is constructed from them.
        DaggerNightHoursSetComponent.Builder builder = DaggerNightHoursSetComponent.builder();
        builder.onboardingModule = Preconditions.checkNotNull(new OnboardingModule(this));
        builder.applicationComponent = Preconditions.checkNotNull(getApplicationComponent());
        if (builder.onboardingModule == null) {
            throw new IllegalStateException(OnboardingModule.class.getCanonicalName() + " must be set");
        }
        if (builder.applicationComponent == null) {
            throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
        }
        // The component is kept so obtainPresenter can ask it for the presenter later.
        this.component = new DaggerNightHoursSetComponent(builder);

        this.component.inject(this);
    }

    @NonNull
    private NightHoursSetPresenter obtainPresenter() {
        return component.getPresenter();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // memberList is used just below, so it must already be bound to a view in this layout by
        // this point.
        setContentView(R.layout.activity_onboarding_nighthours_set);

        // The adapter is created before the presenter starts loading, because showMembers drops
        // any data that arrives while adapter is null.
        adapter = new NightHoursSetAdapter(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        memberList.setLayoutManager(llm);
        memberList.addItemDecoration(new SimpleDividerItemDecoration(this));
        memberList.setAdapter(adapter);

        ((NightHoursSetPresenter) getCurrentPresenter()).release();

        // The overlay is hidden and the content shown at once; the rows appear later, when
        // showMembers delivers them.
        ViewUtils.setVisible(false, loadingOverlay);
        ViewUtils.setVisible(true, activityContent);
    }

    @Override
    public void showMembers(List<String> members) {
        // Members delivered before onCreate has created the adapter are dropped.
        if (adapter != null) {
            adapter.setItems(members);
        }
    }

    @Override
    public void hideLoading() {
        // Called after a successful save. The checkmark animation ends in onCheckMarkFinished,
        // which moves to the next step.
        playSuccessAnimation();
    }

    @Override
    public void showError(final int errorMessage) {
        // This calls hideLoading2 and not hideLoading, because hideLoading here plays the success
        // animation.
        hideLoading2();
        showErrorMessage(errorMessage, new Object[0]);
    }

    @Override
    protected void onLoadingCancelled() {
        ((NightHoursSetPresenter) getCurrentPresenter()).cancelRequests();
    }

    @Override
    protected void onCheckMarkFinished() {
        // The end of the checkmark animation after a save is what moves the user to the next
        // screen.
        finishWithResult();
    }

    @OnClick(R.id.about_nighthours)
    protected void goToAboutNightHours() {
        // The about link uses the router's static route and not the injected router.
        NightHourSetRouter.routeToLockControls(this);
    }

    @OnClick(R.id.nighthours_save_button)
    protected void saveNightHours() {
        // The loading state is shown before the request goes out; if loading is cancelled,
        // onLoadingCancelled asks the presenter to cancel requests.
        showLoading();
        ((NightHoursSetPresenter) getCurrentPresenter()).saveSelection(adapter.getCheckedItems());
    }

    @OnClick(R.id.nighthours_set_later_button)
    protected void onLaterButtonClick() {
        // The result of getInstance is not kept; the exit tracker is fetched through a separate
        // static call.
        AmplitudeTrackerFactory.getInstance();
        AmplitudeTrackerFactory.getOnboardingNightRestrictionsExitTracker().track();
        finishWithResult();
    }

    /**
     * Both a skipped step and a finished save end here: the result is set to RESULT_OK, then the
     * injected router starts the next screen.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        nightHourSetRouter.start(this);
    }

    @Override
    public void onSelectionChanged(boolean itemsSelected) {
        // The button stays enabled while at least one row is checked, because the adapter reports
        // false only once the last check is cleared.
        saveButton.setEnabled(itemsSelected);
    }
}
