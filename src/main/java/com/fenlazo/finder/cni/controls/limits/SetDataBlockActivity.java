/*
 * Sets a data block for one child, lasting either until the end of the billing cycle or
 * indefinitely. onCreate binds the views, reads the child id and preselects the period from the
 * profile's existing data lock. Taps on the two options update the shared period field. Save
 * either just closes when the child is already locked with that same period, or builds a LOCKED
 * data Limit and sends it through LimitsManager. saveCallback then stores the returned limits in
 * the profile and closes on RESULT_OK, or shows an error and stays. The title bar's cancel check
 * and the back key compare period with the stored lock to decide how leaving is handled.
 */
package com.fenlazo.finder.cni.controls.limits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.Limit;
import com.fenlazo.finder.android.common.model.LimitBase;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.LockStatusChange;
import com.fenlazo.finder.android.common.model.Period;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.LimitsManager;
import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.ui.CheckableLinearLayout;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.FeedbackGaugeUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;

import java.util.List;

public class SetDataBlockActivity extends BaseScreen {

    private TitleBar titleBar;

    private CheckableLinearLayout billingCycleOption;
    private CheckableLinearLayout indefiniteOption;

    private Button saveButton;

    /**
     * Read from the intent in onCreate.
     */
    private long childId;

    /**
     * Its isSaving flag is checked by the save listener so a second tap cannot send another save
     * while one is running.
     */
    private LimitsManager limitsManager = new LimitsManager();

    /**
     * The selected period; it stays null if onCreate found no intent extras or no profile, until
     * an option is tapped.
     */
    private Period period;

    /**
     * The profile's existing data lock, or null when it has none.
     */
    private LimitBase dataLock;

    /**
     * Every completed save sends its result code to the tracker and closes the progress dialog
     * shown by the save listener.
     */
    private com.fenlazo.util.android.api.Callback<ApiTaskResponse<List<LimitBase>>> saveCallback = new com.fenlazo.util.android.api.Callback<ApiTaskResponse<List<LimitBase>>>() {
        @Override
        public void onSuccess(ApiTaskResponse<List<LimitBase>> response) {
            com.fenlazo.finder.cni.util.analytics.Trackers.ControlsDataBlockTracker dataBlockTracker = com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory
                    .getInstance().getControlsDataBlockTracker();
            dataBlockTracker.resultCode = response.resultCode;
            dataBlockTracker.send();
            dismissProgressDialog();
            if (response.resultCode != ResultCode.RESULT_OK) {
                showResultCodeError(response.resultCode);
            } else {
                // On RESULT_OK the returned list replaces the profile's limits, if the profile
                // still exists; the screen finishes either way.
                ChildProfile profile = ChildStateController.getChildProfile(SetDataBlockActivity.this, childId);

                List<LimitBase> limits = response.data;

                if (profile != null) {
                    profile.setLimits(limits);
                }

                FeedbackGaugeUtil.recordTrigger(FeedbackConditions.Trigger.LIMIT_OR_LOCK);
                finish();
            }
        }

        // A failed request leaves the screen open so the user can try again.
        @Override
        public void onError(Exception e) {
            dismissProgressDialog();
            showExceptionError(e);
        }
    };

    private View.OnClickListener aboutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AboutControlsActivity.ABOUT_CONTROLS_TYPE controlsType = AboutControlsActivity.ABOUT_CONTROLS_TYPE.DATA_LIMITS;
            Intent intent = AboutControlsActivity.createIntent(SetDataBlockActivity.this, controlsType, childId);
            startActivity(intent);

        }
    };

    /**
     * Registered on the title bar's left button in onCreate.
     */
    private TitleBar.OnVerifyCancelListener verifyCancelListener = new TitleBar.OnVerifyCancelListener() {
        @Override
        public boolean shouldCancel() {
            // Returns true when there is no existing lock or lock status change, or when the
            // chosen period differs from the stored one. Returns false only when the period is
            // unchanged.
            if (dataLock == null || dataLock.getLockStatusChange() == null) {
                return true;
            } else {
                boolean triggered;
                // Enum values compare by identity. Example: stored lock INDEFINITE and
                // BILLING_CYCLE selected gives triggered true, so the method returns true.
                if (dataLock.getLockStatusChange().getPeriod() == period) {
                    triggered = false;
                } else {
                    triggered = true;
                }

                if (triggered) {
                    // go back
                    return true;
                }
            }
            return false;
        };
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps during a running save are ignored.
            if (!limitsManager.isSaving()) {
                // already blocked with the same period: nothing to save
                if (dataLock != null && dataLock.getLockStatusChange() != null
                        && dataLock.getLockStatusChange().getCurrentStatus() == LockStatus.LOCKED
                        && period == dataLock.getLockStatusChange().getPeriod()) {
                    // No request is made on this path, so the tracker is sent with a null result
                    // code and the screen closes at once.
                    com.fenlazo.finder.cni.util.analytics.Trackers.ControlsDataBlockTracker dataBlockTracker = com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory
                            .getInstance().getControlsDataBlockTracker();

                    dataBlockTracker.source = "limitList";
                    dataBlockTracker.action = "on";
                    dataBlockTracker.lockType = dataLock.getLockStatusChange().getPeriod() == Period.INDEFINITE ? "indefinitely"
                            : "endOfCycle";
                    dataBlockTracker = com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory.getInstance()
                            .getControlsDataBlockTracker();
                    dataBlockTracker.resultCode = null;
                    dataBlockTracker.send();
                    finish();
                } else {
                    // Each save sends a fresh LOCKED status with the selected period instead of
                    // editing the stored lock.
                    LockStatusChange statusChange = new LockStatusChange(LockStatus.LOCKED, null, null, period);
                    LimitBase dataLimit = new Limit(LimitType.DATA, statusChange);

                    // Carries forward that the previous data lock was enabled.
                    if (dataLock != null && dataLock.isEnabled()) {
                        dataLimit.setWasEnabled(true);
                    }

                    com.fenlazo.finder.cni.util.analytics.Trackers.ControlsDataBlockTracker dataBlockTracker = com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory
                            .getInstance().getControlsDataBlockTracker();

                    dataBlockTracker.source = "limitList";
                    dataBlockTracker.action = "on";
                    // "indefinitely" only for INDEFINITE; any other period, including null, is
                    // logged as "endOfCycle".
                    dataBlockTracker.lockType = dataLimit.getLockStatusChange().getPeriod() == Period.INDEFINITE ? "indefinitely"
                            : "endOfCycle";

                    // Dismissed by saveCallback in both onSuccess and onError.
                    showProgressDialog(getString(R.string.setting_data_limit), null);
                    limitsManager.saveLimit(Long.valueOf(childId), dataLimit, saveCallback);
                }
            }
        }
    };

    /**
     * Keeps the two options mutually exclusive and keeps period equal to the checked one.
     */
    private View.OnClickListener periodClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.billing_cycle_container:
                    period = Period.BILLING_CYCLE;

                    billingCycleOption.setChecked(true);
                    indefiniteOption.setChecked(false);
                    break;

                case R.id.indefinite_container:
                    period = Period.INDEFINITE;

                    billingCycleOption.setChecked(false);
                    indefiniteOption.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_data_limit);

        // title bar

        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setLeftImageVerifyCancel(verifyCancelListener);
        titleBar.setTitle(getResources().getString(R.string.set_data_block));

        billingCycleOption = (CheckableLinearLayout) findViewById(R.id.billing_cycle_container);
        indefiniteOption = (CheckableLinearLayout) findViewById(R.id.indefinite_container);

        billingCycleOption.setOnClickListener(periodClickListener);
        indefiniteOption.setOnClickListener(periodClickListener);

        saveButton = (Button) findViewById(R.id.save_limit);
        saveButton.setOnClickListener(saveClickListener);

        // The about link sits inside the included footer layout, so it is looked up within that
        // view.
        TextView aboutText = (TextView) findViewById(R.id.about_footer).findViewById(R.id.go_to_about);
        aboutText.setText(getResources().getString(R.string.about_data_limits));
        aboutText.setOnClickListener(aboutClickListener);

        childId = IntentFactory.getAssetId(getIntent());

        Intent intent = getIntent();

        ChildProfile profile = ChildStateController.getChildProfile(this, childId);
        // Without extras or a profile, neither option is checked and dataLock stays null.
        if (intent != null && intent.getExtras() != null && profile != null) {
            dataLock = profile.getDataLock();

            // Example: a stored lock with period INDEFINITE checks the indefinite option; a
            // missing lock, a missing status change or any other period selects BILLING_CYCLE.
            boolean indefinite = dataLock != null && dataLock.getLockStatusChange() != null
                    && dataLock.getLockStatusChange().getPeriod() == Period.INDEFINITE;
            period = indefinite ? Period.INDEFINITE : Period.BILLING_CYCLE;

            billingCycleOption.setChecked(!indefinite);
            indefiniteOption.setChecked(indefinite);

        }
    }

    @Override
    public void onBackPressed() {
        // Until the title bar's discarded flag is set, back is routed through the title bar's
        // discard click; only afterwards does the default back handling run.
        if (!titleBar.discarded) {
            titleBar.performDiscardClick();
        } else {
            super.onBackPressed();
        }
    }

}
