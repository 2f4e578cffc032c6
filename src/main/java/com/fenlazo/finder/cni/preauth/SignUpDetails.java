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
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.api.SignInManager;
import com.fenlazo.finder.cni.api.SignUpManager;
import com.fenlazo.finder.cni.settings.AppSettings;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.finder.cni.util.NavigationLinkUtil;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.NoNetworkConnection;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Crypt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AuthService2;

/**
 * Account Setup view - asks for e-mail and password
 */
public class SignUpDetails extends Dialogs {

    /**
     * Views stay null until initViews runs from onCreate.
     */
    private EditTextWithOption emailField;
    private EditTextWithOption passwordField;
    private TextView errorMessageView;
    private FontedButton signUpButton;
    private TextView termsView;
    private AuthService2.SignUpRequestTask signUpRequest;

    private SignUpManager.SignUpApiTask verifyRequest;

    private String password;
    private String email;
    private SignInManager.SignInApiTask authRequest;
    private AuthService2 authService;

    /**
     * Stays -1 until showError(Exception) stores the message id for the failure.
     */
    private int errorCode = -1;
    private long requestStartTime = -1;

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
        NavigationLinkUtil.setClickableSpans(termsView, callables, new boolean[]{false, false});

        authService = new AuthService2();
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
                if (!DeviceUtils.EMAIL_PATTERN.matcher(email).matches()) {
                    showError(R.string.invalid_email);
                    return;
                }
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                // Shared with the base activity; reset again when authentication finishes.
                requestStartTime = SystemClock.elapsedRealtime();
                showProgressDialog(getResources().getString(R.string.sign_up_progress_dialog_text), null);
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
        emailField.setOnEditorActionListener(new EditorSubmitListener(signUpButton));
        emailField.setSelectAllOnFocus(true);

        //check if we have already saved the e-mail prior, and if so, prefill email field automatically
        final String savedEmail = dataStore.getEmail();
        // With no saved e-mail the field is left empty.
        if (savedEmail != null) {
            emailField.setText(savedEmail);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears a progress dialog still open from before the pause, such as the one left showing
        // when submitSignUp opens SignUpFinish.
        dismissProgressDialog();
    }

    /**
     * On RESULT_OK the progress dialog stays up while submitSignUp continues; any other code shows
     * its message and closes the dialog.
     */
    private Callback<ResultCode> signUpCallback = new Callback<ResultCode>() {
        @Override
        public void onSuccess(ResultCode result) {
            switch (result){
            case RESULT_OK:
                submitSignUp();
                break;

            default:
                showError(ResultConverter.toMessageResource(result));
                dismissProgressDialog();
            }
        }

        @Override
        public void onError(Exception exception) {
            dismissProgressDialog();
            if(exception instanceof NoNetworkConnection) {
                showExceptionError(exception);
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
            dataStore.savePassword(password);
        } catch (Crypt.CannotEncrypt e) {
            showErrorMessage(R.string.cannot_save_password);
        }
        dataStore.setEmail(email);
        // With auto-auth, the stored phone number and verification code are sent straight away;
        // otherwise SignUpFinish asks the user for the code.
        if(AuthService2.isAutoAuthEnabled()) {
            String verificationCode = dataStore.getSignupVerifyCode();
            AuthRequestInfo requestData = AuthService2.createAuthRequestInfo(dataStore.getPhoneNumber(), verificationCode);
            authRequest = SignInManager.signIn(authCallback, requestData);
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
    private Callback<ApiTaskResponse<AuthResultInfo>> authCallback = new Callback<ApiTaskResponse<AuthResultInfo>>() {
        @Override
        public void onSuccess(ApiTaskResponse<AuthResultInfo> result) {
            switch(result.resultCode){
            case RESULT_OK:
                verifyRequest = authService.authenticate(SignUpDetails.this, finishCallback);
                return;

            case SEND_VERIFICATION_CODE_FAIL :
                Intent intent = Navigator.createIntent(SignUpDetails.this,
                        "SIGN_UP");
                // The message id travels to the restarted sign-up screen under this extra key.
                intent.putExtra("SignUp.EXTRA_ERRMSG", ResultConverter.toMessageResource(result.resultCode));
                startActivity(intent);
                break;
            default:
                showError(ResultConverter.toMessageResource(result.resultCode));
                break;
            }
            dismissProgressDialog();
        }

        @Override
        public void onError(Exception exception) {
            dismissProgressDialog();
            if(exception instanceof NoNetworkConnection) {
                showExceptionError(exception);
            } else {
                showError(exception);
            }
        }
    };


    private Callback<ApiTaskResponse<AuthResultInfo>> finishCallback = new Callback<ApiTaskResponse<AuthResultInfo>>() {
        @Override
        public void onSuccess(ApiTaskResponse<AuthResultInfo> result) {
            dismissProgressDialog();
            switch(result.resultCode) {
            case RESULT_OK:
                // Log time spent on credentials.
                long startTime = dataStore.getMiscLong("_SIGN_UP_START_TIMESTAMP");
                // -1 marks "no start time recorded"; resetting it to -1 after tracking means the
                // time is sent only once. Example: start 10000, now 25000, so 15000 ms is logged.
                if (startTime != -1) {
                    long timeMillis = SystemClock.elapsedRealtime() - startTime;
                    analytics.trackTiming("Sign Up", timeMillis, "Credentials", null);
                    dataStore.setSignUpStartTimestamp(-1);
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
                    showDialog(R.string.registration_succeeded_dialog_title, R.string.registration_succeeded_dialog, action);
                } else {
                    finish();
                }
                break;
            default:
                // On failure this activity is not finished, so it stays below the restarted
                // sign-up screen.
                Intent intent = Navigator.createIntent(SignUpDetails.this,
                        "SIGN_UP");
                intent.putExtra("SignUp.EXTRA_ERRMSG", ResultConverter.toMessageResource(result.resultCode));
                startActivity(intent);
            }
        }

        @Override
        public void onError(Exception exception) {
            dismissProgressDialog();
            if(exception instanceof NoNetworkConnection) {
                showExceptionError(exception);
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
                        dismissProgressDialog();
                    }
                }
        );
    }

    private void showError(Exception exception) {
        errorCode = ResultConverter.toMessageResource(ResultConverter.toResultCode(exception));
        showErrorMessage(errorCode, errorMessageView, new Runnable(){
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    /** Shows the message in view, then runs action on the main thread. */
    private void showErrorMessage(int errMsgId, TextView view, Runnable action) {
        showTextInView(errMsgId, view);
        runOnUiThread(action);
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
                AppSettings.openTermsOfService(SignUpDetails.this);
                return null;
            }
        });
        callables.add(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                AppSettings.openPrivacyPolicy(SignUpDetails.this);
                return null;
            }

        });
        return callables;
    }

    @Override
    protected void onDestroy() {
        cancelPendingTasks();
        super.onDestroy();
    }

    protected void cancelPendingTasks() {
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
