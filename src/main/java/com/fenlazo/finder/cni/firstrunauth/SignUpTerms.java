/*
 * Finishes sign-up on the terms screen. In first-run mode it picks the layout and the price copy
 * from the pending family selections. On subscribe it then either creates the family through
 * SignUpManager, requests the CNI feature for the selected children, or goes straight to success.
 * Outside first run it defers to the base class. Results arrive through signUpCallback and
 * childStateCallback, both of which lead to showFamilyMembers and then to the add-family-member
 * interactor. childIds and childProfiles are shared state filled by these steps and read later by
 * showSuccess.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.SignupRequestInfo;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.CheckCNIFeatureManager;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.api.SignUpManager;
import com.fenlazo.finder.cni.api.ViewPropertyLoader;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.routing.routers.FirstRunTermsRouter;
import com.fenlazo.finder.cni.settings.addfamilymember.AddFamilyMemberInteractor;
import com.fenlazo.finder.cni.settings.addfamilymember.AddFamilyMemberInteractorImpl;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.JsonUtil;
import com.fenlazo.finder.cni.util.analytics.AmplitudeAnalytics;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.finder.cni.util.optimizely.Optimizely;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.NoNetworkConnection;
import com.fenlazo.util.debug.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the terms/conditions and subscription details when the user is first signing up.
 */
public class SignUpTerms extends SignUpTermsBase implements AddFamilyMemberInteractor.AddFamilyMemberView {

    // UI Elements
    @BindView(R.id.subscribe_button)
    protected FontedButton subscribeButton;
    /**
     * This field stays null when the inflated layout has no plan details view, so
     * onDetailsBelowButtonClick checks it before scrolling.
     */
    @Nullable @BindView(R.id.terms_plan_details)
    protected View planDetails;

    /**
     * The interactor receives this activity as its view and is detached in onStop.
     */
    private AddFamilyMemberInteractor addFamilyMemberInteractor = new AddFamilyMemberInteractorImpl(this);
    private CheckCNIFeatureManager checkFeatureManager = new CheckCNIFeatureManager();


    //----- Instance variables
    private boolean firstRun;

    /**
     * Set only when a family is created. If it is still null, showSuccess fetches every known
     * child id from ChildStateController.
     */
    private List<Long> childIds;

    /**
     * Stays null until the sign-up or activation path loads profiles. showFamilyMembers treats
     * null as "nothing to add" and goes straight to showSuccess.
     */
    private List<ChildProfile> childProfiles;

    // UI Elements
    @Nullable @BindView(R.id.terms_scrollview)
    protected ScrollView termsScrollView;
    @Nullable @BindView(R.id.terms_content)
    protected TextView termsContent;

    // This is the callback that will get the result of creating the accounts/families.
    private Callback<ApiTaskResponse<AuthResultInfo>> signUpCallback = new Callback<ApiTaskResponse<AuthResultInfo>>() {
        @Override
        public void onSuccess(ApiTaskResponse<AuthResultInfo> taskResponse) {
            // On RESULT_OK the progress dialog stays up while the children are marked suspended
            // with CNI not requested and handed to the interactor. Any other code is mapped to a
            // message resource, and subscribe is re-enabled so the user can retry.
            switch (taskResponse.resultCode) {
                case RESULT_OK:
                    AmplitudeAnalytics.setUserId(FinderApi.getInstance().getAdminId());
                    dataStore.setTosApproved(true);
                    dataStore.setSignUpComplete(true);
                    new ViewPropertyLoader().markTosAccepted();
                    AmplitudeTrackerFactory.getInstance().getSignUpCompleteTracker().track();
                    childIds = ChildStateController.getChildIds();
                    childProfiles = loadChildProfiles(childIds);
                    for (final ChildProfile cp : childProfiles) {
                        cp.setState(ChildState.STATE_SUSPENDED);
                        cp.setStatus(FeatureType.CNI, Status.NOT_REQUESTED);
                    }
                    showFamilyMembers();
                    break;
                default:
                    dismissProgressDialog();
                    showErrorWithListener(ResultConverter.toMessageResource(taskResponse.resultCode), null);
                    subscribeButton.setEnabled(true);
                    break;
            }
        }

        @Override
        public void onError(Exception e) {
            // Re-enabling subscribe undoes the disable done in subscribe, so a failed request can
            // be retried.
            subscribeButton.setEnabled(true);
            dismissProgressDialog();
            showExceptionError(e);
        }

        @Override
        public void onCancel() {

        }
    };

    // This gets the result of activating the children
    protected Callback<List<ChildState>> childStateCallback = new Callback<List<ChildState>>() {
        @Override
        public void onSuccess(List<ChildState> childStates) {
            // The states argument is ignored. subscribe calls this with null when none of the
            // selected ids has a stored profile, and in that case the interactor receives an empty
            // list.
            showFamilyMembers();
        }

        @Override
        public void onError(Exception e) {
            // Both re-enable subscribe and dismiss progress; a missing network then shows the error
            // and keeps the screen open, any other error closes the screen.
            if (e instanceof NoNetworkConnection) {
                subscribeButton.setEnabled(true);
                dismissProgressDialog();
                showExceptionError(e);
            } else{
                subscribeButton.setEnabled(true);
                dismissProgressDialog();
                finish();
            }
        }

        @Override
        public void onCancel() {
            // Cancellation closes the screen without re-enabling subscribe.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Trackers.TermsAppViewedTracker viewTracker = AmplitudeTrackerFactory.getInstance().getTermsAppViewedTracker();

        // A missing extra counts as false, which inflates sign_up_terms and routes subscribe to
        // the base class.
        firstRun = getIntent().getBooleanExtra("EXTRA_FIRST_RUN", false);
        if (firstRun) {
            setContentView(R.layout.activity_terms_of_use);
            if (termsContent != null) {
                // dynamically set the pricing/disclaimer copy based on whether adding 1 or more selections.
                int numParents = dataStore.getFamilyMembersToAdd().size();
                int numChildren = dataStore.getFamilyMembersToActivate().size();
                String priceString = getString(R.string.terms_single_line_price);
                // The single-line price is used when there is at most one parent and at most one
                // child. For example, 1 parent and 1 child gives the single price, while 2 parents
                // and 0 children gives the multi-line price.
                boolean singleSelection = (numParents == 0 && numChildren == 0) || (numParents <=1 && numChildren <=1);
                if (!singleSelection) {
                    priceString = getString(R.string.terms_multi_line_price);
                }

                // The price string fills two placeholders in both the HTML copy and the separate
                // content-description string.
                termsContent.setText(Html.fromHtml(getString(R.string.terms_content, priceString, priceString)));
                termsContent.setContentDescription(getString(R.string.terms_content_content_description, priceString, priceString));
            }

            viewTracker.source = "signup";
        } else {
            setContentView(R.layout.sign_up_terms);

            viewTracker.source = "signin";
        }

        // Record the start time of signup
        if (dataStore.getMiscBoolean("_LEGACY_CUSTOMER_KEY", false) && dataStore.getMiscLong("_SIGN_UP_START_TIMESTAMP") == -1L) {
            dataStore.setSignUpStartTimestamp(SystemClock.elapsedRealtime()); //now
        }

        viewTracker.track();
    }

    @Override
    protected void onStart() {
        super.onStart();

        analytics.trackEvent("TOS",
                "App Event",
                "signup_termsView");
    }

    @Override
    protected void onStop() {
        super.onStop();

        addFamilyMemberInteractor.detach();
    }

    /**
     * Called when the subscribe button is pressed.
     */
    @Override
    public void subscribe() {
        AmplitudeTrackerFactory.getInstance().getTermsAppAcceptTracker().track();

        // Make sure the action is only done once
        subscribeButton.setEnabled(false);

        if (firstRun) {
            Optimizely.setUserId("SignUpComplete");
            analytics.trackTermsAccept();

            // There are three first-run branches: when emails are pending, a family is created;
            // otherwise, pending child ids have CNI requested; with neither, success is shown at
            // once.
            final List<String> emails = dataStore.getFamilyMembersToAdd();
            if (!emails.isEmpty()) {
                // Create the new family
                SignUpManager mgr = new SignUpManager();
                SignupRequestInfo req = SignUpManager.buildRequest(dataStore.getAccountName(), emails);

                mgr.createTask(signUpCallback, req)
                        .execute();

                showProgress();
            } else {
                // This local shadows the childIds field, so the field stays null on this path and
                // showSuccess later loads every child id.
                final List<Long> childIds = dataStore.getFamilyMembersToActivate();
                if (!childIds.isEmpty()) {
                    childProfiles = loadChildProfiles(childIds);
                    if (childProfiles.isEmpty()) {
                        // When none of the ids has a stored profile, the network request is
                        // skipped and the flow continues as if activation succeeded.
                        childStateCallback.onSuccess(null);
                    } else {
                        for (final ChildProfile childProfile : childProfiles) {
                            childProfile.setState(ChildState.STATE_UNACTIVATED);
                            childProfile.setStatus(FeatureType.CNI, Status.REQUESTED_ACTIVE);
                        }

                        // The profiles are marked unactivated with CNI requested before the
                        // request is sent.
                        checkFeatureManager.requestFeature(childIds, childStateCallback);
                        showProgress();
                    }
                } else {
                    showSuccess();
                }
            }
        } else {
            // When not first run, the base either runs sign-up with property loading or, if
            // already logged in, only records acceptance.
            super.subscribe();
        }
    }

    @OnClick(R.id.cancel_button)
    @Optional
    public void onCancelButtonClick() {
        // Cancelling logs the user out: it sets the logged-out flag, marks sign-up incomplete,
        // clears the account MDN and both tokens, and then starts the MAIN action.
        FirstRunTermsRouter firstRunTermsRouter = FirstRunTermsRouter.getInstance();
        firstRunTermsRouter.dataStore.setLoggedOut(true);
        firstRunTermsRouter.dataStore.setSignUpComplete(false);
        firstRunTermsRouter.dataStore.setAccountMdn(null);
        FinderApi.getInstance().clearAuthToken();
        FinderApi.getInstance().clearSsoToken();
        startActivity(Navigator.createIntent(this, "android.intent.action.MAIN"));
    }

    @OnClick(R.id.terms_details_below_button)
    @Optional
    public void onDetailsBelowButtonClick(){
        if(termsScrollView != null && planDetails != null){
            // Posting defers the scroll to the view's message queue, so it runs after the current
            // click handling.
            termsScrollView.post(new Runnable() {
                public void run() {
                    termsScrollView.smoothScrollTo(0, planDetails.getTop());
                }
            });
        }
    }

    @OnClick(R.id.terms_disclaimer_link)
    @Optional
    @Override
    public void goToToS() {
        // This override exists so this layout's disclaimer link reaches the base terms behaviour.
        super.goToToS();
    }

    private void showFamilyMembers() {
        if (childProfiles != null) {
            // Local names come from JSON stored under the family-members key and are passed along
            // with the profiles.
            addFamilyMemberInteractor.addMembers(childProfiles,
                    JsonUtil.parseMap(dataStore.getMiscString("_FAMILY_MEMBERS_LOCAL_NAMES_KEY")));
        } else {
            showSuccess();
        }
    }

    @NonNull
    private List<ChildProfile> loadChildProfiles(@NonNull List<Long> childIds) {
        final List<ChildProfile> profiles = new ArrayList<>(childIds.size());
        for (Long id : childIds) {
            ChildProfile profile = ChildStateController.getChildProfile(this, id);
            if (profile != null) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    private void showProgress() {
        showProgressDialog(getString(R.string.sign_up_terms_progress), null);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSuccess() {
        // Reached directly from subscribe and showFamilyMembers, and also through the interactor's
        // view role.
        Log.info("activation success!");

        // Grab the sign-up timestamp and clear it
        long timeStart = dataStore.getMiscLong("_SIGN_UP_START_TIMESTAMP");
        // The duration is now minus the start. For example, a start at 120000 ms and now at 180000
        // ms reports 60000. The timestamp is then reset to -1 so it is not reported twice.
        if (timeStart != -1L) {
            long duration = SystemClock.elapsedRealtime() - timeStart;
            analytics.trackRegistrationCompleted(duration);
            dataStore.setSignUpStartTimestamp(-1L);
        }else{
            analytics.trackRegistrationCompleted(null);
        }

        // Clear the "started" flag since sign-up is complete
        dataStore.setSignUpStarted(false);

        //signup is complete
        dataStore.setSignUpComplete(true);

        if (childIds == null) {
            childIds = ChildStateController.getChildIds();
        }

        // Every child is marked unactivated with CNI requested before the child states are
        // refreshed.
        for (final ChildProfile childProfile : loadChildProfiles(childIds)) {
            childProfile.setState(ChildState.STATE_UNACTIVATED);
            childProfile.setStatus(FeatureType.CNI, Status.REQUESTED_ACTIVE);
        }
        ChildStateController.refreshChildStates(this);
        
        // clear selections from DataStore
        dataStore.saveFamilyMembersToAdd(null);
        dataStore.saveFamilyMembersToActivate(null);
        dataStore.saveFamilyMemberLocalNames(null);

        setResult(RESULT_OK);
        subscribeButton.setEnabled(true);
        FirstRunTermsRouter.getInstance().navigateAfterTerms(this, getIntent().getExtras());
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }


    @Override
    public void showError(int errorId) {
        showErrorWithListener(errorId, null);
    }
}
