/*
 * Lets a parent choose how long a child's data limit lasts, either one billing cycle or
 * indefinitely, and save that choice as a locked data limit. onCreate reads the target id, looks
 * up the child's profile and preselects the period of any existing data limit. The two period
 * options update selectedPeriod. The save button either closes the screen when nothing changed or
 * sends a new Limit through limitSaver, and saveCallback writes the returned limits back into the
 * stored profile. The title bar and onBackPressed use unsavedChangesCheck to decide whether
 * leaving needs confirmation.
 */
package com.fenlazo.finder.cni.controls.limits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.model.Limit;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.LockStatusChange;
import com.fenlazo.finder.android.common.model.Period;
import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.ui.CheckableLinearLayout;
import com.fenlazo.finder.cni.ui.TitleBar;

import java.util.List;

import unnamed.FamilyMemberStore;
import unnamed.LimitSaver;
import unnamed.ChildProfile;
import unnamed.BaseActivity;
import unnamed.IntentHelper;
import unnamed.AuthResult2;
import unnamed.ResultCallback;
import unnamed.ResultCode;

/**
 * Activity to create a Data Limit Control for a child.
 */
public class SetDataLimitActivity extends BaseActivity {

    /**
     * One saver serves every click, so its isSaving flag can block a second request while one is
     * in flight.
     */
    private LimitSaver limitSaver = new LimitSaver();

    private CheckableLinearLayout billingCycleOption;
    private CheckableLinearLayout indefiniteOption;
    private Button saveButton;
    /**
     * Data limit already on the profile when the screen opened, or null; it is the baseline for
     * both the no-change check and the unsaved-changes check.
     */
    private Limit currentLimit;
    /**
     * Stays null until onCreate preselects a period or the user taps an option.
     */
    private Period selectedPeriod;
    private TitleBar titleBar;

    private long targetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_data_limit);

        // The listener fields passed in initViews are already set, because instance field
        // initializers run when the activity is constructed, before onCreate.
        initViews();

        // read the target id from the intent
        targetId = IntentHelper.getTargetId(getIntent());
        Intent intent = getIntent();

        // Get the Child Profile
        ChildProfile profile = FamilyMemberStore.getProfile(this, targetId);

        // Preselect the period of the existing data limit
        if (intent != null && intent.getExtras() != null && profile != null) {
            currentLimit = profile.getLimit(LimitType.DATA);
            boolean indefinite = false;
            if (currentLimit != null && currentLimit.getLockStatusChange() != null) {
                // Only an existing INDEFINITE period selects the indefinite option; a
                // billing-cycle limit, a limit without a lock status change, or no limit at all
                // selects billing cycle.
                indefinite = currentLimit.getLockStatusChange().getPeriod() == Period.INDEFINITE;
            }

            selectedPeriod = indefinite ? Period.INDEFINITE : Period.BILLING_CYCLE;
            billingCycleOption.setChecked(!indefinite);
            indefiniteOption.setChecked(indefinite);
        }
    }

    private void initViews() {
        initTitleBar();

        billingCycleOption = (CheckableLinearLayout) findViewById(R.id.billing_cycle_container);
        indefiniteOption = (CheckableLinearLayout) findViewById(R.id.indefinite_container);

        billingCycleOption.setOnClickListener(periodClickListener);
        indefiniteOption.setOnClickListener(periodClickListener);

        saveButton = (Button) findViewById(R.id.save_limit);
        saveButton.setOnClickListener(saveClickListener);

        View aboutFooter = findViewById(R.id.about_footer);
        TextView aboutTextView = (TextView) aboutFooter.findViewById(R.id.go_to_about);
        aboutTextView.setText(getResources().getString(R.string.about_data_limits));
        aboutTextView.setOnClickListener(aboutClickListener);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setUnsavedChangesChecker(unsavedChangesCheck);
        titleBar.setTitle(getResources().getString(R.string.set_data_limit));
    }

    /**
     * Listener for clicking the save button.
     */
    private OnClickListener saveClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps made while a save is running are ignored, so a double tap sends one request.
            if (limitSaver.isSaving() == false) {

                // check if no changes were made
                if (currentLimit != null && currentLimit.getLockStatusChange() != null
                        && currentLimit.getLockStatusChange().getCurrentStatus() == LockStatus.LOCKED
                        && selectedPeriod == currentLimit.getLockStatusChange().getPeriod()) {
                    finish();
                } else {
                    // generate the lock status change
                    LockStatusChange lock = new LockStatusChange(LockStatus.LOCKED, null, null, selectedPeriod);
                    Limit limit = new Limit(LimitType.DATA, lock);
                    // Marks the new limit when it replaces one that was enabled.
                    if (currentLimit != null && currentLimit.isEnabled()) {
                        limit.setWasEnabled(true);
                    }
                    // The progress shown here is hidden in both branches of saveCallback.
                    showProgress(getString(R.string.setting_data_limit));
                    limitSaver.saveLimit(targetId, limit, saveCallback);
                }
            }
        }
    };

    private OnClickListener periodClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Keeps the two options mutually exclusive; clicks from any other view leave the
            // selection unchanged.
            switch (v.getId()) {
                case R.id.billing_cycle_container:
                    selectedPeriod = Period.BILLING_CYCLE;
                    billingCycleOption.setChecked(true);
                    indefiniteOption.setChecked(false);
                    break;
                case R.id.indefinite_container:
                    selectedPeriod = Period.INDEFINITE;
                    billingCycleOption.setChecked(false);
                    indefiniteOption.setChecked(true);
                    break;
            }
        }
    };

    private ResultCallback<AuthResult2<List<Limit>>> saveCallback = new ResultCallback<AuthResult2<List<Limit>>>() {
        @Override
        public void onResult(AuthResult2<List<Limit>> result) {

            // Progress is hidden before either outcome, so an error message is not covered by it.
            hideProgress();

            if (result.getCode() != ResultCode.RESULT_OK) {
                showResultError(result.getCode());
            } else {
                ChildProfile profile = FamilyMemberStore.getProfile(SetDataLimitActivity.this, targetId);
                if (profile != null) {
                    // Replaces the cached profile's limits with the list returned by the save, so
                    // other screens reading the store see the new limit.
                    profile.setLimits(result.getData());
                }

                finish();
            }
        }

        @Override
        public void onError(Exception exception) {
            hideProgress();

            showExceptionError(exception);
        }

    };

    private TitleBar.UnsavedChangesChecker unsavedChangesCheck = new TitleBar.UnsavedChangesChecker() {
        @Override
        public boolean hasUnsavedChanges() {
            // Always false when there was no existing limit or it has no lock status change;
            // otherwise true only when the chosen period differs from the saved one.
            return currentLimit != null && currentLimit.getLockStatusChange() != null
                    && currentLimit.getLockStatusChange().getPeriod() != selectedPeriod;
        }

    };

    private OnClickListener aboutClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes targetId so the about screen opens on the data-limits topic for the same
            // child.
            Intent intent = AboutControlsActivity.createIntent(SetDataLimitActivity.this,
                    AboutControlsActivity.Topic.DATA_LIMITS, targetId);
            startActivity(intent);
        }
    };

    @Override
    public void onBackPressed() {
        // The title bar received unsavedChangesCheck in initTitleBar; when it refuses to go back,
        // the dialog is shown and the activity stays open.
        if (!titleBar.canGoBack()) {
            // unsaved changes: let the title bar ask what to do
            titleBar.showUnsavedChangesDialog();
        } else {
            super.onBackPressed();
        }
    }
}
