/*
 * Lets a parent allow or forbid lock overrides for one child, whose id comes from the launching
 * intent. Tapping the lock row starts a request task: its onStart flips the toggle on the UI
 * thread, showSuccess sends the toggle's new state from the background thread, and onResponse
 * either keeps the change in the cached ChildProfile and logs analytics, or flips the toggle back.
 * The toggle therefore carries the requested state between the task's phases. It is also resynced
 * from ChildStateController on resume and when child data changes, and the description row opens
 * LockScreenInfo for the same child.
 */
package com.fenlazo.finder.cni.controls;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.ChildStateDisplayer;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;

import java.net.MalformedURLException;

public class LockScreenSettingsActivity extends BaseScreen implements ChildStateDisplayer {
	/**
	 * Set in onCreate and used only from showSuccess, which runs on the task's background thread.
	 */
	private FinderConnection connection;

	private LinearLayout descLayout;
	private LinearLayout lockScreenLayout;
	private TitleBar titleBar;
	private TextView descText;
	private ToggleButton lockToggle;

	private ChildProfile childProfile;
	private Long childId;

	/**
	 * Pairs each action the request task can run with a string resource; the task switches on the
	 * constant in each of its phases.
	 */
	enum ActionItem {
		TOGGLE_CHILD_LOCK(R.string.switching_child_lock);

		private final int stringResource;

		private ActionItem(final int stringRes) {
			this.stringResource = stringRes;
		}

		public final int getStringResource() {
			return stringResource;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		childProfile = ChildStateController.getChildProfile(this, childId.longValue());
		// The toggle is synced from the profile only when finishUnlessFeatureActive returns false,
		// i.e. the screen is kept open.
		if (!finishUnlessFeatureActive(childProfile)) {
			onChildrenChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen_settings);
		// The intent must carry an asset id, since childId is unboxed with longValue() in later
		// calls.
		childId = IntentFactory.getAssetId(getIntent());
		requiredAssetId = childId;
		lockToggle = (ToggleButton)findViewById(R.id.toggleOverride);
		lockScreenLayout = (LinearLayout)findViewById(R.id.lltvLockScreen);
		descLayout = (LinearLayout)findViewById(R.id.llDesc);
		descText = (TextView)findViewById(R.id.tvAllowChildOverridesDesc);
		// One listener serves both rows and picks its action by the clicked view's id.
		final View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
					case R.id.lltvLockScreen:
						new LockScreenActivityFinderAPIRequest(ActionItem.TOGGLE_CHILD_LOCK).start(new Void[0]);
						break;
					case R.id.llDesc:
						Intent intent = IntentFactory.createIntent(LockScreenSettingsActivity.this, LockScreenInfo.class, childId.longValue());
						// REORDER_TO_FRONT brings an existing LockScreenInfo instance to the front
						// rather than stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						break;
					default:
						break;
				}
			}
		};
		lockScreenLayout.setOnClickListener(ocl);
		descLayout.setOnClickListener(ocl);

		titleBar = (TitleBar) findViewById(R.id.title_bar_id);
		childProfile = ChildStateController.getChildProfile(this, childId.longValue());
		titleBar.setChild(childProfile);
		
		// childProfile is dereferenced here without a null check, unlike onChildrenChanged.
		descText.setText(getString(R.string.allow_child_overrides_description, childProfile.getDisplayName()));
		connection = FinderApi.getInstance();
	}

	/**
	 * Runs on the task's background thread. onTaskStart has already flipped the toggle, so this
	 * sends the new state the user asked for. Returns true only if the update throws nothing;
	 * every listed exception goes to showExceptionError and gives false.
	 */
	private boolean showSuccess() {
		boolean success = false;
		try {
			connection.updateChildLockOverride(childId, lockToggle.isChecked());
			success = true;
		} catch (OperationException.NoSuchAsset e) {
			showExceptionError(e);
		} catch (AuthorizationException.InvalidToken e) {
			showExceptionError(e);
		} catch (AuthorizationException.NotPermitted e) {
			showExceptionError(e);
		} catch (AuthorizationException.AccountSuspended e) {
			showExceptionError(e);
		} catch (GatewayException e) {
			showExceptionError(e);
		} catch (ServiceException e) {
			showExceptionError(e);
		} catch (MalformedURLException e) {
			showExceptionError(e);
		}
		return success;
	}

	public void finish() {
		super.finish();
	}


	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The three overrides run in order onStart (UI thread), performRequest (background), then
	 * onResponse (UI thread).
	 */
	class LockScreenActivityFinderAPIRequest extends ApiTask {
		ActionItem action;
		/**
		 * Written by performRequest on the background thread and read in onResponse, since
		 * performRequest returns no response object.
		 */
		boolean succeeded = false;

		public LockScreenActivityFinderAPIRequest(final ActionItem action) {
			super(LockScreenSettingsActivity.this);
			this.action = action;
		}
		@Override
		protected final ApiTaskResponse performRequest() {
			switch (action) {
				case TOGGLE_CHILD_LOCK:
					succeeded = showSuccess();
					break;
				default:
					break;
			}
			return null;
		}

		@Override
		protected final void onStart() {
			switch (action) {
				case TOGGLE_CHILD_LOCK:
					lockToggle.setChecked(!lockToggle.isChecked());
					// The row stays unclickable until onResponse, so a second tap cannot start
					// another toggle while one is in flight.
					lockScreenLayout.setClickable(false);
					break;
				default:
					break;
			}
			super.onStart();
		}

		@Override
		protected final void onResponse(ApiTaskResponse t) {
			switch (action) {
				case TOGGLE_CHILD_LOCK:
					lockScreenLayout.setClickable(true);
					break;
				default:
					break;
			}
			switch (action) {
				case TOGGLE_CHILD_LOCK:
					// Example: the toggle was off, onStart turned it on, and a true result stores
					// true in the profile; if the update threw, the toggle is set back to off.
					if (succeeded) {
						ChildStateController.getChildProfile(LockScreenSettingsActivity.this, childId.longValue())
								.setLockOverrideAllowedStatus(lockToggle.isChecked());
						analytics.trackLockScreenOverridesToggle(lockToggle.isChecked());
					} else {
						lockToggle.setChecked(!lockToggle.isChecked());
					}
					break;
				default:
					break;
			}
			super.onResponse(t);
		}

	}

	@Override
	public final void onChildrenChanged() {
		// A null profile leaves the toggle as it is.
		ChildProfile profile = ChildStateController.getChildProfile(this, childId.longValue());
		if (profile != null) {
			lockToggle.setChecked(profile.isLockOverrideAllowed());
		}
	}

	@Override
	public final void onChildChanged(long changedChildId) {
		// Changes to other children are ignored.
		if (changedChildId == childId.longValue()) {
			ChildProfile profile = ChildStateController.getChildProfile(this, changedChildId);
			if (profile != null) {
				lockToggle.setChecked(profile.isLockOverrideAllowed());
			}
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
}
