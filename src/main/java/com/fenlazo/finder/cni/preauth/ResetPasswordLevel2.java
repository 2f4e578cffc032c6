/*
 * Second reset step: the user types the temporary password sent to the number from the first step,
 * or asks for it again. The number arrives as EXTRA_PHONE_NUM and is shown in the title. Submit
 * builds an auth request from the number and the typed password and verifies it, while resend
 * repeats the first step's request. requestPending, set on each click, tells onResume whether the
 * progress dialog stays. On a verified password the number goes to ResetPasswordLevel3 and this
 * screen closes, and onDestroy cancels any request still held.
 */
package com.fenlazo.finder.cni.preauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.NoNetworkConnection;
import com.fenlazo.util.android.api.ResultCode;

import unnamed.PasswordResetService;

public class ResetPasswordLevel2 extends BaseScreen implements View.OnClickListener {

    /**
     * The caller must set the phone number under this key; onCreate reads it and formatPhoneNumber
     * shows it in the title.
     */
    public static final String EXTRA_PHONE_NUM = "ResetPasswordLevel2.EXTRA_PHONE_NUM";

    private TextView titleView;
    private TextView errorView;
    private EditTextWithOption tempPasswordField;
    private FontedButton submitButton, resendButton;
    private String phoneNumber;
    private PasswordResetService.SignInHandle submitRequest;
    private PasswordResetService.ResetHandle resendRequest;
    private PasswordResetService resetService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpasswordlevel2);

        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUM);
        titleView = (TextView)findViewById(R.id.tvtitleText);
        // reset_pswd_level2 is a format string whose argument is the formatted number.
        String titleText = getResources().getString(R.string.reset_pswd_level2, FormatUtil.formatPhoneNumber(phoneNumber));
        titleView.setText(titleText);
        errorView = (TextView)findViewById(R.id.tvErrorMsg);

        tempPasswordField = (EditTextWithOption) findViewById(R.id.ed_tempPswd);
        // Masks the typed characters of the temporary password.
        tempPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tempPasswordField.addTextChangedListener(passwordWatcher);

        submitButton = (FontedButton) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
        resendButton = (FontedButton) findViewById(R.id.btnResendTempPswd);
        resendButton.setOnClickListener(this);

        // The keyboard action on the password field triggers submitButton like a tap.
        tempPasswordField.setOnEditorActionListener(new EditorSubmitListener(submitButton));

        resetService = new PasswordResetService();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // If a request is not in progress
        if (!requestPending) dismissProgressDialog();
    }

    /**
     * Set to true on either click and back to false in resendListener.
     */
    private boolean requestPending = false;    // True while a request is in flight


    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.btnSubmit:
            // The flag and the dialog are set before the request starts, so both are in place when
            // its callback runs.
            requestPending = true;
            showProgressDialog(
                    getResources().getString(R.string.loading), null);
            // Request would be sent to server with phone nummber and Temporary password to verify          
            AuthRequestInfo resetRequest = PasswordResetService.createTemporaryPasswordRequest(
                    phoneNumber, tempPasswordField.getText().toString());
            submitRequest = resetService.verifyTemporaryPassword(submitListener, resetRequest);
            break;

        case R.id.btnResendTempPswd:
            requestPending = true;
            showProgressDialog(
                    getResources().getString(R.string.resend_password_progress_dialog_text), null);
            // This is the same service call as on the first screen, made with the number from the
            // intent, and its handle is kept for cancelRequests.
            resendRequest = resetService.requestTemporaryPassword(phoneNumber, resendListener);
            break;
        }
    }

    protected Callback<ResultCode> resendListener = new Callback<ResultCode>(){

        @Override
        public void onSuccess(ResultCode responseCode) {
            requestPending = false;
            dismissProgressDialog();
        }

        @Override
        public void onError(Exception ex) {
            requestPending = false;
            if (ex instanceof NoNetworkConnection) showExceptionError(ex);
            dismissProgressDialog();
        }

        @Override
        public void onCancel() {
            dismissProgressDialog();
            requestPending = false;
        }
    };

    protected Callback<ApiTaskResponse<AuthResultInfo>> submitListener = new Callback<ApiTaskResponse<AuthResultInfo>>() {

        @Override
        public void onSuccess(ApiTaskResponse<AuthResultInfo> result) {
            switch (result.resultCode) {
                case RESULT_OK:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ResetPasswordLevel3.class);
                //Passing phonenumber to activity by way of intent
                String phNo = getIntent().getStringExtra(ResetPasswordLevel2.EXTRA_PHONE_NUM);
                intent.putExtra(ResetPasswordLevel3.PHONENO_EXTRA, phNo);
                startActivity(intent);
                finish();
                break;

           default:
                // ResultConverter maps the failed code to the message shown in errorView.
                showError(ResultConverter.toMessageResource(result.resultCode));
                dismissProgressDialog();
                break;
            }
        }

        @Override
        public void onError(Exception ex) {
           // Only a lost connection is reported; other errors just close the dialog.
           if (ex instanceof NoNetworkConnection) showExceptionError(ex);
           dismissProgressDialog();
        }

        @Override
        public void onCancel() {
           dismissProgressDialog();
        }
    };

    public void showError(int resid) {
        showTextInView(resid, errorView);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    TextWatcher passwordWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        public void afterTextChanged(Editable s) {
            String passwordStr = tempPasswordField.getText().toString();

            boolean addr = true;
            // An empty field disables submit, and a single character enables it.
            if ("".equals(passwordStr)) {
                addr = false;
            }    

            submitButton.setEnabled(addr);
        }
    };

    @Override
    protected void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

    /**
     * Cancels whichever of the two requests is still held and clears its handle.
     */
    protected void cancelRequests() {
        if (submitRequest != null) {
            submitRequest.cancel(true);
            submitRequest = null;
        }
        if (resendRequest != null) {
            resendRequest.cancel(true);
            resendRequest = null;
        }
    }
}
