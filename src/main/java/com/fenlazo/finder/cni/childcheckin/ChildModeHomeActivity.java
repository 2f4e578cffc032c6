/*
 * Home screen of child mode. It briefly shows a confirmation text passed by the screen that
 * launched it, can build a setup-complete dialog on first activation, and leads to check-in and
 * settings. The text comes from EXTRA_SMS_RESULT or, failing that, EXTRA_READY_TO_GO, and
 * hideConfirmationTask fades it out after five seconds.
 */
package com.fenlazo.finder.cni.childcheckin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;

public class ChildModeHomeActivity extends BaseScreen {
    TitleBar titleBar;
    TextView confirmationText;
    Animation fadeOutAnimation;

    /**
     * Shared by the delayed hide in onCreate and the cancel in onStop. Both must use this same
     * object for removeCallbacks to find the posted task.
     */
    Runnable hideConfirmationTask;
    String pendingMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.childmode_intro);
        setupTitleBar();
        confirmationText = (TextView) findViewById(R.id.check_in_confirmation);
        confirmationText.setVisibility(View.GONE);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        hideConfirmationTask = new Runnable() {

            @Override
            public void run() {
                confirmationText.startAnimation(fadeOutAnimation);
                confirmationText.setVisibility(View.GONE);
            }
        };
        pendingMessage = getIntent().getStringExtra("EXTRA_SMS_RESULT");
        // An SMS result wins over the ready-to-go text. A null or empty value falls through to the
        // next check, and when both are missing the text stays hidden.
        if (pendingMessage != null && !"".equals(pendingMessage)) {
            confirmationText.setText(pendingMessage);
            confirmationText.setVisibility(View.VISIBLE);
            confirmationText.postDelayed(hideConfirmationTask, 5000L);
        } else {
            pendingMessage = getIntent().getStringExtra("EXTRA_READY_TO_GO");
            if (pendingMessage != null && !"".equals(pendingMessage)) {
                confirmationText.setText(pendingMessage);
                confirmationText.setVisibility(View.VISIBLE);
                confirmationText.postDelayed(hideConfirmationTask, 5000L);
            }
        }

        // Only an intent carrying EXTRA_CHILD_FIRST_ACTIVATED as true builds the dialog. The body
        // layout is inflated without attaching it, then added to the dialog's custom layout by
        // hand.
        boolean isFirstRun = getIntent().getBooleanExtra("EXTRA_CHILD_FIRST_ACTIVATED", false);

        if (isFirstRun) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
                            this, CustomAlertDialog.DIALOG_TYPE.CUSTOM);
            View body = getLayoutInflater().inflate(R.layout.childmode_dialog_setup_complete,
                    builder.dialog.parentView, false);
            builder.setTitle(getResources().getString(R.string.childmode_dialog_first_run_title));
            builder.dialog.customLayout.addView(body);
            builder.dialog.customLayout.setVisibility(View.VISIBLE);
            builder.setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null).create();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending hide and hides a visible text at once, so leaving the screen never
        // leaves a confirmation showing. The text is set only in onCreate, so it does not come
        // back when the screen restarts.
        confirmationText.removeCallbacks(hideConfirmationTask);
        if (confirmationText.getVisibility() == View.VISIBLE) {
            confirmationText.startAnimation(fadeOutAnimation);
            confirmationText.setVisibility(View.GONE);
        }
    }

    private void setupTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar_id);

        titleBar.setRightImageListener(settingsClickListener);

    }

    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(ChildModeHomeActivity.this,
                    ChildModeSettingsActivity.class);
            startActivity(i);
        }
    };

    public void onCheckInSelected(View v) {
        Intent i = new Intent(this, ChildModeCheckInActivity.class);
        startActivity(i);
    }

}
