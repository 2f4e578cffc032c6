/*
 * First-run sign-up screen where the user chooses which lines to set up, using an embedded
 * AddFamilyMemberFragment. The fragment reports selection changes through onItemDataUpdated, which
 * enables the button and bolds the matching price. On click, selected profiles are split into new
 * synthetic lines, saved for adding, and existing asset ids, saved for activating.
 * goToTermsOfService then stores local names, logs analytics and opens terms of service with
 * request code 501. onActivityResult finishes this screen when that returns RESULT_OK. dataStore,
 * analytics, loadTime and progressDialog are not declared here and come from Dialogs.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.routers.AddFMFirstRunRouter;
import com.fenlazo.finder.cni.settings.addfamilymember.AddFamilyMemberFragment;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.util.DialogFragmentConnector;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFMFirstRun extends Dialogs implements AddFamilyMemberFragment.AddFamilyMemberListener, DialogFragmentConnector {

    /**
     * Built fresh on each click and read by goToTermsOfService, so that method relies on a click
     * having filled it first.
     */
    private Map<String,String> mdnToNameMap;
    @BindView(R.id.add_cost_text) public TextView pricingText;
    @SuppressWarnings("unused") @BindView(R.id.add_fm_button)
    public FontedButton addFamilyMembersButton;
    @Nullable @BindView(R.id.error_message) public TextView errorMessage;

    private AddFamilyMemberFragment addFamilyMemberFragment;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.add_fm_first_run );

        if(errorMessage != null){
            ViewCompat.setAccessibilityLiveRegion(errorMessage, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
        }

        // Registration start is tracked only the first time, after which the stored flag
        // suppresses it.
        if (! dataStore.getMiscBoolean("_SIGN_UP_HAS_STARTED", false)){
            analytics.trackRegistrationStarted();
            dataStore.setSignUpStarted(true);
        }
        // The timestamp is written only while the stored value is -1, so the first visit's
        // boot-relative time is kept across later visits.
        if (dataStore.getMiscLong("_SIGN_UP_START_TIMESTAMP") == -1){
            dataStore.setSignUpStartTimestamp(SystemClock.elapsedRealtime());
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The value comes from the launching intent's "Load Time" extra and is kept only when
            // extras exist.
            loadTime = extras.getLong("Load Time");
        }

        // The fragment comes from the layout by id, so setContentView must run before this lookup.
        addFamilyMemberFragment = (AddFamilyMemberFragment) getSupportFragmentManager().findFragmentById(R.id.add_fm_fragment);
        addFamilyMemberFragment.useDisplayName = true;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen logs the view again and reloads the
        // member list.
        analytics.trackEvent("Sign Up", "App Event", "signup_chooseLines_view");
        addFamilyMemberFragment.refreshMemberList();
    }

    @OnClick(R.id.add_fm_button)
    public void addFamilyMembersClick(){

        // The selection is read from the fragment's adapter at click time.
        List<ChildProfile> lineList = addFamilyMemberFragment.adapter.getSelectedProfiles();

        List<String> newLines = new ArrayList<>();
        List<Long> assetsToActivate = new ArrayList<>();
        mdnToNameMap = new HashMap<>();

        boolean containsNewLines = false;
        // we have to split out the lines to add vs. to activate, because some of the entries could be new lines
        for(ChildProfile profile : lineList){
            // Synthetic profiles are lines not yet on the account and are tracked by MDN; the rest
            // are existing assets tracked by id.
            if(profile.isSynthetic()){
                containsNewLines = true;
                newLines.add(profile.getMdn());
                mdnToNameMap.put(profile.getMdn(), profile.getName());
            } else {
                assetsToActivate.add(profile.getAssetId());
            }
        }

        // When any new line is selected, only the new MDNs are saved and the activation list is
        // set to null. For example, 2 new lines plus 1 existing one saves the 2 MDNs and tracks an
        // added count of 2.
        if(containsNewLines){

            // A null return from the save is treated as failure, so an error dialog is shown and
            // navigation does not happen.
            if(dataStore.saveFamilyMembersToAdd(newLines) == null){
                showErrorDialog(R.string.error_popup_title, R.string.generic_exception );
            } else {

                int addedLineCount = newLines.size();

                Trackers.SignUpChooseLinesTracker signUpChooseLinesTracker = AmplitudeTrackerFactory.getInstance().getSignUpChooseLinesTracker();
                signUpChooseLinesTracker.numberOfAddedLineCounts = addedLineCount;
                signUpChooseLinesTracker.numberOfRenamedLineCounts = addFamilyMemberFragment.getPendingDisplayNames().size();
                signUpChooseLinesTracker.track();

                this.dataStore.saveFamilyMembersToActivate(null);
                goToTermsOfService();
            }

        }else{

            // Without new lines, only the existing asset ids are saved and the pending add list is
            // cleared.
            if(dataStore.saveFamilyMembersToActivate(assetsToActivate) == null){
                showErrorDialog(R.string.error_popup_title, R.string.generic_exception );
            }else{
                this.dataStore.saveFamilyMembersToAdd(null);
                // Amplitude tracking of plan editing in "signin" flow
                Trackers.LinesEditTracker linesEditTracker = AmplitudeTrackerFactory.getInstance().getLinesEditTracker();
                linesEditTracker.editType = "selectedLinesChanged";
                linesEditTracker.flowType = "signin";
                linesEditTracker.newLineCount = assetsToActivate.size();
                linesEditTracker.renamedLineCount = addFamilyMemberFragment.getPendingDisplayNames().size();
                linesEditTracker.track();

                goToTermsOfService();
            }
        }
    }

    private void goToTermsOfService(){

        // Pending display names are added after the new-line names, so a rename for the same MDN
        // replaces the name from the profile.
        mdnToNameMap.putAll(addFamilyMemberFragment.getPendingDisplayNames());

        this.dataStore.saveFamilyMemberLocalNames(mdnToNameMap);

        analytics.trackEvent("Sign Up", "Button Press", "signup_chooseLines_CTA");
        RouteDetails termsOfServiceRouteDetails = AddFMFirstRunRouter.getInstance().routes.get("TOS_FIRST_SIGN_IN").createRouteDetails(this, "TOS_FIRST_SIGN_IN");
        // Request code 501 is the one onActivityResult checks to decide whether to finish.
        termsOfServiceRouteDetails.requestCode = 501;

        AddFMFirstRunRouter.navigate(AddFMFirstRun.this, termsOfServiceRouteDetails);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 501) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public final void onItemDataUpdated(int size){

        // Called by the fragment with the number of selected lines. The button can be used only
        // when at least one line is selected.
        addFamilyMembersButton.setEnabled(size > 0);
        addFamilyMembersButton.setFocusable(size > 0);

        // The cost string holds the single-line price, then " or\n", then the price for further lines
        String costString = getString(R.string.add_fm_first_run_cost);

        SpannableString spannable = new SpannableString(costString);

        if(size > 0) {
            StyleSpan spannableStyle = new StyleSpan(Typeface.BOLD);

            // Example: with the text "A or\nB", endOfBold is 1. One line bolds 0 to 1 ("A"), and
            // two or more bold 5 to the end ("B").
            int endOfBold = costString.indexOf(" or\n");

            // Throws when the resource text lacks the " or\n" separator and a line is selected.
            if (endOfBold == -1) {
                throw new RuntimeException("Bold indicator should exist in String");
            }

            // if the user has selected more than one line, bold the text after the indicator,
            // otherwise bold the text before it
            if (size > 1) {

                // offset by the length of the indicator
                int offset = 4;
                spannable.setSpan(spannableStyle, endOfBold + offset, costString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(spannableStyle, 0, endOfBold, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        pricingText.setText(spannable);

        if(errorMessage != null){
            // More than 10 selected lines disables the button and shows the error, but only on
            // layouts with the error view. Focusability was already set by size > 0 above.
            if(size > 10){
                addFamilyMembersButton.setEnabled(false);
                errorMessage.setVisibility(View.VISIBLE);
            }else{
                addFamilyMembersButton.setEnabled(size > 0);
                errorMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void hideProgress() {
    	dismissProgressDialog();
    }

    @Override
    public final void showError(Exception ex) {
    	showExceptionError(ex);
    }

    @Override
    public final void showErrorMessage(int code) {
    	showErrorWithListener(code, null);
    }

    @Override
    public final void showProgress(String message) {
        // A new progress dialog is shown only when none is currently showing.
        boolean isNotUpgradingNorActivating = !(progressDialog != null && progressDialog.isShowing());
        if ( isNotUpgradingNorActivating ) {
            showProgressDialog(message, null);
        }
    }

    // unimplemented methods
    @Override public final void onMemberAdded(long assetId) { }
    @Override public final void onFeedbackTrigger(FeedbackConditions.Trigger trigger) { }
}
