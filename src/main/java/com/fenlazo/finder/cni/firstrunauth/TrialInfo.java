/*
 * Shows the trial offer screen at the start of sign-up. It marks sign-up as started, records a
 * start timestamp when none is set, and picks free or paid copy from the stored trial flag. It
 * also turns the terms/privacy text into two clickable links. Continue records terms acceptance
 * and lets TrialInfoNode choose the next screen.
 */
package com.fenlazo.finder.cni.firstrunauth;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ViewPropertyLoader;
import com.fenlazo.finder.cni.routing.nodes.TrialInfoNode;
import com.fenlazo.finder.cni.settings.AppSettings;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Accessibility;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.NavigationLinkUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Screen to inform user about trial offer
 */
public class TrialInfo extends Dialogs {

    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trial_info);

        // The view is tracked only while the started flag is false. Setting the flag makes later
        // visits skip tracking until SignUpTerms.showSuccess clears it.
        if (!dataStore.getMiscBoolean("_SIGN_UP_HAS_STARTED", false)) {
            analytics.trackTrialInfoView();
            dataStore.setSignUpStarted(true);
        }
        // A value of -1 means no start was recorded. An existing start is kept, so the duration
        // measured later covers the whole flow.
        if (dataStore.getMiscLong("_SIGN_UP_START_TIMESTAMP") == -1L) {
            dataStore.setSignUpStartTimestamp(SystemClock.elapsedRealtime()); //now
        }

        String title;
        String header;
        String subhead;

        // The title, header and subhead are chosen together. A missing flag counts as false and
        // selects the paid copy.
        if (dataStore.getMiscBoolean("_TRIAL_AVAILABLE_KEY", false)) {
            title = getString(R.string.trial_info_free_title);
            header = getString(R.string.trial_info_free_header);
            subhead = getString(R.string.trial_info_free_subhead);
        } else {
            title = getString(R.string.trial_info_paid_title);
            header = getString(R.string.trial_info_paid_header);
            subhead = getString(R.string.trial_info_paid_subhead);
        }

        Accessibility.announce(title);

        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setTitle(title);

        TextView headerTextView = (TextView) findViewById(R.id.trial_info_header);
        TextView subHeaderTextView = (TextView) findViewById(R.id.trial_info_subhead);
        headerTextView.setText(header);
        subHeaderTextView.setText(subhead);

        TextView navigationTextView = (TextView) findViewById(R.id.trial_info_tos_pp);
        Callable<Void> torCallable =  new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AppSettings.openTermsOfService(TrialInfo.this);
                return null;
            }
        };
        Callable<Void> policyCallable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AppSettings.openPrivacyPolicy(TrialInfo.this);
                return null;
            }
        };
        // The two callables are passed in terms-then-privacy order, with a two-entry underlines
        // array that turns underlining off for both.
        ArrayList<Callable<Void>> callables = new ArrayList<>();
        callables.add(torCallable);
        callables.add(policyCallable);
        boolean[] underlines = {false, false};

        NavigationLinkUtil.setClickableSpans(
                navigationTextView,
                callables,
                underlines
        );

        FontedButton continueButton = (FontedButton) findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping Continue counts as accepting the terms, both in the data store and
                // through ViewPropertyLoader. TrialInfoNode.prepare then runs before navigateNext.
                dataStore.setTosApproved(true);
                new ViewPropertyLoader().markTosAccepted();

                TrialInfoNode.prepare();
                TrialInfoNode.navigateNext(TrialInfo.this);
            }
        });
    }
}
