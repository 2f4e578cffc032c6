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
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;

import unnamed.AuthResult2;
import unnamed.BaseActivity;
import unnamed.EditorActionListener;
import unnamed.EmailChangeTask;
import unnamed.EmailValidator;
import unnamed.ResultCallback;
import unnamed.ResultCode;

public class ChangeEmail extends BaseActivity {
    private EditTextWithOption emailInput;
    private TextView errorView;
    private FontedButton saveButton;
    private FontedButton cancelButton;
	private String email;
    private String originalEmail;

    private EmailChangeTask.Handle emailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_email);

        Intent intent = getIntent();
        originalEmail = intent.getStringExtra("ChangeEmail.EXTRA_EMAIL_ID");

        saveButton = (FontedButton) findViewById(R.id.btnSave);
        saveButton.setEnabled(true);
        cancelButton = (FontedButton) findViewById(R.id.btnCancel);
        emailInput = (EditTextWithOption) findViewById(R.id.etNewEmail);
        InputFilter[] filters = new InputFilter[]{ new InputFilter.LengthFilter(256) };
        emailInput.setFilters(filters);
        emailInput.addTextChangedListener(emailWatcher);
        
        if(null != originalEmail) {
            emailInput.setValue(originalEmail);
        }

        errorView = (TextView)findViewById(R.id.tvError);
        errorView.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytics().emailChangeCancelled();
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retrieve new e-mail ID from input box
                email = emailInput.getText().toString().trim();

                if(!EmailValidator.isValidEmail(email)) {
                    showErrorMessage(R.string.invalid_email);
                } else {
                    showProgress(getResources().getString(R.string.changing_email_progress_dialog_text));
                    emailTask = new EmailChangeTask().changeEmail(email, changeCallback);
                }
            }
        });
        emailInput.setOnEditorActionListener(new EditorActionListener(saveButton));
    }

    @Override
    protected void cancelRequests() {
        super.cancelRequests();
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

    protected ResultCallback<AuthResult2<String>> changeCallback = new ResultCallback<AuthResult2<String>>() {
        @Override
        public void onResult(AuthResult2<String> result) {
            if (result.getResultCode() == ResultCode.RESULT_OK) {
                // Success!
                String newEmail = (String)result.getValue();
                if (newEmail != null) {
                    getAnalytics().emailChanged();
                    Intent intent = new Intent ();
                    
                    intent.putExtra("ChangeEmail.EXTRA_EMAIL_ID", newEmail);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                showResultError(result.getResultCode());
            }
            hideProgress();
        }

        @Override
        public void onError(Exception exception) {
            hideProgress();
            if(exception instanceof OperationException.InvalidParameter) {
                showErrorMessage(R.string.invalid_email);
            } else {
                showError(exception);
            }
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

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
