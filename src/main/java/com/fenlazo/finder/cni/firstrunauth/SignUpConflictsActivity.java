/*
 * Lists the activation conflicts passed in the intent and lets the user either confirm or leave.
 * Confirming signs up with the flag true and, on success, finishes with result 200. Leaving signs
 * up with the flag false first. Back, the title-bar image and missing extras all go through
 * submitSignUp, and onBackPressed performs a real back only once a sign-up response has arrived.
 * Both paths share signUpCallback, and finishOnSuccess, set just before each task starts, tells it
 * which outcome to take.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenlazo.finder.android.common.model.ActivationConflictDescription;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.api.SignUpManager;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;

public class SignUpConflictsActivity extends Dialogs {
    protected TitleBar titleBar;
    protected ListView conflictList;
    protected SignUpConflictsAdapter conflictAdapter;
	protected SignUpManager signUpManager;
    protected ActivationConflictDescription conflictDescription;

    // If user has chosen to continue (as opposed to canceling), to know if we need to finish after a successful signup
    protected boolean finishOnSuccess = false;
    /**
     * Set by any successful callback, OK or not; until then back submits a sign-up instead of
     * leaving. onError does not set it.
     */
    protected boolean responseReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_conflicts);
		signUpManager = new SignUpManager();

		Intent intent = getIntent();
		if(intent.getExtras() != null) {
			conflictDescription = (ActivationConflictDescription)intent.getExtras().getSerializable("ACTIVATION_CONFLICT_DESC");
			conflictAdapter = new SignUpConflictsAdapter(this, conflictDescription, confirmListener);
			conflictList = (ListView)findViewById(R.id.listview);
			conflictList.setAdapter(conflictAdapter);
		}
		else {
			// With no extras nothing is listed, and this starts the leave-path sign-up rather than
			// closing directly.
			onBackPressed();
		}

		titleBar = (TitleBar)findViewById(R.id.title_bar_id);
		titleBar.setLeftImageClickListener(backListener);
	}

	@Override
	public void onBackPressed() {
		if(!responseReceived) {
			submitSignUp();
		}
		else {
			super.onBackPressed();
		}
	}

	/**
	 * finishOnSuccess false makes an OK result end in onBackPressed, which by then sees
	 * responseReceived true and leaves.
	 */
	protected final void submitSignUp() {
		showProgressDialog(getResources().getString(R.string.loading), null);
		finishOnSuccess = false;
		signUpManager.createSignUpTask(signUpCallback, false).start(new Void[0]);
	}

    protected com.fenlazo.util.android.api.Callback<ApiTaskResponse<Void>> signUpCallback = new com.fenlazo.util.android.api.Callback<ApiTaskResponse<Void>>() {
        @Override
        public void onFinish() {
            // No implementation needed
        }

        @Override
        public void onError(Exception e) {
            showExceptionError(e);
        }

        @Override
        public void onSuccess(ApiTaskResponse<Void> response) {
            responseReceived = true;
            final int errorMessage;
            ResultCode result = response.resultCode;
            switch (result)
            {
                case RESULT_OK:
                    if(finishOnSuccess) {
                        // The confirm path returns result code 200 to the caller.
                        setResult(200, null);
                        finish();
                    }
                    else {
                        // responseReceived was set above, so this back press falls through to the
                        // default behaviour.
                        onBackPressed();
                    }
                    break;
                // Any other code keeps the screen open with the mapped message; since
                // responseReceived is now true, a later back leaves without another sign-up.
                default:
                    dismissProgressDialog();
                    errorMessage = ResultConverter.toMessageResource(response.resultCode);
                    showErrorMessage(errorMessage);
                    break;
            }
        }
    };

    /**
     * Sets finishOnSuccess before starting, so the shared callback finishes with a result on OK.
     */
    protected View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressDialog(getResources().getString(R.string.loading), null);
            finishOnSuccess = true;
            signUpManager.createSignUpTask(signUpCallback, true).start(new Void[0]);
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitSignUp();
        }
    };
}
