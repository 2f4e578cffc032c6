package com.fenlazo.finder.cni.preauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.settings.AppSettings;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.util.android.api.NoNetworkConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DialogHelper;
import unnamed.AuthRequestFactory;
import unnamed.AuthService2;
import unnamed.ErrorMessages;
import unnamed.AppPrefs;
import unnamed.BaseActivity2;
import unnamed.EditorActionListener;
import unnamed.EmailValidator;
import unnamed.TaskRunner;
import unnamed.SavedCredentials;
import unnamed.AuthResult2;
import unnamed.ResultCallback;
import unnamed.ResultCode;
import unnamed.StorageHelper;

/**
 * Account Setup view - asks for e-mail and password
 */
public class SignUpDetails extends BaseActivity2 {

    /**
     * Views stay null until initViews runs from onCreate.
     */
    private EditTextWithOption emailField;
    private EditTextWithOption passwordField;
    private TextView errorMessageView;
    private FontedButton signUpButton;
    private TextView termsView;
    private AuthService2.SignUpRequestTask signUpRequest;

    private AuthService2.SignUpTask verifyRequest;

    private String password;
    private String email;
    private AuthRequestFactory.AuthRequestTask authRequest;
    private AuthRequestFactory authRequestFactory;
    private AuthService2 authService;

    /**
     * Stays -1 until showError(Exception) stores the message id for the failure.
     */
    private int errorCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signupdetails);
        initViews();
    }

    private void initViews() {
        List<Callable<Void>> callables = createTermsCallables();
        termsView = (TextView)findViewById(R.id.tvTermsMsg);
        // The two flags line up with the two callables from createTermsCallables, one per link, in
        // the same order.
        TaskRunner.attachLinks(termsView, callables, new boolean[]{false, false});

        authService = new AuthService2();
        authRequestFactory = new AuthRequestFactory();
        errorMessageView = (TextView)findViewById(R.id.tvSignUpDetailsErrorMsg);
        signUpButton = (FontedButton)findViewById(R.id.btnSignUpInSignUpdetails);
        // The listener reads passwordField, which is only assigned below; that works because a
        // click can only come after initViews has returned.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous attempt's error so only the result of this attempt is shown.
                if (errorMessageView.getVisibility() == View.VISIBLE) {
                    errorMessageView.setVisibility(View.GONE);
                }
                // Both values are trimmed, so leading and trailing spaces never reach the service
                // or the stored prefs.
                password = passwordField.getText().toString().trim();
                email = emailField.getText().toString().trim();
                // Only the e-mail is checked here; an empty password still goes to the service.
                if (!EmailValidator.isValidEmail(email)) {
                    showError(R.string.invalid_email);
                    return;
                }
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                // Shared with the base activity; reset again when authentication finishes.
                requestStartTime = SystemClock.elapsedRealtime();
                showProgress(getResources().getString(R.string.sign_up_progress_dialog_text));
                // Only the password goes to signUp; the e-mail is stored later in submitSignUp
                // after RESULT_OK.
                signUpRequest = authService.signUp(password, signUpCallback);
            }
        });

        passwordField = (EditTextWithOption)findViewById(R.id.etPassword);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] filtersPass = new InputFilter[1];
        // Limits typed input to 255 characters for the password and 256 for the e-mail.
        filtersPass[0] = new InputFilter.LengthFilter(255);
        passwordField.setFilters(filtersPass);

        emailField = (EditTextWithOption)findViewById(R.id.etEmail);
        InputFilter[] filtersMail = new InputFilter[1];
        filtersMail[0] = new InputFilter.LengthFilter(256);
        emailField.setFilters(filtersMail);
        emailField.setOnEditorActionListener(new EditorActionListener(signUpButton));
        emailField.setSelectAllOnFocus(true);

        //check if we have already saved the e-mail prior, and if so, prefill email field automatically
        final String savedEmail = SavedCredentials.getEmail(this);
        // With no saved e-mail the field is left empty.
        if (savedEmail != null) {
            emailField.setPrefilledText(savedEmail);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears a progress dialog still open from before the pause, such as the one left showing
        // when submitSignUp opens SignUpFinish.
        dismissProgress();
    }

    /**
     * On RESULT_OK the progress dialog stays up while submitSignUp continues; any other code shows
     * its message and closes the dialog.
     */
    private ResultCallback<ResultCode> signUpCallback = new ResultCallback<ResultCode>() {
        @Override
        public void onResult(ResultCode result) {
            switch (result){
            case RESULT_OK:
                submitSignUp();
                break;

            default:
                showError(ErrorMessages.getMessageId(result));
                dismissProgress();
            }
        }

        @Override
        public void onError(Exception exception) {
            dismissProgress();
            if(exception instanceof NoNetworkConnection) {
                showNoNetworkError(exception);
            } else {
                showError(exception);
            }
        }
    };

    /**
     * A storage failure for the password shows a dialog but does not stop the flow: the e-mail is
     * still saved and the next step still starts.
     */
    private void submitSignUp() {
        try {
            AppPrefs.setPassword(this, password);
        } catch (StorageHelper.StorageException e) {
            DialogHelper.showStorageErrorDialog(this);
        }
        AppPrefs.setEmail(this, email);
        // With auto-auth, the stored phone number and verification code are sent straight away;
        // otherwise SignUpFinish asks the user for the code.
        if(AuthService2.isAutoAuthEnabled()) {
            String verificationCode = AppPrefs.getVerificationCode(this);
            AuthRequestInfo requestData = AuthService2.createAuthRequestInfo(AppPrefs.getPhoneNumber(this), verificationCode);
            authRequest = authRequestFactory.createRequest(authCallback, requestData);
            authRequest.start();
        } else {
            Intent intent = new Intent();
            intent.setClass(SignUpDetails.this, SignUpFinish.class);
            startActivity(intent);
        }
    }

    /**
     * RESULT_OK returns before dismissProgress, so the dialog stays up until finishCallback; every
     * other code closes it.
     */
    private ResultCallback<AuthResult2<AuthResultInfo>> authCallback = new ResultCallback<AuthResult2<AuthResultInfo>>() {
        @Override
        public void onResult(AuthResult2<AuthResultInfo> result) {
            switch(result.getResultCode()){
            case RESULT_OK:
                verifyRequest = authService.authenticate(SignUpDetails.this, finishCallback);
                return;

            case SEND_VERIFICATION_CODE_FAIL :
                Intent intent = Navigator.createIntent(SignUpDetails.this,
                        "SIGN_UP");
                // The message id travels to the restarted sign-up screen under this extra key.
                intent.putExtra("SignUp.EXTRA_ERRMSG", ErrorMessages.getMessageId(result.getResultCode()));
                startActivity(intent);
                break;
            default:
                showError(ErrorMessages.getMessageId(result.getResultCode()));
                break;
            }
            dismissProgress();
        }

        @Override
        public void onError(Exception exception) {
            dismissProgress();
            if(exception instanceof NoNetworkConnection) {
                showNoNetworkError(exception);
            } else {
                showError(exception);
            }
        }
    };


    private ResultCallback<AuthResult2<AuthResultInfo>> finishCallback = new ResultCallback<AuthResult2<AuthResultInfo>>() {
        @Override
        public void onResult(AuthResult2<AuthResultInfo> result) {
            dismissProgress();
            switch(result.getResultCode()) {
            case RESULT_OK:
                // Log time spent on credentials.
                long startTime = AppPrefs.getCredentialsStartTime(SignUpDetails.this);
                // -1 marks "no start time recorded"; resetting it to -1 after tracking means the
                // time is sent only once. Example: start 10000, now 25000, so 15000 ms is logged.
                if (startTime != -1) {
                    long timeMillis = SystemClock.elapsedRealtime() - startTime;
                    getAnalytics().track();
                    getAnalytics().setElapsedTime(timeMillis);
                    getAnalytics().flush();
                    AppPrefs.setCredentialsStartTime(SignUpDetails.this, -1);
                }

                // Restarts the timer for the next step.
                requestStartTime = SystemClock.elapsedRealtime();
                if (AuthService2.isAutoAuthEnabled()) {
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = Navigator.createIntent(SignUpDetails.this,
                                    "AUTH_SUCCESS");
                            startActivity(intent);
                            finish();
                        }
                    };
                    // Navigation and finish are handed to the dialog as its action instead of
                    // running here.
                    showMessageDialog(SignUpDetails.this, R.string.registration_succeeded_dialog_title, R.string.registration_succeeded_dialog, action);
                } else {
                    finish();
                }
                break;
            default:
                // On failure this activity is not finished, so it stays below the restarted
                // sign-up screen.
                Intent intent = Navigator.createIntent(SignUpDetails.this,
                        "SIGN_UP");
                intent.putExtra("SignUp.EXTRA_ERRMSG", ErrorMessages.getMessageId(result.getResultCode()));
                startActivity(intent);
            }
        }

        @Override
        public void onError(Exception exception) {
            dismissProgress();
            if(exception instanceof NoNetworkConnection) {
                showNoNetworkError(exception);
            } else {
                showError(exception);
            }
        }
    };

    /**
     * Whatever happens with the message, the runnable closes the progress dialog.
     */
    private void showError(int errMsgId) {
        showErrorMessage(errMsgId, errorMessageView, new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                }
        );
    }

    private void showError(Exception exception) {
        errorCode = getErrorMessageId(exception);
        showErrorMessage(errorCode, errorMessageView, new Runnable(){
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Prepare the Callable tasks attached to the terms message.
     */
    protected List<Callable<Void>> createTermsCallables() {
        // Order matters: index 0 opens the terms of service and index 1 the privacy policy,
        // matching the link order in termsView.
        final List<Callable<Void>> callables = new ArrayList<Callable<Void>>();
        callables.add(new Callable<Void>(){

            @Override
            public Void call() throws Exception {
                AppSettings.showTermsOfService(SignUpDetails.this);
                return null;
            }
        });
        callables.add(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                AppSettings.showPrivacyPolicy(SignUpDetails.this);
                return null;
            }

        });
        return callables;
    }

    @Override
    protected void cancelPendingTasks() {
        super.cancelPendingTasks();
        if(signUpRequest != null) {
            signUpRequest.cancel(true);
            signUpRequest = null;
        }
        if(authRequest != null){
            authRequest.cancel(true);
            authRequest = null;
        }
        if(verifyRequest != null){
        	verifyRequest.cancel(true);
        	verifyRequest = null;
        }
    }
}
