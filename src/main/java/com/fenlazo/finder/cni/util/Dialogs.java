/*
 * Base activity that gives its subclasses shared error, progress and feedback dialogs, route
 * launching and load-time passing. The alertDialog field is a single slot shared by the error and
 * generic dialogs: a non-null value blocks new ones, and their dismiss and cancel listeners reset
 * it to null. The resumed flag is set in onResume and cleared in onPause, and it decides whether
 * an error becomes a dialog or a rate-limited toast. Error text goes through getErrorMessage,
 * which can also redirect to sign-in and count repeats. dataStore is injected in onCreate, so
 * showFeedbackPrompt depends on onCreate having run first.
 */
package com.fenlazo.finder.cni.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.finder.cni.FetchChildService;
import com.fenlazo.finder.cni.NavigatorController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.SystemReceiver;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.dependencyinjection.ApplicationComponent;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.model.FeedbackConditions.Trigger;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.routers.MasterRouter;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.CustomProgressDialog;
import com.fenlazo.finder.cni.ui.SimpleItem;
import com.fenlazo.finder.cni.ui.dialog.FeedbackPromptAdapter;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Analytics;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.gavfour.android.analytics.TrackedAppCompatActivity;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;
import com.squareup.seismic.ShakeDetector;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Base activity that shows error, progress and feedback dialogs.
 */
public abstract class Dialogs extends TrackedAppCompatActivity {
    /**
     * Set by injectDialogs in onCreate and null before that; showFeedbackPrompt and its click
     * handlers read and save feedback conditions through it.
     */
    @Inject
    public DataStore dataStore;

    /**
     * Returned by getAnalytics, so the tracked base activity reports through this instance; the
     * feedback prompt also records its button events here.
     */
    public Analytics analytics = new Analytics(this);

    /**
     * When true, onCreate leaves NavigatorController uninitialized even if no earlier activity
     * initialized it.
     */
    public boolean skipNavigatorInit = false;

    // load time passed on to the next started activity
    public long loadTime = 0;

    /**
     * The one error or generic dialog on screen; showErrorDialogWithListener and showDialog do
     * nothing while it is non-null.
     */
    private CustomAlertDialog alertDialog;

    /**
     * Reused by every showProgressDialog call and created only when null; dismissProgressDialog
     * sets it to null, so the next show builds a new dialog.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Read on each showProgressDialog call; when true, a cancel runs onDialogCancelled and then
     * the caller's runnable.
     */
    Boolean cancelable = true;

    /**
     * True only between onResume and onPause; error paths show a dialog while true and a toast
     * otherwise.
     */
    private Boolean resumed = false;

    // resource id of the last error message
    private long lastErrorCode = -1;

    // number of times the last error was repeated
    private long repeatedErrorCount = 0;

    // last time toast was shown
    private long lastToastTime = 0;

    /**
     * Hands the local analytics instance to the tracked activity base class.
     */
    @Override
    public com.fenlazo.gavfour.android.analytics.Analytics getAnalytics() {
        return analytics;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so dataStore is set before any subclass code
        // that follows its own super call.
        getApplicationComponent().injectDialogs(this);

        // The first activity to get here without skipNavigatorInit initializes
        // NavigatorController; every other case only sets the thread's context class loader to
        // this class's loader.
        if(!NavigatorController.isInitialized() && !skipNavigatorInit) {
            NavigatorController.initialize(this);
        }
        else {
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        }
    }

    public final ApplicationComponent getApplicationComponent() {
        // The cast holds only when the application object is a CNIApplication; any other
        // application class throws ClassCastException.
        return ((CNIApplication) getApplicationContext()).component;
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);

        // Binding has to follow inflation, because the annotated views exist only after
        // super.setContentView.
        ButterKnife.bind(this);
    }

    public final void showSplashScreen() {
        // Calls the superclass directly, so the splash layout is never passed to ButterKnife.bind.
        super.setContentView(R.layout.splash_screen);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on start as well as in onNewIntent, so the finish action closes the activity
        // whether it arrives at launch or through a later intent.
        handleFinishAction(getIntent());
        Accessibility.setup(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleFinishAction(intent);
    }

    private void handleFinishAction(final Intent intent) {
        // Only the exact action INTENT_ACTION_FINISH finishes the activity; a null action or any
        // other action is ignored.
        if (intent.getAction() != null && intent.getAction().equals("INTENT_ACTION_FINISH")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MenuActivity instances are left out of the crash-report activity log.
        if (!(this instanceof MenuActivity)) {
            CrashlyticsUtil.logActivity(this);
        }
        // Set before the pending-trigger check, so the feedback prompt and later errors treat this
        // activity as visible.
        resumed = true;
        SystemReceiver.onActivityResumed(this);

        // A feedback trigger recorded while no activity was resumed is shown by the next Dialogs
        // activity that resumes.
        if (FeedbackGaugeUtil.hasPendingTrigger()) {
            showFeedbackPrompt(FeedbackGaugeUtil.getPendingTrigger());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After every pause, errors become toasts because resumed is false.
        stopShakeDetector();
        resumed = false;

        if (isTaskRoot()) {
            // stop fetching child data when the root of the task is paused
            stopService(new Intent(this, FetchChildService.class));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // dismiss any dialogs
        if (alertDialog != null) {
            // Dismissing fires the dismiss listener, which nulls alertDialog, so a new error
            // dialog can open after a restart; progressDialog is dismissed but kept and reused by
            // the next showProgressDialog.
            alertDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (feedbackDialog != null) {
            feedbackDialog.dismiss();
        }
    }

    /**
     * Stopped by stopShakeDetector on pause and after a shake.
     */
    private ShakeDetector shakeDetector;

    /**
     * On a shake, the listener turns off the SHAKE_TO_CRASH property and stops the detector. After
     * 10 ms it posts a Runnable to the UI thread that throws a RuntimeException, which crashes the
     * app.
     */
    private ShakeDetector.Listener shakeListener = new ShakeDetector.Listener() {
        /** fired when the phone has been shaken */
        @Override
        public final void hearShake() {
            // disable shake-to-crash so it fires only once
            Conf.setProperty("SHAKE_TO_CRASH", "false");
            stopShakeDetector();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // throw the crash on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // purposely throwing the RTE
                            throw new RuntimeException("crashing from ShakeToCrashTester");
                        }
                    });
                }
            }, 10L);
        }
    };

    /**
     * Returns true after finishing when the profile is null or its CNI status is anything other
     * than REQUESTED_ACTIVE; callers should stop their setup when it returns true.
     */
    public final boolean finishUnlessFeatureActive(final ChildProfile cp) {
        // finish unless the child's CNI feature is active
        if (cp == null || Status.REQUESTED_ACTIVE != cp.getStatus(FeatureType.CNI)) {
            finish();
            return true;
        }
        return false;
    }

    /** show an error with the default title. */
    public final void showErrorMessage(final int resId, final Object... args) {
        // The args format the body string through getErrorMessage.
        showErrorDialog(R.string.default_error_title, resId, args);
    }

    public final void showErrorMessageWithAction(final int resId, final View.OnClickListener listener,
                                                 final Object... args) {
        showErrorDialogWithListener(R.string.default_error_title, resId, listener, args);
    }

    public final void showResultCodeError(final ResultCode resultCode) {
        // get the string resource corresponding to this resultCode
        int resId = ResultConverter.toMessageResource(resultCode);

        // make sure this is a valid resource
        try {
            // The lookup throws Resources.NotFoundException for an id with no resource, so an
            // unmapped result code falls back to resultcode_not_found.
            getResources().getResourceEntryName(resId);
        } catch(final Resources.NotFoundException e) {
            Log.debug("WARNING: cannot map " + resId + " to a string resource");
            resId = R.string.resultcode_not_found;
        }

        // Shown with no format args and no listener.
        showErrorWithListener(resId, null);
    }

    public final void showErrorDialog(final int errorResId, final int bodyResId, final Object... args) {
        showErrorDialogWithListener(errorResId, bodyResId, null, args);
    }

    /**
     * Resolves the body on the calling thread, then on the UI thread either shows a toast or
     * builds a one-button dialog; the listener runs only for the positive button and is passed a
     * null View.
     */
    private void showErrorDialogWithListener(final int errorResId, final int bodyResId,
                                             final View.OnClickListener listener, final Object... args) {

        // make sure the title resource exists
        getResources().getString(errorResId);
        // Resolved before posting, so getErrorMessage's sign-in redirect and repeat counting
        // happen even when the dialog is dropped because another one is showing.
        final String errorMsg = getErrorMessage(bodyResId, args);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While paused, at most one toast is shown per 7 seconds. Example: a toast at
                // t=10000 ms means an error at 15000 is skipped (10000 < 8000 is false), and one
                // at 17001 is shown (10000 < 10001). Errors skipped this way are lost.
                if (!resumed) {
                    // show at most one error toast every 7 seconds
                    if (lastToastTime < System.currentTimeMillis() - 7000) {
                        Toaster.showToast(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
                        lastToastTime = System.currentTimeMillis();
                    }
                    return;
                }
                // only show the dialog if one isn't already showing
                if (alertDialog == null) {
                    // If a dialog is already showing, this error is dropped, not queued.
                    final CustomDialogInterface.OnClickListener o = new CustomDialogInterface.OnClickListener() {
                        @Override
                        public boolean onDialogButton(final CustomDialogInterface dialog, final int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
                                listener.onClick(null);
                            }
                            return true;
                        }
                    };

                    final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(Dialogs.this,
                            CustomAlertDialog.DIALOG_TYPE.DEFAULT);
                    // no title for Verizon
                    if (FeatureSettings.carrier != Carrier.VERIZON) {
                        builder.setTitle(errorResId);
                    }

                    alertDialog = builder.setMessage(errorMsg).setPositiveButton(R.string.ok, o).build();

                    // The cancel and dismiss listeners both reset alertDialog, so either way of
                    // closing frees the slot for the next dialog.
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            alertDialog = null;
                        }
                    });

                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            alertDialog = null;
                        }
                    });

                    // Touches outside the dialog do not close it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    // When the activity is finishing, the dialog is built and stored but not
                    // shown.
                    if(!isFinishing()) {
                        alertDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Turns the exception into a result code and then a message id; service and Hessian connection
     * or runtime codes are also logged as warnings.
     */
    public final void showExceptionError(final Exception e) {
        // get the message for this exception

        final ResultCode r = ResultConverter.toResultCode(e);

        if(r == ResultCode.SERVICE_EXCEPTION || r == ResultCode.HESSIAN_CONNECTION_EXCEPTION
                || r == ResultCode.HESSIAN_RUNTIME_EXCEPTION) {
            Log.warn(e);
        }

        int id =  ResultConverter.toMessageResource(r);

        // A mapped id of 3 or less counts as unmapped and is replaced by cannot_convert_exception.
        if(id <= 3) {
            Log.debug("couldn't map error msg for " + e + " from " + r);
            id = R.string.cannot_convert_exception;
        }

        // Passes no listener and no format args.
        showErrorDialogWithListener(R.string.default_error_title, id, null);
    }

    public final void showErrorWithListener(final int resId, final View.OnClickListener listener) {
        showErrorDialogWithListener(R.string.default_error_title, resId, listener);
    }

    /** show a generic dialog with optional message formatting arguments */
    protected final void showDialog(final int title, final int msg, final Runnable action, final Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same slot as the error dialogs, so a call made while any of them is
                // showing does nothing.
                if (alertDialog == null) { // only one dialog at a time

                    final CustomDialogInterface.OnClickListener o = new CustomDialogInterface.OnClickListener() {
                        @Override
                        public boolean onDialogButton(final CustomDialogInterface dialog, final int which) {
                            // On OK the dialog is dismissed before the action runs, so the action
                            // runs with no dialog on screen.
                            if (which == DialogInterface.BUTTON_POSITIVE && alertDialog != null) {
                                alertDialog.dismiss();

                                if (action != null) {
                                    action.run();
                                }
                                alertDialog = null;
                            }
                            return true;
                        }
                    };

                    final CustomAlertDialog.Builder builder =
                            new CustomAlertDialog.Builder(Dialogs.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT);
                    // A title of 0 or less gives a dialog with no title.
                    if (title > 0) {
                        builder.setTitle(title);
                    }

                    // The builder formats msg with args.
                    alertDialog = builder.setMessage(msg, args).setPositiveButton(R.string.ok, o).build();
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            alertDialog = null;
                        }
                    });
                    if(!isFinishing()) {
                        alertDialog.show();
                    }
                }
            }
        });

    }

    /**
     * Shows the no-suspended-child message, with args, under the add-family-member title and no
     * action.
     */
    protected final void showNoSuspendedChildDialog(final Object... args) {
        showDialog(R.string.add_family_member_title, R.string.no_suspended_child, null, args);
    }

    /** show a dialog without a title for a message already resolved; the action, if any, runs on OK */
    public final void showMessageDialog(final String message, final Runnable action) {
        // Does not use the alertDialog slot, so it can appear alongside an error dialog, and
        // repeated calls stack dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialogInterface.OnClickListener o = new CustomDialogInterface.OnClickListener() {
                    @Override
                    public boolean onDialogButton(final CustomDialogInterface dialog, final int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE && action != null) {
                            action.run();
                        }
                        return true;
                    }
                };

                final CustomAlertDialog dialog = new CustomAlertDialog.Builder(Dialogs.this,
                        CustomAlertDialog.DIALOG_TYPE.DEFAULT).setMessage(message).setPositiveButton(R.string.ok, o).build();
                if(!isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    /** show an indeterminate progress dialog. */
    public final void showProgressDialog(final String message, final Runnable runnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Because the dialog is reused, a second call while it shows only replaces the
                // message, the cancel handler and the cancelable flag.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(Dialogs.this, (byte) 0);
                }
                // set the message for this dialog
                progressDialog.messageView = (TextView) progressDialog.layout.findViewById(R.id.dialog_message);
                progressDialog.messageView.setVisibility(View.VISIBLE);
                progressDialog.messageView.setText(message);

                // read the message aloud without a trailing ellipsis
                progressDialog.messageView = (TextView) progressDialog.layout.findViewById(R.id.dialog_message);
                // The spoken description drops a trailing three-dot or single-character ellipsis:
                // "Loading..." becomes "Loading" and "Saving…" becomes "Saving". A null message
                // leaves the description null.
                String description = message;
                if (description != null && description.endsWith("...")) {
                    description = description.substring(0, description.length() - 3);
                }
                if (description != null && description.endsWith("\u2026")) {
                    description = description.substring(0, description.length() - 1);
                }
                progressDialog.messageView.setContentDescription(description);

                progressDialog.setCancelable(cancelable);
                // Replaced on each call, so only the latest caller's runnable runs on cancel,
                // after the onDialogCancelled hook.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        onDialogCancelled();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
                // When the activity is finishing, nothing is shown, but the dialog stays in
                // progressDialog.
                if(!isFinishing()) {
                    // size the dialog to 80% of the screen width
                    final DisplayMetrics metrics = new DisplayMetrics();
                    ((WindowManager) progressDialog.context.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getMetrics(metrics);
                    // The width is 80% of the display, cast down; for example, 1080 px gives 864
                    // px, and the height wraps the content.
                    progressDialog.getWindow().setLayout((int) (metrics.widthPixels * 0.8),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Empty hook that subclasses may override; it runs on the UI thread when the progress dialog
     * is cancelled, before the caller's runnable.
     */
    protected void onDialogCancelled() {
    }

    /** hide the progress dialog */
    public final void dismissProgressDialog() {
        // Posted to the UI thread so any thread may call it; it does nothing when no progress
        // dialog exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /** show an error message in the given TextView */
    public final void showTextInView(final int msgId, final TextView view) {
        // The message is resolved on the calling thread even when the view is null, so the
        // invalid-token redirect and repeat counting still apply.
        final String msg = getErrorMessage(msgId);
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                    view.setText(msg);
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /** get the error message without a title. */
    public final String getErrorMessage(int bodyResId, final Object... args) {
        // A negative id, such as -1, falls back to default_error_body.
        if (bodyResId < 0) {
            bodyResId = R.string.default_error_body;
        }
        // Throws Resources.NotFoundException for an unknown id, and the exception reaches the
        // caller.
        getResources().getResourceEntryName(bodyResId);

        String errorMsg = ResultConverter.getMessage(bodyResId, args);

        // show the sign in screen if the token is invalid
        if (bodyResId == R.string.invalid_token) {
            // For invalid_token, the stored token is cleared, the sign-in screen is started and
            // this activity finishes, but the message is still returned to the caller.
            FinderApi.getInstance().clearAuthToken();
            final Intent i = NavigatorWithAuth.createIntent(this, "SIGN_IN");
            startActivity(i);
            finish();
        }

        // replace repeated default errors with the "too many errors" message if enabled
        if (Conf.getBooleanOrDefault("USE_TOO_MANY_ERRORS_MSG", false)) {

            // count repeats of the same error
            if (lastErrorCode == bodyResId) {
                // Example with the flag on and the same id three times in a row: the first call
                // stores the id and resets the count to 0, the second raises it to 1, and the
                // third raises it to 2. Only from then on, and only if the text equals
                // default_error_body, is it replaced by too_many_errors.
                repeatedErrorCount++;

                if (repeatedErrorCount > 1 && getResources().getString(
                        R.string.default_error_body).equals(errorMsg)) {
                    // we're encountering the default error message repeatedly. overwrite it.
                    final ResultCode code = ResultConverter.getResultCodeForResId(bodyResId);
                    // The code appears as "E" followed by its error code, or as an empty string
                    // when no result code maps to the id.
                    final String resultCode = (code == null) ? "" : "E" + code.getErrorCode();
                    errorMsg = getResources().getString(R.string.too_many_errors, resultCode);
                }
            } else {
                // this is a new error message. reset the count
                lastErrorCode = bodyResId;
                repeatedErrorCount = 0;
            }
        }

        return errorMsg;
    }

    /**
     * Dialog used to ask the member for feedback about the app
     */
    private CustomAlertDialog feedbackDialog;

    /**
     * Returns early if a feedback dialog is already showing, no conditions are stored, or they
     * forbid showing. It then records the trigger and shows a three-choice gauge. The first choice
     * opens a rating dialog, the second opens an email dialog and any other choice records a
     * dismissal; each choice is tracked and the conditions are saved.
     */
    public final void showFeedbackPrompt(final Trigger trigger) {
        if ((feedbackDialog != null) && feedbackDialog.isShowing()) {
            return; // If one is already being shown, do not show a new one
        }
        FeedbackConditions fc = dataStore.getFeedbackConditions();

        if (fc == null) {
            return;
        }

        if (!fc.canShowDialog()) {
            return;
        }

        // The trigger is set on this tracker now; the action is set in the click handler, which
        // then calls track.
        final Trackers.AppRatingPromptTracker dmt = AmplitudeTrackerFactory.getInstance().getAppRatingPromptTracker();

        // Any trigger outside the five listed, including null, is recorded as unknown.
        if (trigger == Trigger.LIMIT_OR_LOCK) {
            analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "Trigger: Limit/Lock");
            dmt.trigger = "limit_or_lock";
        } else if (trigger == Trigger.BLOCK_OR_ALLOW) {
            analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "Trigger: Block/Allow");
            dmt.trigger = "block_or_allow";
        } else if (trigger == Trigger.EDIT_HOURS) {
            analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "Trigger: Edit Hours");
            dmt.trigger = "edit_hours";
        } else if (trigger == Trigger.SCROLL_LOGS) {
            analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "Trigger: Scroll to the bottom of Activity log");
            dmt.trigger = "scroll_activity";
        } else if (trigger == Trigger.CONTACT_PROFILE) {
            analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "Trigger: Contact Profile");
            dmt.trigger = "contact_profile";
        } else {
            analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "Trigger: Unknown");
            dmt.trigger = "unknown";
        }

        final Resources resources = getResources();

        // The order matters: the click handler finds the choice by comparing the item text with
        // entries 0 and 1, and anything else counts as a dismissal.
        final List<CharSequence> labels = new ArrayList<CharSequence>();
        labels.add(resources.getText(R.string.fp_feedback_gauge_go_to_rating_prompt));
        labels.add(resources.getText(R.string.fp_feedback_gauge_go_to_feedback_prompt));
        labels.add(resources.getText(R.string.fp_feedback_gauge_dismiss));

        final FeedbackPromptAdapter adapter = new FeedbackPromptAdapter(this, SimpleItem.fromTexts(labels));

        final RecyclerDialogViewHolder.OnClickListener listener = new RecyclerDialogViewHolder.OnClickListener() {
            @Override
            public boolean onItemClick(final int which) {
                // An index of -2 returns at once, with no tracking and no save.
                if (which == -2) {
                    return true;
                }

                final SimpleItem item = adapter.getItem(which);

                // The conditions are read again at click time; when the store has none, a new
                // FeedbackConditions object is filled in and saved.
                FeedbackConditions fc = dataStore.getFeedbackConditions();
                if (fc == null) {
                    fc = new FeedbackConditions();
                }

                // The rating dialog replaces the feedbackDialog reference, so onStop dismisses
                // this one instead of the gauge.
                if (labels.get(0).equals(item.text)) {
                    analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "ExperienceGood");
                    dmt.action = "positive";

                    final Resources resources = getResources();

                    final List<CharSequence> ratingList = new ArrayList<CharSequence>();
                    ratingList.add(resources.getText(R.string.fp_rating_prompt_go_to_play_store));
                    ratingList.add(resources.getText(R.string.fp_rating_prompt_remind_later));
                    ratingList.add(resources.getText(R.string.fp_rating_prompt_dismiss));

                    final FeedbackPromptAdapter ratingAdapter = new FeedbackPromptAdapter(Dialogs.this, SimpleItem.fromTexts(ratingList));
                    final RecyclerDialogViewHolder.OnClickListener ratingListener
                        = new RecyclerDialogViewHolder.OnClickListener() {

                            @Override
                            public boolean onItemClick(final int which) {
                                if (which == -2) {
                                    return true;
                                }

                                final SimpleItem item = ratingAdapter.getItem(which);

                                FeedbackConditions fc = dataStore.getFeedbackConditions();
                                if (fc == null) {
                                    fc = new FeedbackConditions();
                                }

                                // A tracker is fetched from the factory again here instead of
                                // reusing the outer one.
                                final Trackers.AppRatingPromptTracker dmt =
                                    AmplitudeTrackerFactory.getInstance().getAppRatingPromptTracker();

                                // Rating first tries a market URI; if no activity handles it, it
                                // opens the store URL resource followed by the package name.
                                // Either way, ratedApp is set.
                                if (ratingList.get(0).equals(item.text)) {
                                    analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "RateNow");
                                    dmt.action = "rate";

                                    final String appPackageName = getPackageName();
                                    try {
                                        final Uri u = Uri.parse("market://details?id=" + appPackageName);
                                        startActivity(new Intent(Intent.ACTION_VIEW, u));
                                    } catch (final ActivityNotFoundException anfe) {
                                        final Uri u = Uri.parse(resources.getString(R.string.google_play_store_url_id) + appPackageName);
                                        startActivity(new Intent(Intent.ACTION_VIEW, u));
                                    }

                                    fc.setRatedApp(true);
                                } else if (ratingList.get(1).equals(item.text)) {
                                    analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "RateRemindLater");
                                    dmt.action = "remind";

                                    // Stores the current time as the remind date; the decline
                                    // branch below also sets ratedApp to true.
                                    fc.setRemindMeLaterDate(System.currentTimeMillis());
                                } else {
                                    analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "RateCancel");
                                    dmt.action = "decline";

                                    fc.setRatedApp(true);
                                }

                                // Every rating choice is tracked and saved.
                                dmt.track();
                                dataStore.saveFeedbackConditions(fc);

                                return true;
                            }

                        };

                    final CustomAlertDialog.Builder builder
                        = new CustomAlertDialog.Builder(Dialogs.this, CustomAlertDialog.DIALOG_TYPE.FEEDBACK_PROMPT_LIST);
                    builder.setTitle(R.string.fp_rating_prompt_title);
                    builder.setMessage(resources.getString(R.string.fp_rating_prompt_text));
                    builder.setAdapter(ratingAdapter, ratingListener, null);

                    feedbackDialog = builder.build();
                    // Back presses cannot cancel it.
                    feedbackDialog.setCancelable(false);
                    feedbackDialog.show();
                } else if (labels.get(1).equals(item.text)) {
                    analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "ExperienceBad");
                    dmt.action = "negative";

                    final Resources resources = getResources();

                    final CustomDialogInterface.OnClickListener listener = new CustomDialogInterface.OnClickListener() {
                        @Override
                        public boolean onDialogButton(final CustomDialogInterface dialog, final int which) {
                            final Trackers.AppRatingPromptTracker dmt =
                                AmplitudeTrackerFactory.getInstance().getAppRatingPromptTracker();

                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "ComposeEmail");
                                dmt.action = "email";

                                // A mailto intent with the address and subject taken from
                                // resources, offered through a chooser.
                                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                            "mailto", resources.getString(R.string.fp_feedback_email_address), null));
                                intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.fp_feedback_email_subject));
                                startActivity(Intent.createChooser(intent, "Send email..."));
                            } else {
                                analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "EmailCancel");
                                dmt.action = "decline";
                            }

                            dmt.track();
                            return true;
                        }
                    };

                    final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(Dialogs.this);
                    builder.setTitle(R.string.fp_feedback_prompt_title);
                    builder.setMessage(resources.getString(R.string.fp_feedback_prompt_text));
                    builder.setNegativeButton(resources.getText(R.string.fp_feedback_prompt_dismiss), listener);
                    builder.setPositiveButton(resources.getText(R.string.fp_feedback_prompt_send_feedback), listener);

                    feedbackDialog = builder.build();
                    feedbackDialog.setCancelable(false);
                    feedbackDialog.show();
                    fc.setSentFeedback(true);
                } else {
                    analytics.trackButtonEvent("FeedbackPrompt", "Button Press", "ExperienceCancel");
                    dmt.action = "decline";

                    // A dismissal records the time and raises the dismissal count.
                    fc.setGaugeDismissedDate(System.currentTimeMillis());
                    fc.incrementNumGaugeDismissed();
                }

                // The outer tracker is tracked and the conditions are saved for all three gauge
                // choices, after any follow-up dialog is already showing.
                dmt.track();
                dataStore.saveFeedbackConditions(fc);
                return true;
            }
        };

        final CustomAlertDialog.Builder builder
            = new CustomAlertDialog.Builder(this, CustomAlertDialog.DIALOG_TYPE.FEEDBACK_PROMPT_LIST);
        final String messageText = resources.getString(R.string.fp_feedback_gauge_text);
        // When the gauge text resource is empty, the dialog shows only the title and the list.
        if (!messageText.isEmpty()) {
            builder.setTitle(R.string.fp_feedback_gauge_title).setMessage(messageText)
                .setAdapter(adapter, listener, null);
        } else {
            builder.setTitle(R.string.fp_feedback_gauge_title).setAdapter(adapter, listener, null);
        }
        // feedbackDialog always points to the prompt dialog built most recently, and that is the
        // one onStop dismisses.
        feedbackDialog = builder.build();
        feedbackDialog.setCancelable(false);
        feedbackDialog.show();
    }

    /** launch the indicated route. */
    public final void startRoute(RouteDetails details, final boolean slide) {
        // Null details fall back to the DEFAULT route.
        if (details == null) {
            details = MasterRouter.getInstance().createRouteDetails(this, "DEFAULT");
        }

        // A non-null requestCode launches for a result, so onActivityResult receives that code;
        // the slide transition there is used only on Jelly Bean and later.
        if (details.requestCode != null) {
            // display this route for result
            if (slide && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                final ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
                startActivityForResult(details.intent, details.requestCode, opts.toBundle());
            } else {
                startActivityForResult(details.intent, details.requestCode);
            }
        } else {
            // display this route
            if (slide) {
                final Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle();
                startActivity(details.intent, bundle);
            } else {
                startActivity(details.intent);
            }
        }
        // finish this activity if the route asks for it
        if (details.finishCurrent) {
            // Finishing comes after the launch, when the route's finishCurrent flag asks for it.
            finish();
        }
    }

    /** attach the load time to any new activities. */
    @Override
    public void startActivity(final Intent intent) {
        // attachLoadTime resets loadTime, so one value is attached to at most one launched intent.
        attachLoadTime(intent);
        super.startActivity(intent);
    }

    /** attach the load time to any new activities. */
    @Override
    public void startActivity(final Intent intent, final Bundle options) {
        attachLoadTime(intent);
        super.startActivity(intent, options);
    }

    /** add the load time to the intent */
    private void attachLoadTime(final Intent intent) {
        // Example: a loadTime of 1500 adds the extra "Load Time"=1500 and resets the field to 0; a
        // value of 0 or less adds nothing.
        if (loadTime > 0) {
            intent.putExtra("Load Time", loadTime);
        }
        loadTime = 0;
    }

    /** unregister the shake detector from the accelerometer */
    private void stopShakeDetector() {
        // Does nothing when no detector is set.
        if (shakeDetector != null) {
            final ShakeDetector s = shakeDetector;
            s.stop();
        }
    }

    /** Clears and hides an error message shown by showTextInView; run it on the UI thread. */
    public static class ClearErrorMessage implements Runnable {
        private final TextView view;

        /**
         * Only the view is stored; the view must not be null when run is called.
         */
        public ClearErrorMessage(final Dialogs dialogs, final TextView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // The text is cleared before hiding, so a view shown again later starts out empty.
            view.setText("");
            view.setVisibility(View.GONE);
        }
    }
}
