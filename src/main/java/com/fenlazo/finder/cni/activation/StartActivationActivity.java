/*
 * Hosts the start-activation layout as a screen of its own for the asset id from the launch
 * intent, and answers the fragment connector callbacks with dialogs. A reported success closes the
 * screen, retry does nothing here, and no tamper message is given.
 */
package com.fenlazo.finder.cni.activation;

import android.os.Bundle;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.AssetIdFragmentConnector;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;

public class StartActivationActivity extends BaseScreen implements SparkleSetupConnector, AssetIdFragmentConnector {

	private long assetId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.sparkle_start_activation_activity);
		
		assetId = IntentFactory.getAssetId(getIntent());
		
		requiredAssetId = assetId;

	    TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
	    titleBar.setChild(ChildStateController.getChildProfile(this, assetId));
	}

	@Override
	public final void showMessage(String message) {
		showMessageDialog(message, null);
	}

	@Override
	public final void showMessageRes(int resourceId) {
		showErrorMessage(resourceId, new Object[0]);
	}

	@Override
	public final void onFailure() {
		dismissProgressDialog();
	}

	@Override
	public final void showSuccess() {
		// Success ends this screen, returning to whatever launched it.
		finish();
	}

	@Override
	public final void showException(Exception ex) {
		showExceptionError(ex);
	}

	@Override
	public final void retryActivation() {
		
	}

	@Override
	public final void onFeedbackTrigger(FeedbackConditions.Trigger trigger) {
		showFeedbackPrompt(trigger);
	}

	@Override
	public final long getAssetId() {
		return assetId;
	}
	
	/**
	 * This is the error message to display when the device is tampered.
	 */
	@Override
	public final String getTamperedMessage() {
		return null;
	}
}
