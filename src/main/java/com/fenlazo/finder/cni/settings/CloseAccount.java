/*
 * Runs account closing in two steps on one layout: the close button hides the description and
 * shows a feedback form, and the close-account button sends the trimmed comment. That request and
 * an email-confirm task from ViewPropertyLoader run together in an ApiTaskAggregator, whose
 * combined result reaches closeCallback. On success closeCallback clears stored account data and,
 * if the activity is still alive, shows a non-cancelable dialog that leads to sign-up or exits the
 * app; otherwise it shows an error. closeInProgress blocks repeat requests until a callback
 * arrives, and activityDestroyed keeps the dialog from being shown after onDestroy.
 */
package com.fenlazo.finder.cni.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenlazo.finder.cni.AccountStateController;
import com.fenlazo.finder.cni.NavigatorController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.AccountManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.api.ViewPropertyLoader;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.EditorSubmitListener;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.finder.cni.util.optimizely.OptimizelyLiveVariableUtils;
import com.fenlazo.util.android.api.ApiTaskAggregate;
import com.fenlazo.util.android.api.ApiTaskAggregator;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Crypt;

import java.util.Map;

public class CloseAccount extends Dialogs implements View.OnClickListener 
{
	private TitleBar titleBar;
    private LinearLayout descriptionScreen;
    private FontedButton closeButton;
    private LinearLayout feedbackScreen;
    private FontedButton closeAccountButton;
    private EditText commentEditText;
    
    private AccountManager accountManager;
    
    private CustomAlertDialog confirmDialog;
    /**
     * Set when a request starts and cleared by both onSuccess and onError.
     */
    private boolean closeInProgress = false;
    /**
     * Set in onDestroy and checked before a dialog is built from a late callback.
     */
    private boolean activityDestroyed = false;
    private ApiTaskAggregator taskAggregator;
    /**
     * Id of the close-account task inside the aggregate, used to pick its response out of the
     * combined result.
     */
    private long taskId;
    
    private ViewPropertyLoader propertyLoader;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.close_account);
        
        titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        titleBar.setTitleAndSubtitle(getString(R.string.close_account_title), null);
        
        descriptionScreen = (LinearLayout) findViewById(R.id.close_account_description_screen);
        closeButton = (FontedButton) findViewById(R.id.btnClose);
        
        feedbackScreen = (LinearLayout) findViewById(R.id.close_account_feedback_screen);
        closeAccountButton = (FontedButton) findViewById(R.id.btnCloseAccount);
        commentEditText = (EditText) findViewById(R.id.et_comment);
        // Submitting from the keyboard goes through closeAccountButton, so it is covered by the
        // same in-progress guard.
        commentEditText.setOnEditorActionListener(new EditorSubmitListener(closeAccountButton));
        
        closeButton.setOnClickListener(this);
        closeAccountButton.setOnClickListener(this);

        accountManager = new AccountManager();

        propertyLoader = new ViewPropertyLoader();
    }
    
    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) 
        {
            // Moves from the description step to the feedback step; the live region makes
            // accessibility services announce the new title.
            case R.id.btnClose:
            	descriptionScreen.setVisibility(View.GONE);
            	
            	titleBar.setAccessibilityLiveRegion(true);
            	titleBar.setTitleAndSubtitle(getString(R.string.close_account_feedback_title), null);
            	
            	feedbackScreen.setVisibility(View.VISIBLE);
            	break;
            	
            case R.id.btnCloseAccount:
            	// Prevent multiple close requests
            	if (closeInProgress == false)
            	{
	            	closeInProgress = true;
	            	
                    analytics.trackEvent("Close Account", "Button Press", "Close Account");

	            	showProgressDialog(getResources().getString(R.string.close_account_progress_dialog_text), null);
	            	
	            	// closeCallback is told once, when every task added below has finished.
	            	taskAggregator = new ApiTaskAggregator(this.closeCallback);
	            	ApiTaskAggregator.AggregatorCallback taskAggregatorCallback = taskAggregator.createCallback();
	            
	            	AccountManager.CloseAccountApiTask closeAccountApiTask = accountManager.new CloseAccountApiTask(this, commentEditText.getText().toString().trim(), taskAggregatorCallback);
	            	// The id must be read from this callback, since the aggregate keys responses
	            	// by it.
	            	this.taskId = taskAggregatorCallback.id;
	            	taskAggregator.addTask(closeAccountApiTask);
	                // Both tasks must be added before start, so they belong to this same
	                // aggregate.
	                propertyLoader.addEmailConfirmTask(taskAggregator);
	            	
	            	taskAggregator.start(new Void[0]);
            	}
            	break;
        }
    }
    
    @Override
    public void finish() 
    {
        super.finish();
        
        // Dismiss the dialog if it's around
        if (confirmDialog != null)
        {
            confirmDialog.dismiss();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Late results check this flag so no dialog is attached to a destroyed window.
        activityDestroyed = true;
    }
    
    @Override
    public void onBackPressed()
    {
        // Back always leaves the screen, which also dismisses any open confirm dialog.
        finish();
    }

    protected Callback<ApiTaskAggregate> closeCallback = new Callback<ApiTaskAggregate>()
    {
        @Override
        public final void onSuccess(ApiTaskAggregate taskAggregate)
        {
        	// Looked up before the branch because the error paths and the tracker below use the
        	// task's own result code.
        	ApiTaskResponse response = taskAggregate.getResponse(taskId);
        	
        	closeInProgress = false;
        	
        	// Counted as closed if either the whole aggregate or the close task alone reports
        	// RESULT_OK.
        	if ((taskAggregate.resultCode == ResultCode.RESULT_OK) || (response.resultCode == ResultCode.RESULT_OK))
        	{
	            // Local account data is wiped and the logged-out flag set, so the next start does
	            // not resume the old account.
	            dataStore.clearAll();
	            dataStore.setLoggedOut(true);
	            dataStore.setAccountName(null);
	            dataStore.putMiscString("_SIGNUP_EMAIL_KEY", null);
	            dataStore.setAccountMdn(null);
	            AccountStateController.clearState(CloseAccount.this);

	            try {
	                // Writes the encrypted result for a null password over the stored password
	                // value; any exception is ignored so the cleanup continues.
	                Crypt crypt = new Crypt("DataStoreandroid_id");
	                dataStore.putMiscString("_SIGNUP_PASSWD_KEY", crypt.encrypt(null));
	            } catch (Exception ex) {
	            }
	            // Only forces the carousel on when the live variable asks for it; otherwise the
	            // flag was already reset by clearAll.
	            if (OptimizelyLiveVariableUtils.shouldAlwaysShowCarousel()) {
	            	dataStore.setShowCarousel(true);
	            }
	
	            propertyLoader.discardResults();
	        	
		        // A result can arrive after the user left; showing a dialog on a finishing or
		        // destroyed activity fails, so it is skipped then.
		        if (!isFinishing() && !activityDestroyed)
		        {
        	        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(CloseAccount.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT);
        	        String closeAccountMessage = getString(R.string.close_account_overlay_message, getString(R.string.product_name));
        	        CustomDialogInterface.OnClickListener buttonListener = new CustomDialogInterface.OnClickListener()
        	        {
        	            @Override
        	            public boolean onDialogButton(CustomDialogInterface dialog,
        	                int which)
        	            {
        	            	Intent intent = null;
        	            	switch (which)
        	            	{
        	            		case DialogInterface.BUTTON_POSITIVE:
        	            		{
        	            			// The same live variable decides whether the positive button
        	            			// restarts at the main entry point or goes straight to the
        	            			// sign-in flow.
        	            			if (OptimizelyLiveVariableUtils.shouldAlwaysShowCarousel()) {
        	            				intent = NavigatorWithAuth.createIntent(CloseAccount.this, Intent.ACTION_MAIN);
        	            			} else { 
        	            				intent = NavigatorWithAuth.createIntent(CloseAccount.this, "SIGN_IN");
        	            			}
        	            			AmplitudeTrackerFactory.getInstance().getSignInTracker().source = "exitApp";
        	            			break;
        	            		}
        	            		
        	            		case DialogInterface.BUTTON_NEGATIVE:
        	            		{
        		            	   // Exit leaves intent null, so this screen does not start
        		            	   // another activity from here.
        		            	   NavigatorController.exitApp(CloseAccount.this);
        		            	   break;
        	            		}
        	            	}
        	            	// Only the positive button finishes the screen after starting the next
        	            	// one.
        	            	if (intent != null) {
    		            	    startActivity(intent);
    		            	    finish();
        	            	}
        	            	return true;
        	            }
        	        };
        	
        	        confirmDialog = builder
        	                .setTitle(R.string.close_account_title)
        	                .setMessage(closeAccountMessage)
        	                .setPositiveButton(R.string.sign_up, buttonListener)
        	                .setNegativeButton(R.string.exit, buttonListener)
        	                .build();
        	
        	        // Neither back nor an outside tap can dismiss it, so one of the two buttons
        	        // must be chosen.
        	        confirmDialog.setCancelable(false);
        	        confirmDialog.setCanceledOnTouchOutside(false);
        	        confirmDialog.show();
		        }
        	}
        	else if(response.resultCode == ResultCode.RESULT_FAILED)
        	{
        		// A plain failure gets a fixed message; any other non-OK code is mapped to its own
        		// message below.
        		showErrorDialog(R.string.error_popup_title, R.string.problem_closing_account);
        	}
        	else
        	{
        		int errorStringResource = ResultConverter.toMessageResource(response.resultCode);
        		showErrorDialog(R.string.error_popup_title, errorStringResource);
        	}
        	
        	// The result is tracked on every outcome of onSuccess, with the task's own result
        	// code.
        	Trackers.AccountUnsubscribeTracker accountUnsubscribeTracker = AmplitudeTrackerFactory.getInstance().getAccountUnsubscribeTracker();
        	accountUnsubscribeTracker.action = "unsubscribe";
        	accountUnsubscribeTracker.source = "settings";
        	accountUnsubscribeTracker.resultCode = response.resultCode;
        	accountUnsubscribeTracker.track();

        	// The progress dialog is dismissed last, after any error or confirm dialog has been
        	// requested.
        	dismissProgressDialog();
        }

        @Override
        public final void onError(Exception e)
        {
            // Clearing the flag lets the user try again after an exception.
            closeInProgress = false;
            dismissProgressDialog();
            showExceptionError(e);
        }
    };

}
