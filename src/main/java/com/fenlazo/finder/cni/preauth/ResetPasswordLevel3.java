/*
 * Final reset step: the user enters a new password twice and saves it for the number passed in
 * PHONENO_EXTRA. The save button is enabled only while both fields have text. Its click trims and
 * compares the two, and only a matching pair is sent through saveNewPassword, with the handle kept
 * for cancellation. A RESULT_OK reply tracks a success event and leaves through the navigator's
 * AUTH_SUCCESS destination; other codes show a message and close the progress dialog.
 */
package com.fenlazo.finder.cni.preauth;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.NoNetworkConnection;

import unnamed.PasswordResetService;

public class ResetPasswordLevel3 extends BaseScreen {

    /**
     * The previous step passes the phone number under this key; it is read only when the save
     * button is clicked.
     */
    public static final String PHONENO_EXTRA = "ResetPasswordLevel3.EXTRA_PHONE_NUM";
   
    private PasswordResetService resetService;
    private TextView errorView;

    private EditTextWithOption passwordField;
    private EditTextWithOption confirmPasswordField;
    private FontedButton saveButton;

    private PasswordResetService.SaveHandle saveRequest;
    private boolean requestPending = false;
    /**
     * Holds SystemClock.elapsedRealtime() at the last save click, and -1 before any click.
     */
    private long requestStartTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpasswordlevel3);

        passwordField = (EditTextWithOption) findViewById(R.id.ed_password);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordField.addTextChangedListener(passwordWatcher);

        confirmPasswordField = (EditTextWithOption) findViewById(R.id.ed_confirm_password);
        confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Both fields share one watcher, so a change in either one rechecks the pair.
        confirmPasswordField.addTextChangedListener(passwordWatcher);
        
        errorView = (TextView)findViewById(R.id.tvErrorMsg);
        resetService = new PasswordResetService();

        saveButton  = (FontedButton) findViewById(R.id.btnSavePswdAndLogin);
        saveButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the intent at click time rather than kept in a field.
                Intent intent = getIntent();
                String phoneNo = intent.getStringExtra(ResetPasswordLevel3.PHONENO_EXTRA);
                String password =  passwordField.getText().toString().trim();
                String confirmPassword = confirmPasswordField.getText().toString().trim();

                // Display error in case user has entered different password in both the fields
                if (!password.equals(confirmPassword)) {
                    // User must enter matching passwords;
                    showError(R.string.passwords_not_match);
                } else {
                    // The flag is set before the request starts, so onResume keeps the dialog
                    // while it runs.
                    requestPending = true;
                    requestStartTime = SystemClock.elapsedRealtime();
                    showProgressDialog(
                           getResources().getString(R.string.loading), null);
                    // Call to server is made with phone number and password to add new password for user

                    AuthRequestInfo resetRequest = PasswordResetService.createNewPasswordRequest(phoneNo, password);
                    saveRequest = resetService.saveNewPassword(saveListener, resetRequest);
                }
            }
        });
    
        // The keyboard action on the confirmation field acts as a tap on save.
        confirmPasswordField.setOnEditorActionListener(new EditorSubmitListener(saveButton));
    }


    /**
     * Checks the raw, untrimmed text, so "a" and "a " both count as filled; the click compares
     * trimmed values, so "abc " and "abc" match there.
     */
    protected boolean passwordsFilled() {
        String password =  passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        return (!password.equals("") && !confirmPassword.equals(""));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // If a request is not in progress
        if (!requestPending) {
            dismissProgressDialog();
        }
    }

    public void showError(int resid) {
        showTextInView(resid, errorView);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    protected Callback<ApiTaskResponse<AuthResultInfo>> saveListener = new Callback<ApiTaskResponse<AuthResultInfo>>(){
        @Override
        public void onSuccess(ApiTaskResponse<AuthResultInfo> result) {
            requestPending = false;
            
            if (saveButton != null) {
            }
            switch (result.resultCode) {
            // return rather than break skips the dismissProgressDialog below, since the activity
            // finishes right after starting the next screen.
            case RESULT_OK:
                analytics.trackButtonEvent("Reset Password", "App Event", "reset_password_success");
                Intent intent = Navigator.createIntent(ResetPasswordLevel3.this, "AUTH_SUCCESS");
                startActivity(intent);
                finish();
                return;
            case CANNOT_WRITE_PASSWORD:
                // This code uses the inherited showErrorMessage rather than showError; every other
                // failure is mapped through ResultConverter into errorView.
                showErrorMessage(R.string.cannot_save_password);
                break;

            default:
                showError(ResultConverter.toMessageResource(result.resultCode));
                break;
            }

            dismissProgressDialog();
        }

        @Override
        public void onError(Exception ex) {
            requestPending = false;
            // Only a lost connection is reported to the user; other errors just end the wait.
            if (ex instanceof NoNetworkConnection) showExceptionError(ex);
            dismissProgressDialog();
        }

        @Override
        public void onCancel() {
            requestPending = false;
            dismissProgressDialog();
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        public void afterTextChanged(Editable s) {
            boolean fieldsEntered = passwordsFilled();

            saveButton.setEnabled(fieldsEntered);
        }
    };

    @Override
    protected void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

    /**
     * Cancels the save still held and clears its handle; onDestroy calls it before the base
     * teardown.
     */
    protected void cancelRequests() {
        if (saveRequest != null) {
            saveRequest.cancel(true);
            saveRequest = null;
        }
    }
}
