/*
 * Runs the sign-in screen: each time it resumes it may check the app version, then tries an
 * automatic sign-in, either with an SSO token returned from a web view or with saved credentials.
 * Otherwise the user types an ID and password, and a text watcher enables the sign-in button only
 * while both pass validation. Every attempt goes through startAuthRequest. That method shows a
 * cancellable progress dialog, builds an async task with one of three callbacks and records the
 * request id. The callbacks use that id to pull the result, then either navigate onward or show
 * errors and dialogs. The activity's fields hold the current task, request id, pending token and
 * tap counter.
 */
package com.fenlazo.finder.cni.preauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.exception.AuthenticationException;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.versionarbiter.model.VersionCheckResponse;

import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.AsyncTaskRunner;
import unnamed.AuthRequestFactory;
import unnamed.AuthResult2;
import unnamed.AuthResultHandler;
import unnamed.BaseActivity2;
import unnamed.CarrierHolder;
import unnamed.Config;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogBuilder;
import unnamed.ConnectionProvider;
import unnamed.EditorActionListener;
import unnamed.EmailValidator;
import unnamed.ErrorMessages;
import unnamed.ErrorReporter;
import unnamed.FamilyMemberStore;
import unnamed.FontLoader;
import unnamed.IntentHelper;
import unnamed.RequestPreparer;
import unnamed.ResultCallback;
import unnamed.ResultCode;
import unnamed.SecretActivity;
import unnamed.TaskResult;
import unnamed.Toaster;
import unnamed.VersionChecker;

public class SignIn extends BaseActivity2 {
    /**
     * Both fields are overwritten by isInputValid on every edit with the raw text, and by
     * signInClick with normalized, trimmed values just before a request.
     */
    private String phoneNumber;
    private String password;
    private ImageView staySignedInIcon;
    private TextView staySignedInLabel;
    private FontedButton signInButton;
    private EditTextWithOption phoneNumberField;
    private EditTextWithOption passwordField;
    private TextView errorMessageView;
    private boolean didAutologin;
    /**
     * Counts only alternating label taps: it becomes odd after a phone-label tap and even after a
     * password-label tap (see secretTapListener).
     */
    private int secretTapCount;
    /**
     * Stays -1 unless onCreate finds a launching intent, in which case it takes
     * IntentHelper.getLaunchTime.
     */
    private long launchTimestamp = -1;

    /**
     * Set by onActivityResult from the web view result and consumed once by startAutoLogin, which
     * clears it after starting the request.
     */
    private String ssoToken = null;

    /**
     * Holds the most recently started task; the progress dialog's cancel action cancels whatever
     * this refers to.
     */
    private AsyncTaskRunner authTask;
    private AuthRequestFactory authRequestBuilder;
    /**
     * Id of the request created in startAuthRequest; both auth callbacks pass it to
     * TaskResult.getResult to find their own result, and each new request overwrites it.
     */
    private long authRequestId;

    private FinderConnection connection = ConnectionProvider.getConnection();
    private AuthResultHandler authResultHandler = new AuthResultHandler();

    /**
     * On an OK result, hands the response to handleVersionStatus, which decides whether auto-login
     * starts; a non-OK result is only logged and reported, so auto-login is not started on that
     * path.
     */
    private ResultCallback<AuthResult2<VersionCheckResponse>> versionCheckCallback =
            new ResultCallback<AuthResult2<VersionCheckResponse>>() {
                @Override
                public void onResult(AuthResult2<VersionCheckResponse> result) {
                    if (result.getCode() == ResultCode.RESULT_OK) {
                        handleVersionStatus(result.getData());
                    } else {
                        final String message = "error checking app version status: " + result;
                        AppLog.error(message);
                        ErrorReporter.report(message);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    reportError(exception);
                }
            };

    /**
     * Shared by manual sign-in and by the SSO-token path of startAutoLogin.
     */
    private ResultCallback<TaskResult> signInCallback = new ResultCallback<TaskResult>() {
        @Override
        public void onResult(TaskResult taskResult) {

            AuthResult2<AuthResultInfo> result = taskResult.getResult(authRequestId,
                    AuthResultInfo.class);
            AuthResultInfo info = result.getData();

            // Two separate codes are read: the code of this request's own auth result and the
            // overall code of the task.
            boolean isAuthResultOk = result.getCode() == ResultCode.RESULT_OK;
            boolean isTaskResultOk = taskResult.getCode() == ResultCode.RESULT_OK;

            if(isAuthResultOk) {

                // The result handler runs only when the connection reports a logged-in state and
                // the task code is OK; navigateAfterAuth below still runs whenever the auth code
                // is OK.
                if(connection.isSuccessfullyLoggedIn()) {
                    if(isTaskResultOk) {
                        authResultHandler.handleResult(taskResult, SignIn.this);
                    }
                } else {
                    AppLog.error("No exception was thrown signing in, but we are not successfully logged in");
                }

                String authFlowKey = null;
                if(info != null) {
                    authFlowKey = NavigatorWithAuth.processAuthResult(SignIn.this, info);
                }
                navigateAfterAuth(authFlowKey);
            } else {
                // The blocked-by-existing-account code gets its own dialog only for the single
                // carrier compared here; every other failure is mapped to a string id and routed
                // through showAuthError.
                if (result.getCode() == ResultCode.BLOCKED_BY_EXISTING_ACCOUNT
                        && CarrierHolder.carrier == Carrier.VERIZON) {
                    showBlockedAccountDialog();
                } else {
                    int errorMessage = ErrorMessages.toMessageId(result.getCode());
                    showAuthError(errorMessage);
                }
            }
            // Reached on every onResult branch, so the progress dialog closes whatever the
            // outcome.
            dismissLoginProgress();
        }

        @Override
        public void onError(Exception exception) {
            handleSignInError(exception);
        }
    };

    /**
     * Used only for saved-credential auto-login; unlike signInCallback it branches on the task's
     * overall code, and any non-OK code or exception ends in showInvalidToken.
     */
    private ResultCallback<TaskResult> autoLoginCallback = new ResultCallback<TaskResult>() {
        @Override
        public void onResult(TaskResult taskResult) {
            AuthResult2<AuthResultInfo> result = taskResult.getResult(authRequestId,
                    AuthResultInfo.class);

            switch (taskResult.getCode()) {
            case RESULT_OK:

                authResultHandler.handleResult(taskResult, SignIn.this);

                AuthResultInfo info = result.getData();

                String authFlowKey = null;
                if(info != null) {
                    // If auth result info is null, there is nothing to store
                    authFlowKey = NavigatorWithAuth.processAuthResult(SignIn.this, info);
                    
                } 
                navigateAfterAuth(authFlowKey);
                
                break;
            default:
                showInvalidToken();
                break;
            }
            dismissLoginProgress();
        }

        @Override
        public void onError(Exception exception) {
            showInvalidToken();
            dismissLoginProgress();
        }

        // The toast appears only when neither a password nor an SSO token is saved.
        private void showInvalidToken() {
            if (!AppPrefs.isPasswordSaved(SignIn.this) && !AppPrefs.isSsoSaved(SignIn.this)) {
                Toaster.show(SignIn.this, R.string.invalid_token, Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Uri.encode percent-escapes ':' and '/', so these values can be placed directly as query
     * parameter values by buildAttUrl and goToSignUp; they are also passed to the web view as the
     * success and cancel markers.
     */
    public static final String REDIRECT_SUCCESS_URL = Uri
            .encode("http://redirect_success_url/q");
    public static final String REDIRECT_CANCEL_URL = Uri
            .encode("http://redirect_cancel_url/q");

    /**
     * Builds the accessibility text from the save_password string plus the checked state; called
     * on setup and on each toggle.
     */
    protected void updateStaySignedInDescription(boolean isChecked) {
        String newText = getResources().getString(R.string.save_password) + " checkbox " 
                        + (isChecked ? " is checked." : " is unchecked.")
                        + " this is a ";
        
        staySignedInIcon.setContentDescription(newText);
    }

    /**
     * The flow key is added as an extra only when processAuthResult returned one; with a null key
     * the AUTH_SUCCESS intent is started without it.
     */
    private void navigateAfterAuth(String authFlowKey) {
        resetSignInState();
        
        Intent intent = Navigator.createIntent(this, "AUTH_SUCCESS");
        if(authFlowKey != null) {
            intent.putExtra("AUTH_FLOW_KEY", authFlowKey);
        }
        
        startActivity(intent);
    }

    /**
     * Progress is dismissed first; expired-password and blocked-account exceptions open the reset
     * dialog with the exception's message, and any other exception goes to reportError.
     */
    protected void handleSignInError(Exception exception) {
        dismissLoginProgress();
        
        if ((exception instanceof AuthenticationException.PasswordExpired) 
                || (exception instanceof AuthenticationException.AccountBlocked)) {
            showResetPasswordDialog( exception.getMessage());
            
        } else {
            reportError(exception);
        }
    }

    private void resetSignInState() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the config flag is set, creation is delayed by 1500 ms on the calling thread before
        // super.onCreate; an interruption simply ends the wait.
        if (Config.getBoolean("EXTEND_SPLASH_SCREEN", false)) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
        }
        
        super.onCreate(savedInstanceState);
        FamilyMemberStore.reload();
        
        // Restores the flag written by onSaveInstanceState; on a fresh launch it keeps its default
        // of false.
        if(savedInstanceState != null) {
            didAutologin = savedInstanceState.getBoolean("didAutologin", false);
        }

        Intent intent = getIntent();

        if (intent != null) {
            launchTimestamp = IntentHelper.getLaunchTime(intent);

            // loadTime is replaced with the current elapsed time after reading the extra.
            if (intent.getExtras() != null) {
                loadTime = intent.getExtras().getLong("Load Time");
                long stopTime = (SystemClock.elapsedRealtime() - loadTime);
                loadTime = SystemClock.elapsedRealtime();
            }
        }
        // Must exist before onResume, because onResume can reach startAuthRequest, which uses this
        // factory.
        authRequestBuilder = new AuthRequestFactory();
        
        initViews();
    }

    /**
     * Runs on every resume, so the version check and auto-login repeat each time the screen
     * returns. Because onActivityResult is delivered before onResume, a token stored there is used
     * in the following resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkAppVersion();
    }

    /**
     * An SSO token takes precedence and is sent through signInCallback with createTask; only the
     * saved-credential path uses createSsoTask and autoLoginCallback. If there is no token and
     * canAutoLogin is false, nothing starts.
     */
    protected void startAutoLogin() {

        if (ssoToken != null) {
            AuthRequestInfo i = AuthRequestFactory.createInfo(this, null, null);
            i.setSsoToken(ssoToken);
            i.setSaveSsoToken(true);

            startAuthRequest(i, signInCallback, false);
            // Clearing the token after starting keeps later resumes from sending it again.
            ssoToken = null;

        } else {
            if (AuthRequestFactory.canAutoLogin(this)) {
                loadTime = SystemClock.elapsedRealtime();

                AuthRequestInfo authRequestInfo = AuthRequestFactory.createInfo(this,
                        AppPrefs.getSavedPhone(this),
                        AppPrefs.getSavedPassword(this));

                startAuthRequest(authRequestInfo, autoLoginCallback, true);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("didAutologin", didAutologin);
        super.onSaveInstanceState(outState);
    }

    /**
     * Chooses between the reset dialog and the inline error by comparing ids: both
     * expired-password codes, and the account-blocked code for one carrier only, count as
     * forgot-password cases. For example, a PASSWORD_EXPIRED result is mapped to its id in
     * signInCallback, matches here, and the dialog shows that string resource.
     */
    public void showAuthError(int messageId) {
        boolean forgotPassword = messageId == ErrorMessages.toMessageId(ResultCode.PASSWORD_EXPIRED)
                || messageId == ErrorMessages.toMessageId(ResultCode.PASSWORD_EXPIRED_TEMP)
                || (messageId == ErrorMessages.toMessageId(ResultCode.ACCOUNT_BLOCKED) && CarrierHolder.carrier == Carrier.SPRINT);

        if(forgotPassword) {
            showResetPasswordDialog(getResources().getString(messageId));
        } else {
            showError(messageId, errorMessageView);
        }

        // Dismisses progress in both branches, including the validation errors raised by
        // signInClick before any request exists.
        dismissLoginProgress();
    }

    public void showBlockedAccountDialog() {
        ConfirmDialog.DialogButtonListener listener = new ConfirmDialog.DialogButtonListener() {
            @Override
            public boolean onClick(ConfirmDialog dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    // Passing null is fine because goToSignUp never reads its view argument.
                    goToSignUp(null);
                }
                return true;
            }
        };

        new ConfirmDialogBuilder.Builder(this, ConfirmDialogBuilder.DialogStyle.DEFAULT)
                .setTitle("Can't Complete Sign-Up")
                .setMessage(R.string.blocked_by_existing_account)
                .setPositiveButton("My Verizon", listener)
                .setNegativeButton(R.string.literal_cancel, null)
                .show();
    }

    /**
     * Must run after setContentView has been given the layout id, because every findViewById below
     * depends on it; the stay-signed-in icon starts selected when either a password or an SSO
     * token is saved.
     */
    private void initViews() {

        setContentView(R.layout.sign_in);

        errorMessageView = (TextView) findViewById(R.id.tvSignInErrorMsg);

        staySignedInIcon = (ImageView) findViewById(R.id.ivStaySignedIn);
        
        if(AppPrefs.isSsoSaved(this)
                || AppPrefs.isPasswordSaved(this)) {
            staySignedInIcon.setSelected(true);
        } else {
            staySignedInIcon.setSelected(false);
        }

        staySignedInIcon.setOnClickListener(staySignedInClickListener);
        
        updateStaySignedInDescription(staySignedInIcon.isSelected());

        staySignedInLabel = (TextView) findViewById(R.id.staySignedInLabel);

        // Label taps are forwarded to the icon, so both go through staySignedInClickListener.
        staySignedInLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 staySignedInIcon.performClick();
            }
        });

        staySignedInLabel.setContentDescription(getResources().getString
                (R.string.save_password));
        
        signInButton = (FontedButton) findViewById(R.id.fbSignIn);
        signInButton.setEnabled(true);

        phoneNumberField = (EditTextWithOption) findViewById(R.id.etSignInPhoneNo);
        passwordField = (EditTextWithOption) findViewById(R.id.etPassword);

        // The phone field is capped at 60 characters. The password cap comes from the
        // PASSWORD_LENGTH config value, and setFilters replaces any filters the field already had.
        phoneNumberField.setMaxLength(60);
        phoneNumberField.addTextChangedListener(fieldTextWatcher);
        passwordField.addTextChangedListener(fieldTextWatcher);
        final InputFilter lengthFilter = new InputFilter.LengthFilter(Config.getInt("PASSWORD_LENGTH"));
        InputFilter[] FilterArray = {lengthFilter};
        passwordField.setFilters(FilterArray);
        // Add flag to disable suggestions when entering password
        passwordField.setInputType(passwordField.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // The custom typeface is applied to the password field only when the font_name resource is
        // non-empty.
        String fontName = getResources().getString(R.string.font_name);
        if (fontName != null && !"".equals(fontName)) {
            Typeface tf = FontLoader.load(this);
            passwordField.setTypeface(tf);
        }
        String savedPhone = AppPrefs.getSavedPhone(this);
        if (savedPhone != null && !"".equals(savedPhone))
            phoneNumberField.setInitialText(savedPhone);

        // fill up password
        boolean savePasswordMode = AppPrefs.isPasswordSaved(this);
        // The savedPhone variable is reused here to hold the saved password, which is prefilled
        // only when password-saving mode is on.
        savedPhone = AppPrefs.getSavedPassword(this);
        if( savePasswordMode ){
            if(savedPhone != null && !"".equals( savedPhone ))
                passwordField.setInitialText(savedPhone);
        }
        applyRememberState(false);

        // Puts the cursor at the end of the prefilled text; the button starts enabled only if the
        // prefilled values already pass isInputValid.
        phoneNumberField.setSelection(phoneNumberField.getText().length());
        signInButton.setEnabled(isInputValid());

        // One config flag hides the sign-up button, the forgot-password link and the product name
        // together.
        if (Config.getBoolean("DISABLE_SIGNUP", false)) {
            findViewById(R.id.btnSignUpInSignIn).setVisibility(View.GONE);
            findViewById(R.id.tvForgotPassword).setVisibility(View.GONE);
            findViewById(R.id.tvProductName).setVisibility(View.GONE);
        }

        if (Config.getBoolean("SIGNIN_LABEL_AS_DEMO", false)) {
            TextView textView = (TextView) findViewById(R.id.intro_text);
            // The existing text is passed through Html.fromHtml along with the appended note, so
            // any markup in it is interpreted as well.
            textView.setText(Html.fromHtml(textView.getText() + ".<br/><b>This app is for demo purposes only.</b>"));
        }
        
        AppPrefs.setSignInShown(this, true);
    }

    private void showLoginProgress() {

        // The cancel action cancels the current authTask and resets the result handler; when
        // FORCE_AUTOLOGIN is set, cancelling also closes the activity.
        showProgress(getResources().getString(R.string.login_in_progress_dialog_text), new Runnable() {
            @Override
            public void run() {
                authTask.cancel(true);
                authResultHandler.reset();
                //Check for the autologin and if the user was just logging in,
                //close the application on cancel.
                if (Config.getBoolean("FORCE_AUTOLOGIN", false)) {
                    finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code used by forgotPassword and goToSignUp, together with RESULT_OK, is
        // handled; the stored token is picked up on the next resume through checkAppVersion and
        // startAutoLogin.
        if (requestCode == 42534
                && resultCode == Activity.RESULT_OK) {


            ssoToken = data.getStringExtra("WVA.EXTRA_WEBVIEW_SSO_TKN_RTRVD");

        }
    }

    /**
     * Has the side effect of storing the untrimmed field text in phoneNumber and password. A
     * password of only spaces counts as set here but is rejected in signInClick after trimming,
     * with need_password.
     */
    protected boolean isInputValid() {
        phoneNumber = phoneNumberField.getText().toString();
        password = passwordField.getText().toString();

        boolean isNumberValid = EmailValidator.isValid(phoneNumber);
        boolean isPasswordSet = !"".equals(password);

        return isNumberValid && isPasswordSet;
    }

    @Override
    protected void onDestroy() {
        dismissLoginProgress();
        super.onDestroy();
    }

    /**
     * Re-evaluated after every edit of either field. While input is valid, the keyboard's editor
     * action is bound to the sign-in button, except for the one carrier compared; while invalid,
     * the button is disabled and the action is removed.
     */
    private TextWatcher fieldTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isInputValid()) {
                signInButton.setEnabled(true);
                if (CarrierHolder.carrier != Carrier.ATT) {
                    passwordField.setOnEditorActionListener(new EditorActionListener(signInButton));
                }
            } else {
                signInButton.setEnabled(false);
                passwordField.setOnEditorActionListener(null);

            }
        }
    };

    /**
     * Each tap flips the selection, updates the description, stores the new stay-signed-in
     * preference and always turns the auto-login preference off.
     */
    private View.OnClickListener staySignedInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            boolean shouldAutomaticSignIn = v.isSelected();
            
            updateStaySignedInDescription(shouldAutomaticSignIn);
            
            AppPrefs.setStaySignedIn(SignIn.this, shouldAutomaticSignIn);
            AppPrefs.setAutoLogin(SignIn.this, false);
        }
    };

    private void applyRememberState(boolean clearPassword) {

    }


    /**
     * The store is reloaded and loadTime reset before validation. A normalized value of "?" is
     * treated as an invalid number, and an empty trimmed password as missing; both stop before any
     * request is made.
     */
    public void signInClick(View btn) {
        FamilyMemberStore.reload();
        getTracker().trackSignIn();
        loadTime = SystemClock.elapsedRealtime();
        phoneNumber = EmailValidator.normalize(phoneNumberField.getText().toString().trim());

        if (phoneNumber.equals("?")) {
            showAuthError(R.string.invalid_number);
            return;
        }

        password = passwordField.getText().toString().trim();
        if ("".equals(password)) {
            showAuthError(R.string.need_password);
            return;
        }

        // The soft keyboard is hidden before the progress dialog appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

        AuthRequestInfo authRequestInfo = AuthRequestFactory.createInfo(this,
                phoneNumber,
                password);

        startAuthRequest(authRequestInfo, signInCallback, false);

    }

    /**
     * Order matters: progress is shown, the request is prepared, a runner is created with the
     * chosen callback, and the task type follows the flag. The request id is recorded and the
     * handler given the task before execute, so the callbacks can look up this request's result.
     */
    protected void startAuthRequest(AuthRequestInfo i, ResultCallback<TaskResult> callback, boolean isAutolgin) {
        showLoginProgress();
        
        RequestPreparer.prepare();
        
        authTask = new AsyncTaskRunner(callback);

        AsyncTaskRunner.Request<AuthResultInfo> req = authTask.createRequest(AuthResultInfo.class);

        if (isAutolgin) {
            authTask.setTask(authRequestBuilder.createSsoTask(req, i));
        } else {
            authTask.setTask(authRequestBuilder.createTask(req, i));
        }

        authRequestId = req.getId();
        authResultHandler.setTask(authTask);
        authTask.setCancellable(true);
        authTask.execute();
    }
    
    /**
     * When a version-arbiter URL is configured, auto-login starts only through the version
     * callback's outcome; otherwise it starts directly.
     */
    protected void checkAppVersion() {
        if (Config.getString("VERSIONARBITER_URL") != null) {
            new VersionChecker().check(versionCheckCallback);
        } else {
            startAutoLogin();
        }
    }

    /**
     * For one carrier, opens a web view on the password-recovery page with request code 42534, so
     * its token comes back through onActivityResult; every other carrier gets the native screen.
     */
    public void forgotPassword(View view) {
        getTracker().trackForgotPassword();
        if( CarrierHolder.carrier == Carrier.ATT ) {
            Navigator.openWebView(this, buildAttUrl("myatt/#/forgotPassword"),
            		null, REDIRECT_SUCCESS_URL, REDIRECT_CANCEL_URL,
                    SignIn.this, 42534);
        } else {
            Navigator.showForgotPassword(this, false);
        }
    }

    /**
     * Opens the web page without a result activity or request code, so nothing is returned; for
     * other carriers the call does nothing.
     */
    public void forgotUserId(View view) {
        if (CarrierHolder.carrier == Carrier.ATT) {
            Navigator.openWebView(this, buildAttUrl("myatt/#/forgotID"),
            		null, REDIRECT_SUCCESS_URL, REDIRECT_CANCEL_URL,
            		null, -1);
        }
    }

    protected String buildAttUrl(String attPage) {
        String url = Config.getString("ATT_ENV")
                + attPage
                + "?origination_point=SmartLimitMobile&Return_URL=" + REDIRECT_SUCCESS_URL
                + "&Cancel_URL=" + REDIRECT_CANCEL_URL
                + "&generateToken=Y&tokenAppId=" + Uri.encode(Config.getString("ATT_TGUARD_APPID"));

        if (Config.getString("ATT_ENV").startsWith("file://"))
            url = Config.getString("ATT_ENV");
        return url;
    }

    /**
     * For one carrier, opens the registration page in a web view with the same query pattern and
     * request code as forgotPassword. Otherwise it starts SignUp with REORDER_TO_FRONT, which
     * brings an existing SignUp instance forward instead of stacking a new one.
     */
    public void goToSignUp(View view) {
        if( CarrierHolder.carrier == Carrier.ATT ) {
            Navigator.openWebView(this, Config.getString("ATT_ENV")
                    + "olam/unauth/startRegistration.myworld"
                    + "?origination_point=SmartLimitMobile&defAccountType=wireless&Return_URL=" + REDIRECT_SUCCESS_URL
                    + "&Cancel_URL=" + REDIRECT_CANCEL_URL
                    + "&generateToken=Y&tokenAppId=" + Uri.encode(Config.getString("ATT_TGUARD_APPID")),
            		null, REDIRECT_SUCCESS_URL, REDIRECT_CANCEL_URL, SignIn.this, 42534);
        } else {
            getTracker().trackSignUp();
            Intent i = new Intent(this, SignUp.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        }
    }

    public void onClickAboutUserId(View v) {
        Intent i = AboutControlsActivity.createIntent(this, AboutControlsActivity.Section.USER_ID, -1);
        startActivity(i);
    }

    /**
     * Advances only on alternating taps: the phone label counts when the total is even, the
     * password label when it is odd, and a repeated tap on the same label is ignored. Eight
     * alternating taps starting with the phone label bring the count from 0 to 8; since 8 > 7,
     * SecretActivity opens and the counter resets to 0.
     */
    View.OnClickListener secretTapListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.tvPassword:
                if (secretTapCount % 2 == 1) {
                    secretTapCount++;
                }
                break;

            case R.id.tvPhoneNo:
                if (secretTapCount % 2 == 0) {
                    secretTapCount++;
                }
                break;
            }
            if (secretTapCount > 7) {
                Intent intent = new Intent(SignIn.this, SecretActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                secretTapCount = 0;
                return;
            }
        }
    };

    
	/**
	 * The positive button leads to forgotPassword(null), the same recovery path as the link on the
	 * screen.
	 */
	private void showResetPasswordDialog(String message) {
		
	    ConfirmDialog.DialogButtonListener buttonListener = new ConfirmDialog.DialogButtonListener() {

				@Override
				public boolean onClick(ConfirmDialog dialog, int which) {
					if (which == AlertDialog.BUTTON_POSITIVE) {
						forgotPassword(null);
					}
					return true;
				}
			};

		final ConfirmDialogBuilder builder = new ConfirmDialogBuilder
		        .Builder(this,
		                ConfirmDialogBuilder.DialogStyle.DEFAULT)
		        .setMessage(message)
		        .setPositiveButton(R.string.literal_reset,
		        		buttonListener)
		        .setNegativeButton(R.string.literal_cancel,
		        		null)
		        .build();

		builder.show();
	}
	
	/**
	 * OK and UNKNOWN both continue to auto-login. Any other status shows an upgrade dialog: the
	 * positive button opens response.url in a viewer and closes this activity. Only
	 * SUGGEST_UPGRADE adds a negative button, which continues to auto-login. Cancelling the dialog
	 * closes the activity.
	 */
	private void handleVersionStatus(final VersionCheckResponse response) {
        if (response.status == VersionCheckResponse.Status.OK) {
            startAutoLogin();
        } else if (response.status == VersionCheckResponse.Status.UNKNOWN) {
            AppLog.error("error getting CNI version status; allowing access");
            startAutoLogin();
        } else {
            ConfirmDialog.DialogButtonListener listener = new ConfirmDialog.DialogButtonListener() {
                @Override
                public boolean onClick(ConfirmDialog dialog, int which) {
                    if (which == AlertDialog.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.url));
                        startActivity(intent);
                        finish();
                    } else {
                        startAutoLogin();
                    }
                    return true;
                }
            };

            ConfirmDialogBuilder.Builder builder = new ConfirmDialogBuilder.Builder(this, ConfirmDialogBuilder.DialogStyle.DEFAULT);
            builder.setMessage(response.msg)
                    .setPositiveButton(R.string.upgrade, listener);
            if (response.status == VersionCheckResponse.Status.FORCE_UPGRADE) {
                builder.setTitle(R.string.upgrade_required);
            }
            if (response.status == VersionCheckResponse.Status.SUGGEST_UPGRADE) {
                builder.setTitle(R.string.upgrade_suggested);
                builder.setNegativeButton(R.string.no_thanks, listener);
            }
            ConfirmDialogBuilder dialog = builder.build();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            dialog.show();
        }
    }    

    
}
