/*
 * Runs the sign-in screen. onCreate fills the form from dataStore with the saved user id and
 * either the saved password or the marker text for a stored SSO token, and the text watcher keeps
 * the sign-in button enabled only while both fields are non-blank. Each onResume either runs a
 * version check whose OK or UNKNOWN answer leads to autoSignIn, or calls autoSignIn directly when
 * no version-check URL is configured. Manual and automatic sign-in both go through startSignIn,
 * which shows a progress dialog and starts a SignInApiTask. Its callback feeds handleAuthResponse,
 * which either loads view properties through an ApiTaskAggregator before completeSignIn navigates
 * on, or shows an error. signInTask and aggregatorRef are shared with cancelPendingTasks, which
 * stops whichever task is still alive and dismisses the dialog.
 */
package com.fenlazo.finder.cni.preauth;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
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

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.exception.AuthenticationException;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.AuthSessionType;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.CNIExceptionReporter;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.NavigatorController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.api.SignInManager;
import com.fenlazo.finder.cni.api.VersionCheckManager;
import com.fenlazo.finder.cni.api.ViewPropertyLoader;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.routing.routers.SignInRouter;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.EditTextWithOption;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.FontedViewHelper;
import com.fenlazo.finder.cni.ui.ToolbarUtil;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.PhoneNumberUtils;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTaskAggregate;
import com.fenlazo.util.android.api.ApiTaskAggregator;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;
import com.fenlazo.versionarbiter.model.VersionCheckResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity to sign in to CNI. The view is a login screen with a user id and
 * password. When the sign in button is clicked, an api call to sign in is made.
 */
public class SignInActivity extends Dialogs implements ActivityCompat.OnRequestPermissionsResultCallback {

    @Nullable
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Nullable
    @BindView(R.id.intro_text)
    public TextView introText;

    @BindView(R.id.user_id_field)
    public EditTextWithOption phoneNumberField;

    @BindView(R.id.password_field)
    public EditTextWithOption passwordField;

    @BindView(R.id.error_message)
    public TextView errorMessage;

    @BindView(R.id.stay_signed_in_checkbox)
    public ImageView staySignedInCheckBox;

    @BindView(R.id.sign_in_button)
    public FontedButton signInButton;

    @Nullable
    @BindView(R.id.sign_up_header)
    public View signUpHeader;

    /**
     * Read from the EXTRA_SHOW_SIGN_UP_HEADER extra and used only to set the header's visibility.
     */
    private boolean showSignUpHeader = false;

    /**
     * Saved in onSaveInstanceState and restored in onCreate, so the value survives the activity
     * being recreated.
     */
    private boolean autoLoggedIn;
    private long intentId = -1;
    /**
     * Filled by onActivityResult and used once by autoSignIn, which clears it after starting the
     * request.
     */
    private String ssoToken = null;

    /**
     * Both are refreshed by showSuccess on every text change and rewritten by signInClick.
     * completeSignIn may persist them and logLoginFailure reports userId.
     */
    private String userId;
    private String password;

    private Trackers.SignInTracker tracker;
    private AuthResultInfo authResult;
    private String authFlowKey;
    /**
     * Counts failures since the last RESULT_OK; handleAuthResponse resets it to 0 on success, and
     * logLoginFailure reports only from the second failure on.
     */
    private int attemptCount = 0;
    private int failureCount = 0;

    private FinderConnection finderConnection = FinderApi.getConnection();
    private SignInManager signInManager;

    /**
     * Time the last sign-in request started, used for the reported latency.
     */
    private long signInStartTime;

    ViewPropertyLoader viewPropertyLoader = new ViewPropertyLoader();

    /**
     * Weak references let cancelPendingTasks and the progress-dialog runnable reach a task only
     * while it is still alive; both stay null until the first request or property load.
     */
    WeakReference<SignInManager.SignInApiTask> signInTask;
    WeakReference<ApiTaskAggregator> aggregatorRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Sleep for 1.5 secs to show the splash screen
        if (Conf.getBooleanOrDefault("EXTEND_SPLASH_SCREEN", false)) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                /* continue */
            }
        }

        super.onCreate(savedInstanceState);

        // The child state is reset before anything else, so each visit to this screen starts
        // without state from an earlier session.
        ChildStateController.reset();

        // Only the auto-login flag is restored; every other field starts fresh.
        if (savedInstanceState != null) {
            autoLoggedIn = savedInstanceState.getBoolean("didAutoLogin", false);
        }

        final Intent intent = getIntent();

        if (intent != null) {
            intentId = IntentFactory.getAssetId(intent);

            if (intent.getExtras() != null) {
                // loadTime is overwritten just below with the current elapsed time, so only that
                // later value remains.
                loadTime = intent.getExtras().getLong("Load Time");
                SystemClock.elapsedRealtime();
                loadTime = SystemClock.elapsedRealtime();
                if (intent.hasExtra("EXTRA_SHOW_SIGN_UP_HEADER")) {
                    showSignUpHeader = intent.getExtras().getBoolean("EXTRA_SHOW_SIGN_UP_HEADER");
                }
            }

        }

        signInManager = new SignInManager();
        tracker = AmplitudeTrackerFactory.getInstance().getSignInTracker();

        setContentView(R.layout.sign_in);

        // The views exist only after setContentView, so this and every later use of a bound field
        // must come after it. A polite live region makes screen readers announce new error text
        // without interrupting.
        ViewCompat.setAccessibilityLiveRegion(errorMessage, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);

        if (toolbar != null) {
            ToolbarUtil.setUp(this, toolbar);
        }

        if (signUpHeader != null) {
            // INVISIBLE hides the header but keeps its space, so the layout does not shift.
            signUpHeader.setVisibility(showSignUpHeader ? View.VISIBLE : View.INVISIBLE);
        }

        boolean reuseToken = dataStore.getMiscBoolean("_REUSE_SSO_TOKEN_KEY", false);
        // The box starts checked if either SSO-token reuse or password saving is switched on.
        staySignedInCheckBox.setSelected(reuseToken || dataStore.isSavePassword());
        updateCheckboxLabel(staySignedInCheckBox.isSelected());

        //reformat text on focus lost
        phoneNumberField.setOnFocusChangeListener(focusListener);
        // The user id is capped at 127 characters, and the same watcher as the password field
        // keeps the button state in step.
        phoneNumberField.setMaxLength(127);
        phoneNumberField.addTextChangedListener(textWatcher);

        // Tapping the field's right-hand icon opens the same about-user-id screen as the
        // about_user_id view.
        phoneNumberField.setRightDrawableClickListener(new EditTextWithOption.EditTextOptionListener() {
            @Override
            public void onRightDrawableClick() {
                SignInRouter.getInstance().navigateToAboutUserId(SignInActivity.this);
            }
        });

        //there will be a password length limit
        passwordField.addTextChangedListener(textWatcher);
        // LengthFilter stops typed or pasted input at the configured PASSWORD_LENGTH characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(Conf.getInt("PASSWORD_LENGTH"))};
        passwordField.setFilters(filters);
        int inputType = passwordField.getInputType();
        // OR-ing keeps the field's existing type flags, such as the password variation, and only
        // adds no-suggestions so the keyboard shows no word suggestions for it.
        passwordField.setInputType(inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        String fontName = getResources().getString(R.string.font_name);
        // The custom typeface is applied only when font_name is non-empty.
        if (fontName != null && !"".equals(fontName)) {
            passwordField.setTypeface(FontedViewHelper.getTypeface(this));
        }

        // Load Saved User ID
        final String savedUserId = dataStore.getPhoneNumber();
        if (savedUserId != null && !"".equals(savedUserId)) {
            phoneNumberField.setText(savedUserId);
            // A saved id gets the same formatting as text left by focus loss.
            formatPhoneNumberField();
        }

        // Load saved password if persisted
        boolean saved = dataStore.isSavePassword();
        final String password = dataStore.getPassword();

        // A saved password wins. Otherwise, with SSO reuse on and a token held by the connection,
        // the field gets marker text that signInClick recognises and turns into a token-based
        // request.
        if (saved && password != null && !"".equals(password)) {
            passwordField.setText(password);

        } else if (dataStore.getMiscBoolean("_REUSE_SSO_TOKEN_KEY", false) && finderConnection.hasSsoToken()) {
            passwordField.setText("__SSO_TOKEN_");
        }

        // Puts the cursor at the end of any prefilled user id.
        phoneNumberField.setSelection(phoneNumberField.getText().length());

        // showSuccess also copies both trimmed fields into userId and password, so those hold the
        // prefilled values from here on.
        signInButton.setEnabled(showSuccess());

        if (introText != null && Conf.getBooleanOrDefault("SIGNIN_LABEL_AS_DEMO", false)) {
            // fromHtml renders the appended br and b tags, so the demo notice shows as a bold
            // second line after the existing intro text.
            introText.setText(Html.fromHtml(introText.getText() + ".<br/><b>This app is for demo purposes only.</b>"));
        }

        dataStore.setSignInScreenShown(true);
    }

    protected final void updateCheckboxLabel(boolean isSelected) {
        // The ImageView has no checked state of its own, so its content description tells
        // accessibility services whether it is selected.
        final String label = "Checkbox " + (isSelected ? " is checked." : " is unchecked.");
        staySignedInCheckBox.setContentDescription(label);
    }

    @Override
    protected void onStart() {
        super.onStart();
        analytics.trackEvent("Sign In", "App Event", "signin_view");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, so coming back from another screen repeats the version
        // check and then the auto sign-in attempt.
        if (Conf.getString("VERSIONARBITER_URL") != null) {
            // should always do CNI version check
            new VersionCheckManager().new VCApiRequest(versionCheckCallback).start();
        } else {
            // skip versionarbiter check because none is configured
            autoSignIn();
        }
    }

    /**
     * An SSO token from the web-view result takes priority over saved credentials. When there is
     * neither, nothing starts and the user signs in by hand.
     */
    protected final void autoSignIn() {
        if (ssoToken != null) {
            tracker.signInSource = "sso";
            tracker.authType = "sso";
            startSignIn(SignInManager.createSsoRequest(ssoToken), signInCallback, false);
            // Cleared after starting, so the next onResume does not send the same token again.
            ssoToken = null;
        } else if (SignInManager.canAutoSignIn()) {
            tracker.signInSource = "saved";
            tracker.authType = "userPassword";
            loadTime = SystemClock.elapsedRealtime();
            // Saved-credential attempts use savedSignInCallback, whose error path also handles an
            // invalid stored token.
            startSignIn(SignInManager.createRequest(dataStore.getPhoneNumber(), dataStore.getPassword()), savedSignInCallback, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the flag goes into the same bundle the framework saves.
        outState.putBoolean("didAutoLogin", autoLoggedIn);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.stay_signed_in_checkbox, R.id.stay_signed_in_label})
    public void staySignedInClick() {
        // The selection flips before the dialog shows. The dialog's listener then sets the final
        // state, so declining unchecks the box again.
        staySignedInCheckBox.setSelected(!staySignedInCheckBox.isSelected());
        final boolean checked = staySignedInCheckBox.isSelected();
        updateCheckboxLabel(checked);
        if (checked) {
            analytics.trackView("Remember Password Dialog");
            CustomDialogInterface.OnClickListener listener = new CustomDialogInterface.OnClickListener() {
                @Override
                public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                    // The same listener serves both buttons. Only which equal to -1 counts as
                    // acceptance and keeps the box checked with password saving on.
                    boolean checked = which == -1;
                    analytics.trackSavePassToggle(true);
                    if (checked) {
                        analytics.trackEvent("Remember Password Dialog", "Button Press", "Accept Remember Password");
                    }

                    dataStore.setSavePassword(checked);
                    // Either answer turns off SSO-token reuse, so at most one stay-signed-in
                    // mechanism stays active.
                    dataStore.setReuseSsoToken(false);
                    staySignedInCheckBox.setSelected(checked);
                    updateCheckboxLabel(checked);
                    return true;
                }
            };
            CustomAlertDialog confirmPopup = new CustomAlertDialog.Builder(SignInActivity.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                    .setTitle(R.string.sign_in_remember_password)
                    .setMessage(getResources().getString(R.string.sign_in_remember_password_warning))
                    .setPositiveButton(R.string.sign_in_remember_password_positive_button, listener)
                    .setNegativeButton(R.string.sign_in_remember_password_negative_button, listener).build();
            // Without cancel, the user has to press a button, so the listener always decides the
            // final checkbox state and the saved setting.
            confirmPopup.setCancelable(false);
            confirmPopup.show();
        } else {
            // Unchecking takes effect at once with no dialog and turns off both password saving
            // and token reuse.
            analytics.trackSavePassToggle(false);
            dataStore.setReuseSsoToken(false);
            dataStore.setSavePassword(false);
        }
    }

    /**
     * errorCode is a string resource id, so it is compared against the resource ids mapped from
     * the expired and blocked result codes.
     */
    private void showErrorCode(int errorCode, final String rawExceptionMessage) {

        boolean showAsToast = (errorCode == ResultConverter.toMessageResource(ResultCode.PASSWORD_EXPIRED) ||
                errorCode == ResultConverter.toMessageResource(ResultCode.PASSWORD_EXPIRED_TEMP) ||
                errorCode == ResultConverter.toMessageResource(ResultCode.ACCOUNT_BLOCKED));

        // Expired passwords and blocked accounts get a dialog that offers a reset, while every
        // other error is written into the on-screen error text.
        if (showAsToast) {
            showMessageDialog(getResources().getString(errorCode));
        } else {
            showTextInView(errorCode, errorMessage);
        }

        logLoginFailure(errorCode, rawExceptionMessage);
        // Also dismisses the progress dialog, since this can run while a request is still showing
        // it.
        cancelPendingTasks();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 42534 with RESULT_OK is accepted. The token is stored, and the sign-in
        // happens in the onResume that follows this callback.
        if (requestCode == 42534 && resultCode == RESULT_OK) {
            ssoToken = data.getStringExtra("WVA.EXTRA_WEBVIEW_SSO_TKN_RTRVD");
        }
    }

    /**
     * Clicks on either label arrive here and do nothing.
     */
    @OnClick({R.id.user_id_label, R.id.password_label})
    public void debugMenuClick(View v) {
    }

    private void formatPhoneNumberField() {
        //dashify if phone number
        if (FeatureSettings.CARRIER == Carrier.ATT) {
            String value = phoneNumberField.getText().toString();
            String testValue = value.replaceAll("[^a-zA-Z0-9()\\+\\-\\s]", "");
            if (FormatUtil.isPhoneNumber(testValue)) {
                value = PhoneNumberUtils.formatPhoneNumber(testValue);
                phoneNumberField.setText(value);
            } else {
                value = value.replaceAll("[^a-zA-Z0-9@_\\-\\.]", "");
                phoneNumberField.setText(value);
            }
        }
    }

    private void showMessageDialog(String msg) {
        CustomAlertDialog builder = new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                .setMessage(msg)
                .setPositiveButton(R.string.literal_reset, new CustomDialogInterface.OnClickListener() {
                    @Override
                    public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                        // The reset button, where which is -1, starts the forgot-password flow;
                        // Cancel only closes the dialog.
                        if (which == -1) {
                            forgotPassword();
                        }
                        return true;
                    }
                })
                .setNegativeButton(R.string.literal_cancel, null)
                .build();
        builder.show();
    }

    @OnClick(R.id.sign_in_button)
    public void signInClick() {
        // Reformatting first means the checks below see the same text the user sees after the
        // click.
        formatPhoneNumberField();

        ChildStateController.reset();

        analytics.trackEvent("Sign In", "Button Press", "signin");
        loadTime = SystemClock.elapsedRealtime();
        userId = phoneNumberField.getText().toString().trim();
        password = passwordField.getText().toString().trim();

        if (FormatUtil.isPhoneNumber(userId)) {
            userId = PhoneNumberUtils.normalizePhoneNumber(userId);
        } else {
            userId = userId.replaceAll(" ", "");
            if (!FormatUtil.isValidUserId(userId)) {
                // For the carrier matched here, an invalid id containing @ gets the email-specific
                // message, and in every invalid case no request is sent.
                if (FeatureSettings.CARRIER == Carrier.ATT && userId.contains("@")) {
                    showErrorCode(R.string.invalid_email_sign_in, null);
                } else {
                    showErrorCode(R.string.invalid_number, null);
                }
                return;
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard so it does not cover the progress dialog.
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        tracker.signInSource = "entered";

        // Attempt to sign in with a previously acquired SSO token
        if ("__SSO_TOKEN_".equals(password)) {

            AuthRequestInfo info = SignInManager.createRequest(null, null);
            info.useSavedSsoToken(true);
            startSignIn(info, signInCallback, false);
            tracker.authType = "sso";
        } else {
            startSignIn(SignInManager.createRequest(userId, password), signInCallback, false);
            tracker.authType = "userPassword";
        }
    }

    /**
     * Runs after the post-login property loads. On success the loaded properties are applied
     * before completeSignIn navigates on, and the last step dismisses the progress dialog.
     */
    private Callback<ApiTaskAggregate> aggregateCallback = new Callback<ApiTaskAggregate>() {

        @Override
        public void onSuccess(ApiTaskAggregate result) {
            viewPropertyLoader.applyResults(result);
            completeSignIn();
            cancelPendingTasks();
        }

        @Override
        public void onError(Exception e) {
            // The exception is mapped to a result code and then to a message resource, so the
            // failure report carries the same text the user would see.
            int errorCode = ResultConverter.toMessageResource(ResultConverter.toResultCode(e));
            logLoginFailure(errorCode, null);
            handleSignInError(e);
            cancelPendingTasks();
        }
    };

    private void startSignIn(final AuthRequestInfo requestInfo, final Callback<ApiTaskResponse<AuthResultInfo>> signInCallback, boolean fromSavedCredentials) {

        tracker.staySignedIn = staySignedInCheckBox.isSelected();
        // Start time for the latency that logLoginFailure reports.
        signInStartTime = System.currentTimeMillis();

        // The runnable handed to the progress dialog cancels the sign-in task and any property
        // loads still alive. With FORCE_AUTOLOGIN set, it also closes the screen.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // cancel the SignInTask that got fired off
                SignInManager.SignInApiTask task = signInTask != null ? signInTask.get() : null;
                if (task != null) {
                    task.cancel();
                }

                ApiTaskAggregator aggregator = aggregatorRef != null ? aggregatorRef.get() : null;
                if (aggregator != null) {
                    aggregator.cancel();
                    viewPropertyLoader.clearCallbackIds();
                }

                if (Conf.getBooleanOrDefault("FORCE_AUTOLOGIN", false)) {
                    finish();
                }
            }
        };

        showProgressDialog(getResources().getString(R.string.login_in_progress_dialog_text), r);

        NavigatorController.reset();

        SignInManager.SignInApiTask signInApiTask;

        // Saved-credential attempts use a separate SignInManager entry point from typed ones.
        if (fromSavedCredentials) {
            signInApiTask = SignInManager.signInWithSavedCredentials(signInCallback, requestInfo);
        } else {
            signInApiTask = SignInManager.signIn(signInCallback, requestInfo);
        }

        // Stored before start so cancelPendingTasks and the dialog runnable can reach the task for
        // as long as it is alive.
        signInTask = new WeakReference<>(signInApiTask);

        signInApiTask.start();
    }

    @OnClick(R.id.forgot_password)
    @Optional
    public void forgotPassword() {
        analytics.trackForgotPassword();
        SignInRouter.getInstance().navigateToForgotPassword(this);
    }

    @OnClick(R.id.forgot_user_id)
    @Optional
    public void forgotUserId() {
        analytics.trackForgotAccessId();
        SignInRouter.getInstance().navigateToForgotUserId(this);
    }

    @OnClick(R.id.signup_signin_button)
    @Optional
    public void goToSignUp() {
        analytics.trackRegisterNow();
        SignInRouter.getInstance().navigateToSignUp(this);
    }

    @OnClick({R.id.about_user_id, R.id.get_help})
    @Optional
    public void onClickAboutUserId() {
        analytics.trackEvent("Sign In", "Button Press", "AccessID Info");
        SignInRouter.getInstance().navigateToAboutUserId(this);
    }

    @Override
    protected void onDestroy() {
        // Stops any running request or property load and dismisses the progress dialog before the
        // activity is torn down.
        cancelPendingTasks();
        super.onDestroy();
    }

    //
    // Request Permission Callback
    //

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request 102 is handled. Every permission asked is recorded whatever grantResults
        // holds, and the auth-success flow starts either way, so a denial does not block it.
        if (requestCode == 102) {

            // Add permissions to shared prefs.
            for (String permission : permissions) {
                dataStore.addAskedPermission(permission);
            }

            Intent intent = Navigator.createIntent(this, "AUTH_SUCCESS");
            if (authFlowKey != null) {
                intent.putExtra("AUTH_FLOW_KEY", authFlowKey);
            }
            startActivity(intent);
        }
    }

    /**
     * Logs a sign_in fail if flagged as a failure and its not the first failure
     * after a non-fail
     *
     * @param exceptionMessage can be null, only called if we get a specific
     *                         exception message from the API
     */
    private void logLoginFailure(int errorCode, String exceptionMessage) {
        // Example: the first failure after a success sets the count to 1 and reports nothing, the
        // next sends "login failure #2", and so on until RESULT_OK resets it.
        failureCount++;
        // First fail is not an "attempt", subsequent fails are
        if (failureCount > 1) {
            Map<String, String> params = new HashMap<>();
            params.put("message", "login failure #" + (failureCount));
            params.put("userId", userId);
            // rawUserId is the field text as typed, next to the trimmed and normalized userId.
            params.put("rawUserId", phoneNumberField == null ? "" : phoneNumberField.getText().toString());
            if (exceptionMessage != null) {
                params.put("exceptionMessage", exceptionMessage);
            }
            // Elapsed time since signInStartTime was last set in startSignIn.
            params.put("latency", (System.currentTimeMillis() - signInStartTime) + "ms");
            // note, we don't have formatArgs to pass - if we need for any
            // message for resources with {0}, we will need to deal with.
            params.put("userMessage", getErrorMessage(errorCode));

            CNIExceptionReporter.report(params);
            analytics.trackEvent("Sign In", "Error", "signin_fail");
        }
    }

    //
    // Callbacks
    //

    private Callback<ApiTaskResponse<VersionCheckResponse>> versionCheckCallback = new Callback<ApiTaskResponse<VersionCheckResponse>>() {

        @Override
        public void onSuccess(final ApiTaskResponse<VersionCheckResponse> response) {
            // A non-OK result is only logged and reported, and autoSignIn is not called on this
            // path, so the user has to sign in by hand.
            if (response.resultCode == ResultCode.RESULT_OK) {
                handleVersionCheck(response.data);
            } else {
                String errorMsg = "error checking app version status: " + response;
                Log.debug(errorMsg);
                CNIExceptionReporter.reportError(errorMsg);
            }
        }

        @Override
        public void onError(Exception e) {
            showExceptionError(e);
        }
    };

    private void handleVersionCheck(final VersionCheckResponse resp) {
        // OK and UNKNOWN both go on to auto sign-in, so a failed status lookup does not lock the
        // user out.
        if (resp.status == VersionCheckResponse.Status.OK) {
            autoSignIn();
        } else if (resp.status == VersionCheckResponse.Status.UNKNOWN) {
            // we won't prevent access is something is wrong
            String errorMsg = "error getting CNI version status; allowing access";
            Log.debug(errorMsg);
            autoSignIn();
        } else {
            CustomDialogInterface.OnClickListener listener = new CustomDialogInterface.OnClickListener() {
                @Override
                public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                    // The upgrade button, where which is -1, opens resp.url in a browser and
                    // closes this screen; the other button goes on with auto sign-in.
                    if (which == -1) {
                        // open default web browser to a url for user to download upgrade
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(resp.url));
                        startActivity(i);
                        finish();
                    } else {
                        autoSignIn();
                    }
                    return true;
                }
            };

            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(SignInActivity.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT);
            CustomAlertDialog customAlertDialog = builder
                    .setMessage(resp.msg)
                    .setPositiveButton(R.string.upgrade, listener)
                    .build();

            if (resp.status == VersionCheckResponse.Status.FORCE_UPGRADE) {
                builder.setTitle(R.string.upgrade_required);
            }

            if (resp.status == VersionCheckResponse.Status.SUGGEST_UPGRADE) {
                builder.setTitle(R.string.upgrade_suggested);
                builder.setNegativeButton(R.string.no_thanks, listener);
            }

            // Cancelling the upgrade dialog closes the screen without signing in.
            customAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    finish();
                }
            });

            customAlertDialog.show();
        }
    }

    /**
     * Used for typed and SSO attempts. Its error path shows the reset dialog for expired or
     * blocked accounts and otherwise the generic exception error.
     */
    private Callback<ApiTaskResponse<AuthResultInfo>> signInCallback = new Callback<ApiTaskResponse<AuthResultInfo>>() {

        @Override
        public void onSuccess(final ApiTaskResponse<AuthResultInfo> response) {
            handleAuthResponse(response, false);
        }

        @Override
        public void onError(Exception e) {
            int errorCode = ResultConverter.toMessageResource(ResultConverter.toResultCode(e));
            logLoginFailure(errorCode, null);

            handleSignInError(e);
        }
    };

    /**
     * Used for saved-credential attempts. Its error path goes through handleAuthException, which
     * also handles an invalid token, and then cancels pending tasks itself.
     */
    private Callback<ApiTaskResponse<AuthResultInfo>> savedSignInCallback = new Callback<ApiTaskResponse<AuthResultInfo>>() {

        @Override
        public void onSuccess(final ApiTaskResponse<AuthResultInfo> response) {
            handleAuthResponse(response, true);
        }

        @Override
        public void onError(Exception e) {
            int errorCode = ResultConverter.toMessageResource(ResultConverter.toResultCode(e));
            logLoginFailure(errorCode, null);

            handleAuthException(e);

            cancelPendingTasks();
        }
    };

    private void handleAuthResponse(final ApiTaskResponse<AuthResultInfo> response, boolean fromSavedCredentials) {
        // Kept in a field because completeSignIn passes it to navigateAfterAuth, possibly after
        // the aggregator finishes.
        authResult = response.data;
        switch (response.resultCode) {
            case RESULT_OK:

                failureCount = 0;

                // A sign-up session with no potential numbers counts as a failure: the auth token
                // is cleared, the result is tracked as RESULT_FAILED and the user stays on this
                // screen.
                if (authResult.getAuthSessionType() == AuthSessionType.SIGN_UP) {
                    if (authResult.getPotentialMdns().size() == 0) {
                        // Clear any trace of authentication and show the sign up pop-up
                        finderConnection.clearAuthToken();
                        analytics.trackEvent("Sign In", "App Event", "Single Line Sign Up");

                        CustomDialogInterface.OnClickListener okListener = null;
                        if (FeatureSettings.CARRIER == Carrier.VERIZON) {
                            okListener = new CustomDialogInterface.OnClickListener() {
                                @Override
                                public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                                    if (which == -1) {
                                        final String url = SignInActivity.this
                                                .getString(R.string.sign_in_single_sign_up_positive_button);
                                        Navigator.openUrl(SignInActivity.this, url);
                                    }

                                    return true;
                                }
                            };
                        }
                        new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.DEFAULT).setMessage(R.string.sign_in_single_sign_up_message)
                                .setPositiveButton(R.string.sign_in_single_sign_up_positive_button, okListener)
                                .setNegativeButton(R.string.literal_cancel, null).create();

                        tracker.resultCode = ResultCode.RESULT_FAILED;
                        tracker.track();
                        break;
                    }
                }

                // user is logged in
                if (finderConnection.isSuccessfullyLoggedIn()) {
                    ApiTaskAggregator aggregator = new ApiTaskAggregator(aggregateCallback);
                    aggregatorRef = new WeakReference<>(aggregator);

                    viewPropertyLoader.addLoadTasks(aggregator);
                    aggregator.start();
                    return;

                } else {
                    completeSignIn();
                }

                break;
            // A cancelled request shows nothing; the method only cleans up pending tasks below.
            case RESULT_CANCELLED:
                break;
            case BLOCKED_BY_EXISTING_ACCOUNT:
                // Only the carrier matched here gets the blocked-account handling and its own
                // tracking. For any other carrier this case falls through to the generic error
                // path.
                if (FeatureSettings.CARRIER == Carrier.VERIZON) {
                    CustomDialogInterface.OnClickListener okListener = new CustomDialogInterface.OnClickListener() {
                        @Override
                        public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                            if (which == -1) {
                                goToSignUp();
                            }
                            return true;
                        }
                    };

                    new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.DEFAULT).setTitle(R.string.sign_in_blocked_account_title)
                            .setMessage(R.string.blocked_by_existing_account)
                            .setPositiveButton(R.string.sign_in_blocked_account_positive_button, okListener)
                            .setNegativeButton(R.string.literal_cancel, null).create();

                    tracker.resultCode = ResultCode.BLOCKED_BY_EXISTING_ACCOUNT;
                    tracker.track();
                    break;
                }
            default:
                tracker.resultCode = response.resultCode;
                tracker.track();
                // Clears the marker text after a failed SSO attempt, so the next click sends a
                // typed password rather than the token again.
                if ("__SSO_TOKEN_".equals(password)) {
                    passwordField.setText(null);
                }
                int errorCode = ResultConverter.toMessageResource(response.resultCode);
                logLoginFailure(errorCode, null);
                if (fromSavedCredentials) {
                    // A saved-credential attempt that failed on an invalid token gets a toast
                    // rather than the error text or dialog.
                    if (errorCode == ResultConverter.toMessageResource(ResultCode.INVALID_TOKEN_AUTH)) {
                        Toaster.showToastResource(SignInActivity.this, R.string.invalid_token, Toast.LENGTH_LONG);
                    } else {
                        showErrorCode(errorCode, null);
                    }
                } else {
                    showErrorCode(errorCode, response.message);

                }
                break;
        }

        // Reached by every path except the one that started the aggregator, so the progress dialog
        // closes once a result is handled.
        cancelPendingTasks();
    }

    /**
     * Records the successful sign in and starts the auth success flow ( signInRouter.navigateAfterAuth )
     */
    private void completeSignIn() {
        FeedbackConditions feedback = dataStore.getFeedbackConditions();

        if (feedback == null) {
            feedback = new FeedbackConditions();
        }

        // A first-login date of -1 means none is recorded yet, so it is set only once.
        if (feedback.getFirstLoginDate() == -1) {
            feedback.setFirstLoginDate(System.currentTimeMillis());
        }

        feedback.incrementNumAppOpens();
        dataStore.saveFeedbackConditions(feedback);

        // "Keep me signed in" signs in later, and renews an expired session, with these.
        if (dataStore.isSavePassword() && userId != null && password != null && !"__SSO_TOKEN_".equals(password)) {
            dataStore.setPhoneNumber(userId);
            dataStore.savePassword(password);
        }

        analytics.trackEvent("Sign In", "App Event", "signin_success");
        tracker.track();

        // Navigation comes last, after the feedback data, the saved credentials and the tracking
        // are written.
        SignInRouter.getInstance().navigateAfterAuth(this, authResult);
    }

    //
    // Text Edit Field Filters and Watchers
    //

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The id is reformatted only when the field loses focus, not while the user types.
            if (!hasFocus) {
                formatPhoneNumberField();
            }
        }
    };

    protected final boolean showSuccess() {
        // Besides returning the result, this updates userId and password; for example, input of
        // only spaces trims to "" and gives false.
        userId = phoneNumberField.getText().toString().trim();
        password = passwordField.getText().toString().trim();
        return !"".equals(userId) && !"".equals(password);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            // Once both fields are non-blank, the keyboard's submit action on the password field
            // triggers the sign-in button. A new listener replaces the old one on every change.
            if (showSuccess()) {
                passwordField.setOnEditorActionListener(new EditorSubmitListener(signInButton)); // Allows you to enter button on your keyboard
            }
            // Re-evaluated on every edit, so clearing either field disables the button again.
            signInButton.setEnabled(showSuccess());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // unused code required to override
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // unused code required to override
        }
    };

    protected final void handleSignInError(Exception e) {
        // Cancelling first dismisses the progress dialog before any message dialog is shown.
        cancelPendingTasks();
        if (e instanceof AuthenticationException.PasswordExpired) {
            // Expired and blocked accounts get the reset dialog with the server's exception
            // message; everything else goes to the generic exception display.
            showMessageDialog(e.getMessage());
        } else if (e instanceof AuthenticationException.AccountBlocked) {
            showMessageDialog(e.getMessage());
        } else {
            showExceptionError(e);
        }
    }

    private void handleAuthException(Exception e) {
        // An invalid token clears the stored auth token so it is not sent again, then shows a
        // toast. Progress cleanup is left to savedSignInCallback, which calls this.
        if (e instanceof AuthorizationException.InvalidToken) {
            finderConnection.clearAuthToken();
            Toaster.showToastResource(SignInActivity.this, R.string.invalid_token, Toast.LENGTH_LONG);
        } else if (e instanceof AuthenticationException.PasswordExpired) {
            showMessageDialog(e.getMessage());
        } else if (e instanceof AuthenticationException.AccountBlocked) {
            showMessageDialog(e.getMessage());
        } else {
            showExceptionError(e);
        }
    }

    /**
     * Stops the sign-in request and the property loads if still running, and dismisses the
     * progress dialog.
     */
    private void cancelPendingTasks() {
        // Missing references and tasks that are already collected are skipped, so this can run any
        // number of times; the dialog is dismissed in every case.
        SignInManager.SignInApiTask task = signInTask != null ? signInTask.get() : null;
        if (task != null) {
            task.cancel();
        }
        ApiTaskAggregator aggregator = aggregatorRef != null ? aggregatorRef.get() : null;
        if (aggregator != null) {
            aggregator.cancel();
        }
        dismissProgressDialog();
    }

}
