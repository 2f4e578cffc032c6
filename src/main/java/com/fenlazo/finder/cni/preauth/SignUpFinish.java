package com.fenlazo.finder.cni.preauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.SMSIncomingSnooper;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.api.SignInManager;
import com.fenlazo.finder.cni.api.SignUpManager;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.NoNetworkConnection;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Conf;

import unnamed.AuthService2;

/**
 * Enter verification code view.
 */
public class SignUpFinish extends Dialogs{

    /**
     * The entry views stay null until the handler swaps in the entry layout; code below checks for
     * null before using them.
     */
    private EditTextWithOption codeField;
    private FontedButton resendButton;
    private FontedButton submitButton;
    private TextView titleView;
    private TextView errorMessageView;
    private AuthService2 authService;
    private AuthService2.VerificationTask resendRequest;

    private SignUpManager.SignUpApiTask verifyRequest;

    private String code;
    private SignInManager.SignInApiTask authRequest;

    /**
     * Snooper state saved when the SMS receiver is registered and restored when it is removed.
     */
    private boolean smsSnooping;

    // Listen to incoming SMS
    private BroadcastReceiver smsReceiver = null;

    private int errorCode = -1;
    private long requestStartTime = -1;

    /**
     * Shows the verification code entry view once the configured wait time has passed.
     */
    private Handler handler = new Handler() {
        // After the configured wait, replaces the waiting layout with the code entry layout. The
        // errorMessageView null check makes setupViews run only once.
        @Override
        public void handleMessage(Message msg) {
            // Remove the waiting view
            switch (msg.what) {
                case 0:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(errorMessageView == null){
                                setContentView(R.layout.signup_handle_verification);
                                setupViews();
                            }
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_wait_verification);
        // A what of 0 is the only message the handler acts on.
        Message msg = new Message();
        msg.what = 0;
        long delay = Conf.getLong("SMS_VERIFICATION_CODE_WAIT_MILLIS");
        handler.sendMessageDelayed(msg, delay);
        authService = new AuthService2();

        // With a code already stored, verification starts while the waiting layout is still shown.
        autoFillCode();

    }

    private void setupViews(){
        String prettyPhoneNumber = FormatUtil.formatPhoneNumber(dataStore.getPhoneNumber());
        titleView = (TextView)findViewById(R.id.tvtitleText);
        titleView.setText(getResources().getString(R.string.sign_up_finish_top_text, prettyPhoneNumber));

        errorMessageView = (TextView)findViewById(R.id.tvErrorMsg);

        submitButton = (FontedButton)findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(clickListener);

        resendButton = (FontedButton)findViewById(R.id.btnResend);
        resendButton.setOnClickListener(clickListener);

        codeField = (EditTextWithOption)findViewById(R.id.etTmpPass);
        // The submit button is enabled only while the field holds text.
        codeField.addTextChangedListener(codeWatcher);
        codeField.setOnEditorActionListener(new EditorSubmitListener(submitButton));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            // The phone number is read from prefs on every click, so a number changed elsewhere is
            // the one used.
            String phoneNumber = dataStore.getPhoneNumber();
            switch(v.getId()){
            case R.id.btnSubmit:
                // The code is sent as typed, without trimming.
                code = codeField.getText().toString();
                requestStartTime = SystemClock.elapsedRealtime();

                showProgressDialog(getResources().getString(R.string.verify_progress_dialog_text), null);
                verifyCode(phoneNumber);
                break;
            case R.id.btnResend:
                showProgressDialog(getResources().getString(R.string.resend_verification_code_progress_dialog_text), null);
                resendRequest = authService.resendVerificationCode(phoneNumber, resendCallback);
                break;
            }
        }
    };

    /**
     * Closes the progress dialog first in every case; only a failure shows an error.
     */
    private Callback<ResultCode> resendCallback = new Callback<ResultCode>() {
        @Override
        public void onSuccess(ResultCode result) {
            dismissProgressDialog();

            switch(result){
            case RESULT_OK :
                // Show a toast with the phone number the code was resent to
                Context context = SignUpFinish.this;

                String phoneNumber = dataStore.getPhoneNumber();
                String prettyPhoneNumber = FormatUtil.formatPhoneNumber(phoneNumber);
                Toaster.showToast(context, String.format(context.getString(R.string.resend_sms_text), prettyPhoneNumber), Toast.LENGTH_LONG);
                break;

            default:
                showError(ResultConverter.toMessageResource(result));
                break;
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
     * On RESULT_OK the progress dialog stays up while authenticate runs; it is closed by
     * authCallback.
     */
    private Callback<ApiTaskResponse<AuthResultInfo>> verifyCallback = new Callback<ApiTaskResponse<AuthResultInfo>>() {
        @Override
        public void onSuccess(ApiTaskResponse<AuthResultInfo> result) {
            switch(result.resultCode){
            case RESULT_OK:
                verifyRequest = authService.authenticate(SignUpFinish.this,authCallback);
                break;

            default: {
                showError(ResultConverter.toMessageResource(result.resultCode));
                dismissProgressDialog();
                break;
            }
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
     * Logs credentials time once (the start time is reset to -1) before navigating to the
     * authenticated part of the app.
     */
    private Callback<ApiTaskResponse<AuthResultInfo>> authCallback = new Callback<ApiTaskResponse<AuthResultInfo>>() {
        @Override
        public void onSuccess(ApiTaskResponse<AuthResultInfo> result) {
            switch(result.resultCode) {
            case RESULT_OK:

                // Log time spent on credentials.
                long startTime = dataStore.getMiscLong("_SIGN_UP_START_TIMESTAMP");
                if (startTime != -1) {
                    long timeMillis = SystemClock.elapsedRealtime()
                            - startTime;
                    analytics.trackTiming("Sign Up", timeMillis, "Credentials", null);
                    dataStore.setSignUpStartTimestamp(-1);
                }

                if (AuthService2.isAutoAuthEnabled()) {
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = Navigator.createIntent(SignUpFinish.this,
                                    "AUTH_SUCCESS");
                            startActivity(intent);
                            finish();
                        }
                    };

                    showDialog(R.string.registration_succeeded_dialog_title,
                            R.string.registration_succeeded_dialog, action);
                } else {
                    Intent intent = Navigator.createIntent(SignUpFinish.this,
                            "AUTH_SUCCESS");
                    startActivity(intent);
                    finish();
                }
                dismissProgressDialog();
                break;
            default:
                // On failure the timer is cleared and the user is returned to sign-up with the
                // message id.
                requestStartTime = -1;
                Intent intent = Navigator.createIntent(SignUpFinish.this,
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
     * Uses the code field, so callers must set code first.
     */
    private void verifyCode(String phoneNumber) {
        AuthRequestInfo info = AuthService2.createAuthRequestInfo(phoneNumber, code);
        authRequest = SignInManager.signIn(verifyCallback, info);
        authRequest.start();
    }

    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged (Editable s) {
            // Any non-empty text enables submit, including whitespace only.
            boolean enable = !"".equals(codeField.getText().toString());
            submitButton.setEnabled(enable);
        }
    };

    // We only have one field, let's just hide the keyboard.
    private void hideKeyboard() {
        if(codeField != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        // The receiver is added on every resume and removed on every pause, so it only listens
        // while this screen is in the foreground.
        registerSmsReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterSmsReceiver();
    }

    private void autoFillCode(){
        String tmpCode = dataStore.getSignupVerifyCode();

        // A null or empty stored code does nothing.
        if (tmpCode != null && !"".equals(tmpCode)) {
            // Null until the entry layout is shown.
            if(submitButton != null){
                submitButton.setEnabled(false);
            }

            code = tmpCode;
            verifyCode(dataStore.getPhoneNumber());
        }
    }

    // Receive incoming SMS on this screen and try to verify automatically.
    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // SMS_RECEIVED is an ordered broadcast; a high priority lets this receiver run before
        // lower-priority receivers, and abortBroadcast then keeps the message from reaching them.
        filter.setPriority(1000);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on every incoming SMS, before the snooper handles this one, so a code
                // already stored starts verification.
                autoFillCode();
                if(SMSIncomingSnooper.handleIncomingSms(context, intent)) {
                    // Keeps snooping off when the state is restored on pause, once this screen has
                    // handled an SMS.
                    smsSnooping = false;
                    abortBroadcast();
                }
            }
        };
        registerReceiver(smsReceiver, filter);
        // Saves the global snooping state before turning it off, so only this screen's receiver
        // handles SMS while it is active.
        smsSnooping = SMSIncomingSnooper.isSnoopingEnabled();
        SMSIncomingSnooper.setSnoopingEnabled(false); // let's suspend any manner of snooping
    }

    private void unregisterSmsReceiver(){
        if(smsReceiver != null){
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        // Restore the snooping state
        SMSIncomingSnooper.setSnoopingEnabled(smsSnooping);
    }

    /**
     * errorCode is read when the runnable runs, so a later error replaces the id that is passed
     * on.
     */
    private void showError(int errMsgResId) {
        errorCode = errMsgResId;
        showErrorMessage(errMsgResId, errorMessageView, new Runnable(){
            @Override
            public void run() {
                // No error view means the waiting layout is still showing, so the error is carried
                // back to the sign-up screen.
                if(errorMessageView == null) {
                    Intent intent = Navigator.createIntent(SignUpFinish.this,
                            "SIGN_UP");
                    intent.putExtra("SignUp.EXTRA_ERRMSG", errorCode);
                    startActivity(intent);
                }
            }
        });
    }

    private void showError(Exception exception) {
        errorCode = ResultConverter.toMessageResource(ResultConverter.toResultCode(exception));
        showErrorMessage(errorCode, errorMessageView, new Runnable(){

            @Override
            public void run() {
                if(errorMessageView == null) {
                    Intent intent = Navigator.createIntent(SignUpFinish.this,
                            "SIGN_UP");
                    intent.putExtra("SignUp.EXTRA_ERRMSG", errorCode);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only when launched with FINISH_SIGN_UP does back reopen sign-up or sign-in, depending on the
     * stored sign-up state; the screen always finishes.
     */
    @Override
    public void onBackPressed() {
        if(getIntent().getAction() != null && getIntent().getAction().equals("FINISH_SIGN_UP")) {
            if (dataStore.getMiscBoolean("_SIGN_UP_HAS_STARTED", false) || !dataStore.getMiscBoolean("_SIGN_UP_IS_COMPLETE", true)) {
                // Re-launch sign up flow
                Intent intent = Navigator.createIntent(this, "SIGN_UP");
                startActivity(intent);
            } else {
                // Launch sign in flow
                Intent intent = Navigator.createIntent(this, "SIGN_IN");
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /** Shows the message in view, then runs action on the main thread. */
    private void showErrorMessage(int errMsgId, TextView view, Runnable action) {
        showTextInView(errMsgId, view);
        runOnUiThread(action);
    }

    @Override
    protected void onDestroy() {
        cancelPendingTasks();
        super.onDestroy();
    }

    protected void cancelPendingTasks() {

        if(authRequest != null){
            authRequest.cancel(true);
            authRequest = null;
        }
        if(verifyRequest != null){
        	verifyRequest.cancel(true);
        	verifyRequest = null;
        }
        if(resendRequest != null){
        	resendRequest.cancel(true);
        	resendRequest = null;
        }
    }
}
