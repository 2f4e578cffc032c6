/*
 * Lets the user replace an account e-mail address. The field is prefilled from an intent extra,
 * and Save is enabled only while the field has text. Pressing Save checks the trimmed entry
 * against a pattern before starting an update request. The callback returns the server's address
 * to the caller as a result extra and finishes, or shows an error; Cancel returns a cancelled
 * result. The running request is kept so it can be cancelled when the screen is destroyed.
 */
package com.fenlazo.finder.cni.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.cni.api.EmailManager;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

public class ChangeEmail extends BaseScreen {
    private EditTextWithOption emailInput;
    private TextView errorView;
    private FontedButton saveButton;
    private FontedButton cancelButton;
	private String email;
    private String originalEmail;

    private EmailManager.EmailApiTask emailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_email);

        Intent intent = getIntent();
        // The same extra key carries the new address back in the result intent.
        originalEmail = intent.getStringExtra("ChangeEmail.EXTRA_EMAIL_ID");

        saveButton = (FontedButton) findViewById(R.id.btnSave);
        saveButton.setEnabled(true);
        cancelButton = (FontedButton) findViewById(R.id.btnCancel);
        emailInput = (EditTextWithOption) findViewById(R.id.etNewEmail);
        // Input is capped at 256 characters as it is typed.
        InputFilter[] filters = new InputFilter[]{ new InputFilter.LengthFilter(256) };
        emailInput.setFilters(filters);
        emailInput.addTextChangedListener(emailWatcher);
        
        if(null != originalEmail) {
            // Setting the text runs emailWatcher, which sets Save's enabled state from the
            // prefilled value.
            emailInput.setText(originalEmail);
        }

        errorView = (TextView)findViewById(R.id.tvError);
        errorView.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytics().trackEvent("ChangeEmail", "Cancelled", null);
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retrieve new e-mail ID from input box
                email = emailInput.getText().toString().trim();

                // The entry is trimmed before matching, so surrounding spaces don't fail
                // validation and aren't sent.
                if(!DeviceUtils.EMAIL_PATTERN.matcher(email).matches()) {
                    showErrorMessage(R.string.invalid_email);
                } else {
                    showProgressDialog(getResources().getString(R.string.changing_email_progress_dialog_text), null);
                    // The task is kept so onDestroy can cancel a request still in flight.
                    emailTask = new EmailManager().updateEmail(email, changeCallback);
                }
            }
        });
        // The keyboard's submit action goes to the Save button, so it runs the same validation.
        emailInput.setOnEditorActionListener(new EditorSubmitListener(saveButton));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != emailTask) {
            emailTask.cancel(true);
            emailTask = null;
        }
    }
    
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected Callback<ApiTaskResponse<String>> changeCallback = new Callback<ApiTaskResponse<String>>() {
        @Override
        public void onSuccess(ApiTaskResponse<String> result) {
            // The screen only finishes when the server also returns the new address; otherwise it
            // stays open with the progress dismissed.
            if (result.resultCode == ResultCode.RESULT_OK) {
                // Success!
                String newEmail = result.data;
                if (newEmail != null) {
                    getAnalytics().trackEvent("ChangeEmail", "Changed", null);
                    Intent intent = new Intent ();
                    
                    intent.putExtra("ChangeEmail.EXTRA_EMAIL_ID", newEmail);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                showResultCodeError(result.resultCode);
            }
            dismissProgressDialog();
        }

        @Override
        public void onError(Exception exception) {
            dismissProgressDialog();
            // A server rejection of the address shows the same message as a local pattern failure.
            if(exception instanceof OperationException.InvalidParameter) {
                showErrorMessage(R.string.invalid_email);
            } else {
                showExceptionError(exception);
            }
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // Reads the field itself rather than the Editable, disabling Save whenever the field is
        // empty.
        @Override
        public void afterTextChanged(Editable s) {
            String entry = emailInput.getText().toString();
            if(entry != null && entry.length() > 0) {
                saveButton.setEnabled(true);
            } else {


                saveButton.setEnabled(false);
            }
        }
    };
}
