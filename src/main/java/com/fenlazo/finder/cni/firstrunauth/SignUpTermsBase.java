/*
 * Runs the base terms screen. The link methods track analytics, tag the tracker source as "signup"
 * or "signin" from the login state, and open the terms or privacy page. When not logged in,
 * subscribe runs the sign-up request and the view-property loads together in an ApiTaskAggregator.
 * aggregateCallback then applies the property results and picks out the sign-up response by the
 * stored taskId. When already logged in, subscribe saves acceptance locally and routes on with no
 * request. Both successful paths end at FirstRunTermsRouter.navigateAfterTerms.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.os.Bundle;
import android.os.SystemClock;

import butterknife.OnClick;
import butterknife.Optional;

import com.fenlazo.finder.android.common.model.SignupRequestInfo;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.api.SignUpManager;
import com.fenlazo.finder.cni.api.ViewPropertyLoader;
import com.fenlazo.finder.cni.routing.routers.FirstRunTermsRouter;
import com.fenlazo.finder.cni.settings.AppSettings;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.analytics.AmplitudeAnalytics;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.util.android.api.ApiTaskAggregate;
import com.fenlazo.util.android.api.ApiTaskAggregator;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Displays the terms and conditions.
 */
public class SignUpTermsBase extends Dialogs {

    /**
     * The loader is shared between subscribe, which adds its load tasks to the aggregate, and
     * aggregateCallback, which applies their results.
     */
    private ViewPropertyLoader viewPropertyLoader = new ViewPropertyLoader();
    /**
     * Holds the id of the sign-up callback within the current aggregate. It is -1 until the
     * not-logged-in branch of subscribe runs.
     */
    private long taskId = -1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //note: derived classes call setContentView.
    }

    @OnClick(R.id.terms_of_use_link)
    @Optional
    public void goToToS() {
        analytics.trackTermsOfUseLinkClick();

        String source = isNotLoggedIn() ? "signup" : "signin";
        AmplitudeTrackerFactory.getInstance().getTermsCarrierTracker().source = source;
        AppSettings.openTermsOfService(this);
    }

    @OnClick(R.id.privacy_policy_link)
    @Optional
    public void goToPrivacyPolicy() {
        analytics.trackPrivacyPolicyLinkClick();

        String source = isNotLoggedIn() ? "signup" : "signin";
        AmplitudeTrackerFactory.getInstance().getPrivacyTracker().source = source;
        AppSettings.openPrivacyPolicy(this);
    }

    @OnClick(R.id.subscribe_button)
    public void subscribe() {
        ApiTaskAggregator agg = new ApiTaskAggregator(aggregateCallback);

        // Every path below dismisses this dialog, either directly or in aggregateCallback.
        showProgressDialog("Loading...", null);

        analytics.trackTermsAccept();

        if (isNotLoggedIn()) {
            agg.aggregate = true;
            ApiTaskAggregator.AggregatorCallback cb = agg.createCallback();

            // The callback id is saved so the sign-up response can later be told apart from the
            // property-load responses.
            taskId = cb.id;
            // No family emails are sent here, unlike the first-run path in SignUpTerms.
            SignupRequestInfo req = SignUpManager.buildRequest(dataStore.getAccountName(), null);

            agg.addTask(new SignUpManager().createTask(cb, req));

            //Load the properties.
            viewPropertyLoader.addLoadTasks(agg);

            // The aggregator is started only after all tasks are added.
            agg.start();
        } else {
            dataStore.setTosApproved(true);
            //signup is complete
            dataStore.setSignUpComplete(true);
            viewPropertyLoader.markTosAccepted();
            recordSignUpDuration();

            dismissProgressDialog();
            FirstRunTermsRouter.getInstance().navigateAfterTerms(this, getIntent().getExtras());
        }
    }

    private static boolean isNotLoggedIn() {
        return !FinderApi.getInstance().isSuccessfullyLoggedIn();
    }

    private Callback<ApiTaskAggregate> aggregateCallback = new Callback<ApiTaskAggregate>() {
        @Override
        public void onSuccess(ApiTaskAggregate agg) {
            // Property results are applied before the sign-up result is checked, so they apply
            // even when sign-up failed.
            viewPropertyLoader.applyResults(agg);

            ApiTaskResponse resp = agg.getResponse(taskId);
            // A non-OK code shows its mapped message and keeps the user on this screen. The dialog
            // is dismissed in both cases.
            if (resp.resultCode == ResultCode.RESULT_OK) {
                recordSignUpDuration();
                AmplitudeAnalytics.setUserId(FinderApi.getInstance().getAdminId());
                dataStore.setTosApproved(true);
                //signup is complete
                dataStore.setSignUpComplete(true);
                viewPropertyLoader.markTosAccepted();
                ChildStateController.refreshChildStates(SignUpTermsBase.this);
                FirstRunTermsRouter.getInstance().navigateAfterTerms(SignUpTermsBase.this, getIntent().getExtras());
            } else {
                showErrorMessage(ResultConverter.toMessageResource(resp.resultCode));
            }

            dismissProgressDialog();
        }

        @Override
        public void onError(Exception e) {
            dismissProgressDialog();
            showExceptionError(e);
        }
    };

    /**
     * Called from both successful subscribe paths. A timestamp of -1 means no start was recorded,
     * so acceptance is tracked with a null duration. For example, a start at 50000 ms and now at
     * 65000 ms reports 15000.
     */
    private void recordSignUpDuration() {
        // Records the sign-up duration for legacy customers and clears the start time
        if (dataStore.getMiscBoolean("_LEGACY_CUSTOMER_KEY", false)) {
            long timeStart = dataStore.getMiscLong("_SIGN_UP_START_TIMESTAMP");
            if (timeStart != -1L) {
                long duration = SystemClock.elapsedRealtime() - timeStart;
                analytics.trackLegacyTosAccept(duration);
                dataStore.setSignUpStartTimestamp(-1L);
            } else {
                analytics.trackLegacyTosAccept(null);
            }
        }
    }
}
