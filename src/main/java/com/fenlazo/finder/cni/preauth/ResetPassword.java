/*
 * First step of the password reset: the user enters a phone number and asks for a temporary
 * password to be sent to it. onCreate prefills the field from the launching intent or stored
 * values, and the send button is enabled only while the field has text. The click normalizes the
 * number and starts the request, keeping its handle so onDestroy can cancel it. On RESULT_OK the
 * normalized number is passed to ResetPasswordLevel2 and this screen closes; any other outcome
 * shows an error text.
 */
package com.fenlazo.finder.cni.preauth;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.NoNetworkConnection;
import com.fenlazo.util.android.api.ResultCode;

import unnamed.PasswordResetService;

public class ResetPassword extends BaseScreen {
    private TextView errorMessage;
    private EditTextWithOption phoneField;

    private String phoneNumber = null;
    private FontedButton sendButton;

    /**
     * Handle of the request in flight, null when there is none; cancelRequests uses it.
     */
    private PasswordResetService.ResetHandle requestHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpasswordlevel1);
        phoneField = (EditTextWithOption) findViewById(R.id.ed_phone);
        // The formatting watcher inserts separators while typing; phoneWatcher then only checks
        // whether the field is empty.
        phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        phoneField.addTextChangedListener(phoneWatcher);

        errorMessage = (TextView) findViewById(R.id.tvErrorMsg);
        sendButton = (FontedButton) findViewById(R.id.btnSendTempPswd);
        sendButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNo = phoneField.getText().toString().trim();

                clearError();
                // normalizePhone marks a number it cannot use with "?", which is checked next, so
                // only a normalized value is sent and later passed on.
                phoneNumber = com.fenlazo.util.android.FormatUtil.normalizePhone(phoneNo);

                if (phoneNumber.equals("?")) {
                    showError(R.string.invalid_number);
                } else {
                    showProgressDialog(
                            getResources().getString(R.string.send_password_progress_dialog_text), null
                    );
                    requestHandle = new PasswordResetService().requestTemporaryPassword(phoneNumber, resetListener);
                }
            }
        });

        // Prefill sources are tried in order: the intent extra, then dataStore.getPhoneNumber(),
        // then dataStore.getAccountMdn(). Setting the text fires phoneWatcher, so a prefilled
        // number enables the send button.
        phoneNumber = getIntent().getStringExtra("ResetPassword.PHONENO_EXTRA");
        if (phoneNumber == null)
            phoneNumber = dataStore.getPhoneNumber();
        if (phoneNumber == null)
            phoneNumber = dataStore.getAccountMdn();
        if (phoneNumber != null)
            phoneField.setText(FormatUtil.formatPhoneNumber(phoneNumber));

        phoneField.setOnEditorActionListener(new EditorSubmitListener(sendButton));
    }

    private void clearError() {
        runOnUiThread(new ClearErrorMessage(this, errorMessage));
    }

    public void showError(int resid) {
       showTextInView(resid, errorMessage);
    }

    protected Callback<ResultCode> resetListener = new Callback<ResultCode>() {

        @Override
        public void onSuccess(ResultCode responseCode) {
            // Only RESULT_OK moves on; every other code shows the same send-failure text.
            switch (responseCode) {
                case RESULT_OK:
                    // Launch next stage
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ResetPasswordLevel2.class);
                    intent.putExtra(ResetPasswordLevel2.EXTRA_PHONE_NUM, phoneNumber);
                    startActivity(intent);
                    finish();
                    break;

                default:
                    showError(R.string.unable_to_send_tmppass);
                    dismissProgressDialog();
                    break;
            }
        }

        @Override
        public void onError(Exception ex) {
            dismissProgressDialog();
            // Only a lost connection gets the extra exception message, and every error also shows
            // the send-failure text.
            if (ex instanceof NoNetworkConnection) showExceptionError(ex);
            showError(R.string.unable_to_send_tmppass);
        }

        @Override
        public void onCancel() {
            dismissProgressDialog();
            showError(R.string.unable_to_send_tmppass);
        }
    };

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    TextWatcher phoneWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }

        public void afterTextChanged(Editable s) {
            String phoneStr = phoneField.getText().toString();

            boolean fieldsEntered = true;
            // The untrimmed text is compared, so a field holding only spaces still enables the
            // button; the click trims it before normalizing.
            if ("".equals(phoneStr)) {
                fieldsEntered = false;
            }

            sendButton.setEnabled(fieldsEntered);
        }
    };

    @Override
    protected void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

    /**
     * Cancels the pending request and clears the handle, so a second call does nothing.
     */
    protected void cancelRequests() {
        // Cancel any request still in flight
        if (requestHandle != null) {
            requestHandle.cancel(true);
            requestHandle = null;
        }
    }
}
