/*
 * Shows the onboarding screen where the user confirms an account email and picks one child's phone
 * number as the contact phone, then saves both through the API and moves on to the startup screen.
 * onCreate fills a spinner with the children's numbers plus a trailing hint item that
 * HintedAdapter leaves out of its count, and showSuccess preloads the stored email and matching
 * phone. Edits and selections keep the done button enabled only while the email matches the
 * pattern and a child is selected. confirmChanges starts an email task and, if a child is chosen,
 * a phone task. Their callbacks share the emailLoaded, phoneLoaded and saving flags, and the
 * callback that finds both parts loaded marks onboarding finished and navigates.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.fenlazo.finder.android.common.model.AccountDataBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.AccountManager;
import com.fenlazo.finder.cni.api.EmailManager;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ViewPropertyLoader;
import com.fenlazo.finder.cni.comparators.ChildNumberComparator;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.routing.nodes.ConfirmEmailRouter;
import com.fenlazo.finder.cni.ui.SimpleItem;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.ResultCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfirmEmailActivity extends Dialogs {

    @BindView(R.id.email_field)
    public EditText emailField;

    @BindView(R.id.error_message)
    public TextView errorMessage;

    @BindView(R.id.phone_number_field)
    public Spinner phoneNumberSpinner;

    @BindView(R.id.done)
    public Button doneButton;

    private EmailManager emailManager = new EmailManager();
    private AccountManager accountManager = new AccountManager();
    private ArrayAdapter<SimpleItem> phoneAdapter;

    /**
     * emailLoaded and phoneLoaded record that each save has returned in the current round;
     * confirmChanges resets them, the callbacks set them, and together they gate the finish step.
     */
    private boolean emailLoaded = false;
    private boolean phoneLoaded = false;
    /**
     * Becomes true once confirmChanges has started its tasks and is reset only by an error
     * callback; while true, a single successful callback leaves the progress dialog open.
     */
    private boolean saving = false;
    private String email;
    private String accountMdn;

    /**
     * Held weakly, so get() may return null once a task is gone; every use checks for that before
     * cancelling.
     */
    private WeakReference<ApiTask> emailTaskRef;
    private WeakReference<ApiTask> phoneTaskRef;

    private ChildProfile selectedChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_email);
        ViewCompat.setAccessibilityLiveRegion(errorMessage, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);

        AmplitudeTrackerFactory.getInstance().getOnboardingInfoViewTracker().track();

        // Sorting with ChildNumberComparator fixes the spinner order; each item carries its
        // ChildProfile as data so a position can be mapped back to a child.
        List<ChildProfile> children = new ArrayList<>(ChildStateController.getChildProfiles().values());
        Collections.sort(children, new ChildNumberComparator());
        List<SimpleItem> childrenPhone = new ArrayList<>();

        for (ChildProfile child : children) {
            childrenPhone.add(new SimpleItem(child.getFormattedPhoneNumber(), child));
        }

        // Trailing hint item, hidden by HintedAdapter
        childrenPhone.add(new SimpleItem(getString(R.string.literal_select)));

        phoneAdapter = new HintedAdapter<SimpleItem>(this, childrenPhone);

        // Dropdown options
        phoneAdapter.setDropDownViewResource(R.layout.dialog_single_select_list_item);

        phoneNumberSpinner.setAdapter(phoneAdapter);
        // Position getCount() is the hidden hint: with two children the list holds three items,
        // getCount() returns 2, and position 2 is the "Select" item.
        phoneNumberSpinner.setSelection(phoneAdapter.getCount()); //Select "Select" by default

        // Must run after the adapter is set, because showSuccess searches its items for the stored
        // account phone.
        showSuccess();
    }


    @Override
    protected void onStart() {
        super.onStart();

        analytics.trackEvent("Sign Up", "App Event", "signup_welcomeView");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels any save still running, so its callback is not expected
        // afterwards.
        if (emailTaskRef != null && emailTaskRef.get() != null) {
            emailTaskRef.get().cancel();
        }

        if (phoneTaskRef != null && phoneTaskRef.get() != null) {
            phoneTaskRef.get().cancel();
        }
    }

    /**
     * Loads the stored email (null becomes empty) and, when an account MDN is stored, selects the
     * child with an equal MDN. The loop stops at getCount(), so the hint item is never reached;
     * with no break, the last matching child wins.
     */
    private void showSuccess() {
        FinderApi api = FinderApi.getInstance();
        AccountDataBase accountData = api.getLocalAccountData();
        this.email = accountData.getEmail();
        if (email == null) {
            email = "";
        }
        // setText fires the bound text watcher, so onEmailChange and updateDoneButton run here
        // before any child is chosen by the loop below.
        this.emailField.setText(email);

        accountMdn = accountData.getAccountMdn();

        if(accountMdn != null){
            for(int i = 0; i < phoneAdapter.getCount(); i++){
                ChildProfile childProfile = (ChildProfile) phoneAdapter.getItem(i).data;
                if(childProfile.getMdn().equals(accountMdn)){
                    selectedChild = childProfile;
                    phoneNumberSpinner.setSelection(i);
                }
            }
        }
    }

    @OnTextChanged(value = R.id.email_field)
    protected void onEmailChange() {
        String newEmail = emailField.getText().toString();
        if (errorMessage.getVisibility() == View.VISIBLE) {
            validateEmail(newEmail);
        }
        // updateDoneButton calls validateEmail itself, so every edit also updates the tint and the
        // error message.
        updateDoneButton();
    }

    /**
     * Enables done only when the email matches DeviceUtils.EMAIL_PATTERN and selectedChild is set,
     * and returns that same result.
     */
    private boolean updateDoneButton() {
        boolean emailIsValid = validateEmail(emailField.getText().toString());
        boolean validPhone = selectedChild != null;
        boolean allGood = emailIsValid && validPhone;
        doneButton.setEnabled(allGood);
        return allGood;
    }

    /**
     * Returns true for a non-null string matching EMAIL_PATTERN. When invalid it tints the field
     * red and shows the error; when valid it tints the field in the primary colour and hides the
     * error as INVISIBLE, which keeps its space.
     */
    private boolean validateEmail(String newEmail) {
        boolean invalidEmail = !(newEmail != null && DeviceUtils.EMAIL_PATTERN.matcher(newEmail).matches());
        if (invalidEmail) {
            DrawableCompat.setTint(emailField.getBackground(), ContextCompat.getColor(this, R.color.red));
            // Passing through GONE makes the view change state even when it was already visible.
            errorMessage.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
        } else {
            DrawableCompat.setTint(emailField.getBackground(), ContextCompat.getColor(this, R.color.color_primary));
            errorMessage.setVisibility(View.INVISIBLE);
        }

        return !invalidEmail;
    }

    @OnItemSelected(value = R.id.phone_number_field)
    protected void phoneSelected(int position) {
        // Positions at or past getCount() are the hint (position 2 with two children), so picking
        // it leaves selectedChild and the done button unchanged.
        if(position < phoneAdapter.getCount()){
            selectedChild = (ChildProfile) phoneAdapter.getItem(position).data;
            analytics.trackEvent("Sign Up", "Button Press", "signup_welcomeSelectNumber");
            updateDoneButton();
        }
    }

    @OnItemSelected(value = R.id.phone_number_field, callback = OnItemSelected.Callback.NOTHING_SELECTED)
    protected void emptySelection() {
        //No action needed
    }

    @OnClick(R.id.done)
    public void confirmChanges() {
        // Validated again here; with an invalid email nothing is sent and no dialog appears.
        if (validateEmail(String.valueOf(emailField.getText()))) {
            showProgressDialog(getString(R.string.confirm_email_progress_dialog), null);

            analytics.trackEvent("Sign Up", "Button Press", "signup_welcome_CTA");

            String newEmail = emailField.getText().toString();

            if (emailField != null && !"".equals(newEmail)) {
                emailLoaded = false;
                // Any earlier email task still referenced is cancelled before a new one starts.
                if (emailTaskRef != null && emailTaskRef.get() != null) {
                    emailTaskRef.get().cancel();
                }
                EmailManager.EmailApiTask emailTask = emailManager.updateEmail(newEmail, emailCallback);
                emailTaskRef = new WeakReference<>(emailTask);
            }

            // With no child selected no phone task starts, and the finish check treats the phone
            // part as done.
            if(selectedChild != null){
                phoneLoaded = false;
                if (phoneTaskRef != null && phoneTaskRef.get() != null) {
                    phoneTaskRef.get().cancel();
                }
                AccountManager.ChangeContactPhoneApiTask phoneTask = accountManager.changeContactPhone(selectedChild.getMdn(), phoneCallback);
                phoneTaskRef = new WeakReference<>(phoneTask);
            }
            // Set after the tasks start; from here a success callback leaves the dialog for the
            // finish step or an error.
            saving = true;
        }
    }

    /**
     * Reports one item fewer than it holds, so the last item (the hint) is left out of the
     * dropdown and of loops over getCount(), yet stays selectable by position. An empty list
     * reports 0, not -1.
     */
    public class HintedAdapter<T> extends ArrayAdapter<T> {
        public HintedAdapter(Context theContext, List<T> objects) {
            super(theContext, R.layout.simple_item_textview, R.id.first_text, objects);
        }

        @Override
        public int getCount() {
            // Hide the trailing hint item
            int count = super.getCount();
            return count > 0 ? count - 1 : count;
        }
    }

    /**
     * Each response is tracked with its result code. On RESULT_OK the field shows the email the
     * server returned, which fires the text watcher again; any other code closes the dialog and
     * shows the error for that code.
     */
    private com.fenlazo.util.android.api.Callback<ApiTaskResponse<String>> emailCallback = new com.fenlazo.util.android.api.Callback<ApiTaskResponse<String>>() {

        @Override
        public void onSuccess(ApiTaskResponse<String> response) {
            ResultCode resultCode = response.resultCode;

            Trackers.EmailEditTracker emailEditTracker = AmplitudeTrackerFactory.getInstance().getEmailEditTracker();
            emailEditTracker.source = "onboarding_info";
            emailEditTracker.resultCode = resultCode;
            emailEditTracker.track();

            if (resultCode == ResultCode.RESULT_OK) {
                // Update this views info
                email = response.data;
                if (email == null) {
                    email = "";
                }
                emailField.setText(email);
                emailLoaded = true;
                if(!saving){
                    // Allow field input
                    dismissProgressDialog();
                }
                // Finishes when the email is saved and either no phone was requested or
                // phoneLoaded is already set; otherwise phoneNumberPreSelect runs this step when
                // the phone result arrives.
                if (emailLoaded && (selectedChild == null || phoneLoaded)) {
                    // Create FRA info complete finished amplitude event
                    AmplitudeTrackerFactory.getInstance().getOnboardingInfoTracker().track();
                    dismissProgressDialog();
                    // Update local confirmed email flag
                    ViewPropertyLoader loader = new ViewPropertyLoader();
                    loader.markEmailConfirmed();
                    // Mark onboarding as finished
                    ConfirmEmailRouter router = ConfirmEmailRouter.getInstance();
                    router.dataStore.setAdminFlag("_ONBOARDING_FINISHED_KEY", true);
                    // Move to Startup activity
                    startActivity(Navigator.createIntent(ConfirmEmailActivity.this, "STARTUP_FRESH"));

                }
            } else {
                dismissProgressDialog();
                showResultCodeError(resultCode);
            }

        }

        @Override
        public void onError(Exception e) {
            // Clearing saving lets a later success from the other task dismiss the dialog itself.
            saving=false;
            dismissProgressDialog();
            showExceptionError(e);
        }
    };

    /**
     * Finds the child whose MDN equals the returned one and passes its position on. If none
     * matches, phoneLoaded stays false and the finish step does not run from this side.
     */
    private final com.fenlazo.util.android.api.Callback<String> phoneCallback = new com.fenlazo.util.android.api.Callback<String>(){

        @Override
        public void onSuccess(String mdn) {
            Trackers.PhoneEditTracker phoneEditTracker = AmplitudeTrackerFactory.getInstance().getPhoneEditTracker();
            phoneEditTracker.source = "onboarding_info";
            phoneEditTracker.track();

            for(int i = 0; i < phoneAdapter.getCount(); i++){
                ChildProfile childProfile = (ChildProfile) phoneAdapter.getItem(i).data;
                if(childProfile.getMdn().equals(mdn)){
                    selectedChild = childProfile;
                    phoneNumberPreSelect(i);
                    break;
                }
            }

        }

        @Override
        public void onError(Exception e) {
            saving=false;
            dismissProgressDialog();
            showExceptionError(e);
        }
    };

    /**
     * Selects the confirmed child and marks the phone part loaded, then runs the same finish check
     * as the email callback, so whichever callback completes the pair navigates. setSelection can
     * fire phoneSelected, which tracks a selection event and refreshes the done button.
     */
    private void phoneNumberPreSelect(int position) {
        selectedChild.getMdn();
        phoneNumberSpinner.setSelection(position);
        phoneLoaded = true;
        if(!saving){
            // Allow field input
            dismissProgressDialog();
        }
        if (emailLoaded && (selectedChild == null || phoneLoaded)) {
            // Create FRA info complete finished amplitude event
            AmplitudeTrackerFactory.getInstance().getOnboardingInfoTracker().track();
            dismissProgressDialog();
            // Update local confirmed email flag
            ViewPropertyLoader loader = new ViewPropertyLoader();
            loader.markEmailConfirmed();
            // Mark onboarding as finished
            ConfirmEmailRouter router = ConfirmEmailRouter.getInstance();
            router.dataStore.setAdminFlag("_ONBOARDING_FINISHED_KEY", true);
            // Move to Startup activity
            startActivity(Navigator.createIntent(ConfirmEmailActivity.this, "STARTUP_FRESH"));
        }
    }
}
