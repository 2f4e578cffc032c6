/*
 * Shows the activation screen for one child and picks a fragment from the child's state: start
 * activation, activating, activation timeout or tamper. While resumed, it listens to
 * ChildStateController and swaps the fragment when this child's state changes. Once the child is
 * activated it hands off to the navigator, and when no profile exists it just closes. The
 * fragments also call back into it for messages, failures and retrying activation.
 */
package com.fenlazo.finder.cni.activation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.push.ActivatingIntentService;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.AssetIdFragmentConnector;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

public class SparkleSetupActivity extends ChildMenuActivity implements SparkleSetupConnector, AssetIdFragmentConnector {

	/**
	 * Tag of the fragment in the placeholder; it is null until one is added. After recreation it
	 * is restored in onCreate, so refreshFragment replaces the fragment rather than adding a
	 * second one.
	 */
	private String currentFragmentTag = null;
	private FragmentManager fragmentManager;
	
	/**
	 * Ignores state changes for other children; itemId is the asset this screen shows.
	 */
	private ChildStateController.OnChildStateChangeListener stateListener = new ChildStateController.OnChildStateChangeListener() {
		
		@Override
		public final void onChildStateChanged(ChildProfile profile) {
			if (profile.getAssetId() == itemId) {
				refreshFragment();
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.sparkle_set_up_sidenav);
			    
	    // When the screen redirects, the fragment manager is left unset and no fragment is set up,
	    // since the activity is finishing.
	    if (!redirectIfActivated()) {
		
		    fragmentManager = getSupportFragmentManager();
		    if (savedInstanceState != null) {
		    	Fragment restored = fragmentManager.findFragmentById(R.id.fragment_placeholder);
		    	if (restored != null) {
		    		currentFragmentTag = restored.getTag();
		    	}
		    }
	    }
	    
	}
	
	@Override
	public void onResume() {
	    super.onResume();

	    // The redirect is checked again on each resume because the child's state can change while
	    // the screen is not in front.
	    if (!redirectIfActivated()) {

		    TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar_id);
		    titleBar.setChild(ChildStateController.getChildProfile(this, itemId));
			
			switch (currentItemType) {
			case ACTIVATE:
				titleBar.setTitle(getString(R.string.sparkle_set_up_title));
				break;
			case ACTIVITY:
				titleBar.setTitle(getString(R.string.usage_title));
				break;
			case CONTACTS:
				titleBar.setTitle(getString(R.string.top_contacts_title));
				break;
			case PHONE_LOCK:
				titleBar.setTitle(getString(R.string.phone_locks));
				break;
			case APPS:
				titleBar.setTitle(getString(R.string.top_apps_title));
				break;
			case REINSTALL:
				titleBar.setTitle(getString(R.string.reinstall_needed));
				break;
			default:
				break;
			}
		    
		    // The listener is added on each resume and dropped by clearListeners in onPause, so
		    // only state changes that arrive while the screen is resumed refresh the fragment.
		    ChildStateController.addListener(stateListener);
		    refreshFragment();	    	
	    }
	}

    @Override
    public void onPause() {
        super.onPause();
        
        ChildStateController.clearListeners();
    }
    
	private void refreshFragment() {
		ChildProfile profile = ChildStateController.getChildProfile(this, itemId);

		CNIFragment fragment = null;
		
        // Fragment transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The old tag is saved before the switch overwrites currentFragmentTag. Example: going
        // from unactivated to activating turns "START_ACTIVATION_FRAGMENT_TAG" into
        // "ACTIVATING_FRAGMENT_TAG", so the fragment is replaced.
        String previousTag = currentFragmentTag;
        
        switch (profile.getState()) {
		case STATE_ACTIVATING:
			fragment = new ActivatingFragment();
			currentFragmentTag = "ACTIVATING_FRAGMENT_TAG";
			break;
		case STATE_ACTIVATING_TIMEOUT:
			fragment = new ActivatingTimeoutFragment();
			currentFragmentTag = "ACTIVATING_TIMEOUT_FRAGMENT_TAG";
			break;
		case STATE_UNACTIVATED:
			fragment = new StartActivationFragment();
			currentFragmentTag = "START_ACTIVATION_FRAGMENT_TAG";
			break;
		case STATE_TAMPER:
			fragment = new TamperFragment();
			currentFragmentTag = "TAMPER_FRAGMENT_TAG";
			break;
		// Any other state, including activated, leaves the fragment null and changes nothing.
		default:
			break;
		}
        
        if (fragment != null) {
        	if (previousTag == null) {  //We're loading this for the first time
    	        fragmentTransaction.add(R.id.fragment_placeholder, fragment, currentFragmentTag);
        	} else if (previousTag.equals(currentFragmentTag)) {  //This is the same so don't do anything
        		return;
        	} else {  //We're loading a new fragment
    	        fragmentTransaction.replace(R.id.fragment_placeholder, fragment, currentFragmentTag);
        	} 
    		// commitAllowingStateLoss lets a state change that arrives after the activity saved
    		// its state still commit instead of throwing.
    		fragmentTransaction.commitAllowingStateLoss();
        }		
	}
	
	/**
	 * Returns true when the activity is finishing. With no profile it just closes; with an
	 * activated child it first opens the navigator on the activity item for this asset.
	 */
	private boolean redirectIfActivated() {
		boolean returnValue = true; 
		
		ChildProfile profile = ChildStateController.getChildProfile(this, itemId);
		if (profile == null) {
			finish();
		} else if (profile.getState() == ChildState.STATE_ACTIVATED) {
			Intent i = IntentFactory.putAssetId(NavigatorWithAuth.createIntent(this, "STARTUP_FRESH"), itemId);
			Intent j = IntentFactory.putItemType(i, MenuItemType.ITEM_TYPE.ACTIVITY);
			startActivity(j);
			finish();
		} else {
			returnValue = false;
		}
		
		return returnValue;
	}
	
	/**
	 * This is the error message to display when the device is tampered.
	 */
	@Override
	public final String getTamperedMessage() {
		String message = null;
		
		ChildProfile profile = ChildStateController.getChildProfile(this, itemId);
		// A message exists only when the profile exists and the item type is one of those listed;
		// otherwise null is returned.
		if (profile != null) {
			switch (currentItemType) {
			case ACTIVATE:
			case ACTIVITY:
			case CONTACTS:
			case PHONE_LOCK:
			case APPS:
			case REINSTALL:
				message = getString(R.string.tampered_reinstall_description, getString(R.string.sparkle_client_product_name));
				break;
			default:
				break;
			}
		}
			
		return message;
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
	}

	@Override
	public final void showException(Exception ex) {
		showExceptionError(ex);
	}

	@Override
	public final void onEnvironmentReady() {
		super.onEnvironmentReady();
		
		// The fragment is refreshed once the environment is ready, after the inherited handling
		// has run.
		refreshFragment();
	}

	@Override
	public final void retryActivation() {
		// Clears the asset's activating record, restarts the service, sets the child back to
		// unactivated and refreshes, which brings back the start-activation fragment.
		analytics.trackEvent("Family Member Cards", "Button Press", "Retry Sparkle Activation Flow");

		ActivatingIntentService.clearActivating(itemId);
		ActivatingIntentService.start(this);
		ChildStateController.setChildState(ChildStateController.getChildProfile(this, itemId), ChildState.STATE_UNACTIVATED);
		refreshFragment();
	}

	@Override
	public final long getAssetId() {
		return itemId;
	}

	@Override
	public final void onFeedbackTrigger(FeedbackConditions.Trigger trigger) {
		
	}

	@Override
	public final void onChildSelected(long assetId) {
		super.onChildSelected(assetId);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
