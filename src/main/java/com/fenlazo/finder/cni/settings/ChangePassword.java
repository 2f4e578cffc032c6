/*
 * Collects the current password, a new one and its confirmation, and submits them through
 * PasswordController. One shared TextWatcher enables the Save button while all three fields are
 * non-empty and disables it when any becomes empty. Save first compares the new password and its
 * confirmation locally and starts a request only when they match. The outcome returns through
 * resultCallback, which finishes with RESULT_OK or shows an error in errorText, and the request
 * handle is kept so onDestroy can cancel it.
 */
package com.fenlazo.finder.cni.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import unnamed.PasswordController;

public class ChangePassword extends BaseScreen {
    private EditTextWithOption currentPasswordField;
    private EditTextWithOption newPasswordField;
    private EditTextWithOption confirmPasswordField;
    private FontedButton saveButton;
    private FontedButton cancelButton;
    private TextView errorText;
    /**
     * Handle of the change request returned by changePassword, kept so onDestroy can cancel it;
     * null before the first submit.
     */
    private PasswordController.Request pendingRequest;
    private String newPasswordValue;
    private PasswordController passwordController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        currentPasswordField = (EditTextWithOption) findViewById(R.id.etCurrentPassword);
        currentPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        // All three fields share textWatcher, so an edit in any of them re-runs isFormFilled and
        // updates the Save button.
        currentPasswordField.addTextChangedListener(textWatcher);
        newPasswordField = (EditTextWithOption) findViewById(R.id.etNewPassword);
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordField.addTextChangedListener(textWatcher);
        confirmPasswordField = (EditTextWithOption) findViewById(R.id.etConfirmNewPassword);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField.addTextChangedListener(textWatcher);

        errorText = (TextView) findViewById(R.id.tvError);
        errorText.setVisibility(View.GONE);

        cancelButton = (FontedButton) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getAnalytics().trackEvent("ChangePassword", "Cancel", null);

                setResult(RESULT_CANCELED);
                ChangePassword.this.finish();
            }

        });
        saveButton = (FontedButton) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String oldPassword = currentPasswordField.getText().toString();
                newPasswordValue = newPasswordField.getText().toString();
                String confirmNewPassword = confirmPasswordField.getText().toString();

                // A mismatch is reported in errorText and no request is sent; the comparison is
                // exact, so "Abc" and "abc" do not match.
                if (!passwordsMatch(newPasswordValue, confirmNewPassword)) {
                    showError(R.string.passwords_not_match);
                } else {
                    showProgressDialog(getResources().getString(
                            R.string.change_password_progress_dialog_text), null);
                    // A fresh controller is built on each accepted tap, and its request replaces
                    // whatever handle pendingRequest held.
                    passwordController = new PasswordController();
                    pendingRequest = passwordController.changePassword(oldPassword,
                            newPasswordValue, confirmNewPassword, resultCallback);
                }
            }
        });
    }

    /**
     * Only the empty string counts as unfilled, so a field holding a single space passes; for
     * example "old", "", "x" gives false.
     */
    protected boolean isFormFilled() {
        String currentPassword = currentPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String confirmedPassword = confirmPasswordField.getText().toString();
        return !(currentPassword.equals("") || newPassword.equals("") || confirmedPassword.equals(""));
    }

    /**
     * The progress dialog opened by Save is dismissed on every path; any code other than RESULT_OK
     * is turned into a message resource and the screen stays open for another try.
     */
    protected Callback<ResultCode> resultCallback = new Callback<ResultCode>() {

        @Override
        public void onSuccess(ResultCode result) {
            dismissProgressDialog();

            switch (result) {
            case RESULT_OK:
                getAnalytics().trackEvent("ChangePassword", "Success", null);

                setResult(RESULT_OK, null);
                ChangePassword.this.finish();
                break;
            default:
                showError(ResultConverter.toMessageResource(result));
                dismissProgressDialog();
                break;
            }

        }

        @Override
        public void onError(Exception ex) {
            showExceptionError(ex);
            dismissProgressDialog();
        }
    };

    protected TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // While the form is complete, the confirm field's editor action goes to an
            // EditorSubmitListener built around saveButton; the listener is removed again as soon
            // as any field is empty.
            if (ChangePassword.this.isFormFilled()) {
                saveButton.setEnabled(true);
                confirmPasswordField
                        .setOnEditorActionListener(new EditorSubmitListener(saveButton));
            } else {
                saveButton.setEnabled(false);
                confirmPasswordField.setOnEditorActionListener(null);
            }
        }
    };

    public void showError(int errorResource) {

        showTextInView(errorResource, errorText);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Asks any request still held to cancel when the screen is destroyed, then drops the
        // handle.
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
            pendingRequest = null;
        }
    }

    public boolean passwordsMatch(String newPassword, String confirmedPassword) {
        return newPassword.equals(confirmedPassword);
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onBackPressed() {
        // Back finishes without calling setResult, so unless a result was set earlier the caller
        // receives Android's default RESULT_CANCELED.
        ChangePassword.this.finish();
    }

}
