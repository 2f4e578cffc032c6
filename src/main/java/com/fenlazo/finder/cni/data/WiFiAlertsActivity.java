/*
 * Shows a child's data alert (Wi-Fi reminder) and data block settings as two rows, each with a
 * toggle, a hint and an accessibility state view. onCreate picks either an intro panel or the main
 * content, depending on whether this child's id is in a list saved in the DataStore. When the main
 * content is visible, fetchLimits asks LimitsManager for the child's limits and loadCallback
 * stores them in the ChildProfile before updateToggleStates redraws both rows. This load runs on
 * start, after the intro is dismissed and when a setup screen opened with request code 6611
 * returns. A toggle tap flips the toggle at once and saves through limitCallback, or opens a setup
 * screen if the limit is not configured yet. loadInProgress and toggleInProgress block overlapping
 * taps until the save returns and the hint animation chain has finished.
 */
package com.fenlazo.finder.cni.data;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.model.AccountDataBase;
import com.fenlazo.finder.android.common.model.BillingCycle;
import com.fenlazo.finder.android.common.model.LimitBase;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.android.common.model.LockStatus;
import com.fenlazo.finder.android.common.model.Period;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.LimitsManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.controls.AboutControlsActivity;
import com.fenlazo.finder.cni.controls.limits.SetDataBlockActivity;
import com.fenlazo.finder.cni.controls.limits.SetLimitActivity;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.AnimationUtil;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.DataLimitUtil;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.JsonUtil;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class WiFiAlertsActivity extends ChildMenuActivity {

	@BindView(R.id.first_time_content)
	public View firstTimeContent;
	@BindView(R.id.first_time_desc)
	public TextView firstTimeDesc;
	@BindView(R.id.go_to_about)
	public TextView goToAbout;
	@BindView(R.id.main_content_id)
	public ViewGroup mainContent;
	@BindView(R.id.remaining_days_in_billing_cycle)
	public TextView remainingDays;

	@BindView(R.id.data_alert_name)
	public TextView dataAlertName;
	@BindView(R.id.data_alert_hint)
	public TextView dataAlertHint;
	@BindView(R.id.data_alert_toggle)
	public ImageView dataAlertToggle;

	@BindView(R.id.block_data_name)
	public TextView blockDataName;
	@BindView(R.id.block_data_hint)
	public TextView blockDataHint;
	@BindView(R.id.block_data_toggle)
	public ImageView blockDataToggle;

    @BindView(R.id.data_alert_parent)
    public View dataAlertBackground;
    @BindView(R.id.block_data_parent)
    public View blockDataBackground;

    @BindView(R.id.data_alert_state_for_accessibility)
    public View dataAlertState;
    @BindView(R.id.block_data_state_for_accessibility)
    public View blockDataState;

    /**
     * Set when a toggle's save is sent, so the next updateToggleStates animates that row's hint
     * instead of just replacing it. updateToggleStates clears it after one use.
     */
    private boolean dataAlertChanged;
    private boolean blockDataChanged;

    /**
     * Reloaded from ChildStateController in updateAlertViews and in both callbacks.
     * updateToggleStates reads the limits from it, so it must be set before that method runs.
     */
    private ChildProfile childProfile;
	private FinderConnection finderConnection = FinderApi.getConnection();
	private LimitsManager limitsManager = new LimitsManager();

	/**
	 * Set by both toggle handlers together with loadInProgress. It is cleared on failure, on a
	 * redirect to setup, or when the hint fade-in ends. While either flag is true, both toggle
	 * handlers return without doing anything.
	 */
	private boolean toggleInProgress = false;
	private boolean loadInProgress = false;

	/**
	 * Cached copies of the data limit and data lock. updateToggleStates re-reads both from
	 * childProfile, and the callbacks overwrite them from the server response.
	 */
	private LimitBase dataLimit;
	private LimitBase dataLock;

	/**
	 * Looked up once in onCreate and reused by setToggleDescriptions on every refresh.
	 */
	private String toggleOnDesc;
	private String toggleOffDesc;
	private String limitEnabledDesc;
	private String limitDisabledDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.data_activity_sidenav);

		// Must come before showSuccess, which changes the visibility of the bound views.
		ButterKnife.bind(this);

		toggleOnDesc = getString(R.string.toggle_on_content_desc);
		toggleOffDesc = getString(R.string.toggle_off_content_desc);
		limitEnabledDesc = getString(R.string.set_limit_is_enabled);
		limitDisabledDesc = getString(R.string.set_limit_is_disabled);

        // Runs before onStart and onResume, which both branch on whether mainContent is visible.
        showSuccess();
    }

	@Override
	public void onStart() {
		super.onStart();
		// This profile only feeds the title bar; the childProfile field is refreshed separately in
		// updateAlertViews.
		ChildProfile child = ChildStateController.getChildProfile(this, itemId);

		titleBar = (TitleBar) findViewById(R.id.title_bar_id);
		titleBar.setChild(child);
		// Runs on every start, so the limits reload each time the screen returns. It does nothing
		// while the intro is showing.
		fetchLimits();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume follows onStart, so this draws from the profile's cached limits while the
		// request is pending. loadCallback draws again when it completes.
		updateAlertViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 6611 is the request code used by both openSetLimit and openSetDataBlock. Limits reload
		// whatever resultCode came back, including a cancel, which also resets any toggle that was
		// flipped before setup opened.
		if (requestCode == 6611) {
			fetchLimits();
		}
	}

    // Shows the first-time content until it has been seen for this child
    private void showSuccess() {
        // The stored string is parsed into a list of child ids, and whether getItemId2() is in it
        // decides the panel. For example, if the list holds 7 and this child's id is 7, the main
        // content is shown.
        DataStore dataStore = this.dataStore;
        long childId = getItemId2();
        List<Long> seenInstructionsForChildren =
                JsonUtil.parseLongList(dataStore.getMiscString("_SEEN_FIRST_TIME_WIFI_ALERT"));
        if (!seenInstructionsForChildren.contains(childId)) {
			// Fires every time the intro is shown, not only the first time.
			analytics.trackEvent("Wi-Fi Reminder", "App Event", "First Run - Open");
			firstTimeContent.setVisibility(View.VISIBLE);
            mainContent.setVisibility(View.GONE);
        } else {
			firstTimeContent.setVisibility(View.GONE);
			mainContent.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.get_started_button)
    public void seenFirstTimeContent() {
		analytics.trackEvent("Wi-Fi Reminder", "Button Press", "First Run - Get Started");
		DataStore dataStore = this.dataStore;
        long childId = getItemId2();
        List<Long> seenInstructionsForChildren =
                JsonUtil.parseLongList(dataStore.getMiscString("_SEEN_FIRST_TIME_WIFI_ALERT"));
        // The id is added only if absent, so repeated taps never store duplicates.
        if (!seenInstructionsForChildren.contains(childId)) {
            seenInstructionsForChildren.add(childId);

            String updatedChildrenString = JsonUtil.longListToJson(seenInstructionsForChildren);
            dataStore.putMiscString("_SEEN_FIRST_TIME_WIFI_ALERT", updatedChildrenString);
        }
        // showSuccess now makes the main content visible, which must happen first: otherwise
        // fetchLimits would skip the load and updateAlertViews would fill in the intro texts
        // again.
        showSuccess();
		fetchLimits();
		updateAlertViews();
    }

	@OnClick(R.id.go_to_about)
	public void goToAboutScreen() {
		startActivity(AboutControlsActivity.createIntent(this, AboutControlsActivity.ABOUT_CONTROLS_TYPE.WIFI_ALERTS, itemId));
		analytics.trackEvent("Wi-Fi Reminder", "Button Press",
            "First Run - About Wi-Fi Reminders");
	}

	private void updateAlertViews() {
		// Reloaded on each call so that updateToggleStates, reached through the main branch, reads
		// the current limits.
		childProfile = ChildStateController.getChildProfile(this, itemId);
		if (mainContent.getVisibility() == View.VISIBLE) {
			dataAlertName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wifi_alert, 0, 0, 0);
			blockDataName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_data_limit, 0, 0, 0);

			updateToggleStates();
		} else {
			// In the intro branch, this fills the about link and the intro text, which includes
			// the child's display name.
			String aboutText = getString(R.string.set_limit_about_data_limits);
			SpannableStringBuilder builder = new SpannableStringBuilder(aboutText);
			goToAbout.setText(builder);

			String firstTimeText = getString(R.string.data_activity_first_time_desc, childProfile.getDisplayName());
			firstTimeDesc.setText(firstTimeText);
		}
	}

	private void fetchLimits() {
		// Loads only when the main content is visible. The progress dialog opened here is closed
		// in loadCallback on success, failure or error.
		if (mainContent.getVisibility() == View.VISIBLE) {
			limitsManager.loadLimits(itemId, loadCallback);
			showProgressDialog(getString(R.string.loading), null);
		}
	}

	private void updateToggleStates() {
		boolean dataAlertOn;
		boolean blockDataOn;

		String alertHint;
		String blockHint;

		// remaining days in billing cycle
		AccountDataBase account = finderConnection.getLocalAccountData();
		if (account != null && account.getBillingCycle() != null) {
			BillingCycle cycle = account.getBillingCycle();
			// The +1 counts today as remaining. For a 30-day cycle, day 30 shows 1 and day 1 shows
			// 30.
			int remainingDaysInPeriod = cycle.lengthOfCycle() - cycle.dayOfCycle() + 1;
			remainingDays.setVisibility(View.VISIBLE);
			remainingDays.setText(getString(R.string.data_activity_day_of_cycle, remainingDaysInPeriod));
		} else {
			// INVISIBLE keeps the text's space in the layout, so the rows do not shift when the
			// billing cycle is unknown.
			remainingDays.setVisibility(View.INVISIBLE);
		}

		// alert
		dataLimit = childProfile.getLimit(LimitType.DATA);
		// The alert counts as on only if the limit exists, is enabled and is above -1. A limit of
		// -1 or lower shows as off even when enabled.
		dataAlertOn = dataLimit != null && dataLimit.isEnabled() && dataLimit.getLimit() > -1;
		if (dataAlertOn) {
			alertHint = getString(R.string.data_activity_high_usage_alert_hint_enabled, childProfile.getDisplayName());
		} else {
			alertHint = getString(R.string.data_activity_high_usage_alert_hint_disabled, childProfile.getDisplayName());
		}
		// The flag set by dataAlertToggleClick makes the hint animate exactly once. Later
		// refreshes, such as in onResume, set the text directly.
		if (dataAlertChanged) {
			animateHintChange(true, alertHint);
			dataAlertChanged = false;
		} else {
			// The alert hint is read as HTML while the block hint is plain text.
			// TextHideAnimatorListener does the same by checking which TextView it is updating.
			dataAlertHint.setText(Html.fromHtml(alertHint));
		}
		dataAlertToggle.setSelected(dataAlertOn);
		setToggleDescriptions(dataAlertOn, dataAlertToggle, dataAlertState);

		// dataBlock
		dataLock = childProfile.getDataLock();
		// Blocking counts as on only if a lock exists, its current status is not UNLOCKED and it
		// has a period.
		blockDataOn = dataLock != null
			&& dataLock.getLockStatusChange().getCurrentStatus() != LockStatus.UNLOCKED
			&& dataLock.getLockStatusChange().getPeriod() != null;
		if (blockDataOn) {
			// A BILLING_CYCLE period picks one description, and any other set period picks the
			// other.
			if (dataLock.getLockStatusChange().getPeriod() == Period.BILLING_CYCLE) {
                blockHint = getString(R.string.limits_fragment_limit_data_description_on);
            } else {
				blockHint = getString(R.string.limits_fragment_limit_data_description_off);
			}
		} else {
			blockHint = getString(R.string.data_activity_block_data_hint_disabled);
		}
		if (blockDataChanged) {
			animateHintChange(false, blockHint);
			blockDataChanged = false;
		} else {
			blockDataHint.setText(blockHint);
		}
		// The toggle's selected state is what the click handlers invert to decide the requested
		// state.
		blockDataToggle.setSelected(blockDataOn);
		setToggleDescriptions(blockDataOn, blockDataToggle, blockDataState);
	}

	/**
	 * The toggle gets the on/off description, and the separate state view gets the
	 * enabled/disabled description, so both are announced.
	 */
	private void setToggleDescriptions(boolean state, View toggle, View alertState) {
		String contentDesc = (state) ? toggleOnDesc : toggleOffDesc;
		String limitDesc = (state) ? limitEnabledDesc : limitDisabledDesc;
		toggle.setContentDescription(contentDesc);
		alertState.setContentDescription(limitDesc);
	}

	private Callback<ApiTaskResponse<List<LimitBase>>> loadCallback = new Callback<ApiTaskResponse<List<LimitBase>>>() {

		@Override
		public void onSuccess(ApiTaskResponse<List<LimitBase>> input) {
			// A response with no data is handled like a failed result code.
			if (input.resultCode == ResultCode.RESULT_OK && input.data != null) {
				childProfile = ChildStateController.getChildProfile(WiFiAlertsActivity.this, itemId);
				childProfile.setLimits(input.data);
				// Picks out the data lock and the data limit from the list. If several entries
				// match, the last one wins.
				for (LimitBase limit : input.data) {
					if (limit.isDataLock()) {
						dataLock = limit;
					} else if (limit.getLimitType() == LimitType.DATA) {
						dataLimit = limit;
					}
				}
                // Runs before the dialog closes, so the rows are already up to date when it
                // disappears.
                updateToggleStates();
				dismissProgressDialog();
			} else {
                dismissProgressDialog();
                int errorResourceId = ResultConverter.toMessageResource(input.resultCode);
                showErrorWithListener(errorResourceId, (View.OnClickListener) null);
			}
		}

		@Override
		public void onError(Exception e) {
			dismissProgressDialog();
            showExceptionError(e);
		}
	};

	private Callback<ApiTaskResponse<List<LimitBase>>> limitCallback = new Callback<ApiTaskResponse<List<LimitBase>>>() {
		@Override
		public void onSuccess(ApiTaskResponse<List<LimitBase>> input) {
			// On failure both flags are cleared and the limits reload, which brings back the
			// server's state and undoes the toggle flipped before the save. Because the changed
			// flag is still set, that reload animates the hint.
			if (input.resultCode != ResultCode.RESULT_OK) {
				loadInProgress = false;
				toggleInProgress = false;
				int errorResourceId = ResultConverter.toMessageResource(input.resultCode);
				showErrorWithListener(errorResourceId, (View.OnClickListener) null);
				fetchLimits();
			} else {
				childProfile = ChildStateController.getChildProfile(WiFiAlertsActivity.this, itemId);
				// Unlike loadCallback, no progress dialog was opened for a save, so none is closed
				// here.
				childProfile.setLimits(input.data);
				for (LimitBase limit : input.data) {
					if (limit.isDataLock()) {
						dataLock = limit;
					} else if (limit.getLimitType() == LimitType.DATA) {
						dataLimit = limit;
					}
				}
                updateToggleStates();
				// Only loadInProgress clears here. toggleInProgress stays set until
				// TextShowAnimatorListener sees the hint fade back in.
				loadInProgress = false;
			}
		}

		@Override
		public void onError(Exception e) {
			loadInProgress = false;
			toggleInProgress = false;
			showExceptionError(e);
			fetchLimits();
		}
	};

	@OnClick(R.id.data_alert_parent)
	public void configureDataAlertClick() {
		openSetLimit();
	}

	@OnClick(R.id.data_alert_toggle)
	public void dataAlertToggleClick(View toggle) {
		// Ignores taps while a save or a hint animation from either toggle is still running.
		if (toggleInProgress || loadInProgress) return;
		loadInProgress = true;
		toggleInProgress = true;
		boolean shouldSet = !toggle.isSelected();

		if (shouldSet) {
			analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Wi-Fi Reminder Toggle On");
		} else {
			analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Wi-Fi Reminder Toggle Off");
		}

		// The toggle flips before the save completes. A failed save reloads the limits, which sets
		// it back.
		toggle.setSelected(shouldSet);
		dataLimit = childProfile.getLimit(LimitType.DATA);
		// This check differs from the one that draws the toggle. For example, a disabled limit
		// with value 0 opens SetLimitActivity instead of saving, while a disabled limit of 5 is
		// saved as enabled.
		boolean fullyConfigured = dataLimit != null && (dataLimit.isEnabled() || dataLimit.getLimit() > 0);
		if (fullyConfigured) {
			dataAlertChanged = true;
			dataLimit.setEnabled(shouldSet);
			limitsManager.saveLimit(itemId, dataLimit, limitCallback);
		} else {
			openSetLimit();
			analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Set Wi-Fi Reminder - First Run");
			// No request was sent, so both flags clear now. The flipped toggle stays that way
			// until the reload triggered by onActivityResult.
			toggleInProgress = false;
			loadInProgress = false;
		}
	}

	@OnClick(R.id.block_data_parent)
	public void configureBlockDataClick() {
		openSetDataBlock();
	}

	@OnClick(R.id.block_data_toggle)
	public void blockDataToggleClick(View toggle) {
		if (toggleInProgress || loadInProgress) return;
		loadInProgress = true;
		toggleInProgress = true;

		boolean shouldSet = !toggle.isSelected();

		if (shouldSet) {
			analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Data Block Toggle On");
		} else {
			analytics.trackEvent("Wi-Fi Reminder", "Button Press", "Data Block Toggle Off");
		}

		toggle.setSelected(shouldSet);
		// Turning the toggle on asks for LOCKED, and turning it off asks for UNLOCKED.
		LockStatus status = (shouldSet) ? LockStatus.LOCKED : LockStatus.UNLOCKED;
		if (dataLock != null) {
			dataLock.getLockStatusChange().setCurrentStatus(status);
		}
		// The lock that gets saved is the one the profile returns here, not necessarily the object
		// whose status was set just above.
		dataLock = childProfile.getDataLock();
		boolean fullyConfigured = dataLock != null && dataLock.getLockStatusChange().getPeriod() != null;
		if (fullyConfigured) {
			blockDataChanged = true;
			limitsManager.saveLimit(itemId, dataLock, limitCallback);
			// When blocking is turned off, this builds a tip dialog that names the child.
			if (!shouldSet) { // blocking was turned off
				new CustomAlertDialog.Builder(this)
					.setTitle(getString(R.string.limits_fragment_limit_data_dialog_tip_title))
					.setMessage(getString(R.string.limits_fragment_limit_data_dialog_tip_message, childProfile.getDisplayName()))
					.setPositiveButton(R.string.literal_ok, (CustomDialogInterface.OnClickListener) null)
					.create();
			}
		} else {
			openSetDataBlock();
			toggleInProgress = false;
			loadInProgress = false;
		}
	}

	private void openSetLimit() {
		Intent intent = IntentFactory.createIntent(this, SetLimitActivity.class, itemId);
		// The extra selects data limits in SetLimitActivity. 6611 makes onActivityResult reload
		// the limits afterwards.
		intent.putExtra("LIMIT_TYPE_EXTRA", DataLimitUtil.LIMIT_TYPE.DATA_LIMITS);
		startActivityForResult(intent, 6611);
	}

	private void openSetDataBlock() {
		// Records wifi_reminder as the source on the shared data block tracker before the setup
		// screen opens.
		AmplitudeTrackerFactory.getInstance().getControlsDataBlockTracker().source = "wifi_reminder";
		startActivityForResult(IntentFactory.createIntent(this, SetDataBlockActivity.class, itemId),
				6611);
	}

	/**
	 * The parameter hides the field of the same name: true animates the alert row and false
	 * animates the block row.
	 */
	private void animateHintChange(boolean dataAlertChanged, final String text) {
		final TextView hint = dataAlertChanged ? dataAlertHint : blockDataHint;
		final View group = dataAlertChanged ? dataAlertBackground : blockDataBackground;

		final List<View> translated = new ArrayList<>();
		// Only a change in the alert row slides the block row's background to follow the height
		// change; a block row change moves nothing else.
		if (dataAlertChanged) {
			translated.add(blockDataBackground);
		}

		// Below Honeycomb the text is swapped without animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A 150 ms fade-out. Its listener runs the rest of the chain: swap the text, resize
			// the row, then fade the text back in.
			ObjectAnimator animator = ObjectAnimator.ofFloat(hint, "alpha", 1, 0);
			animator.setDuration(150);
			animator.addListener(new TextHideAnimatorListener(hint, group, text, translated));
			animator.start();

		} else {
			hint.setText(text);
		}
	}

	private class TextHideAnimatorListener implements Animator.AnimatorListener {
		final TextView textView;
		final String text;
		final View view;
		final List<View> translatedViews;

		TextHideAnimatorListener(TextView textView, View view, String text, List<View> translatedViews) {
			this.textView = textView;
			this.text = text;
			this.view = view;
			this.translatedViews = translatedViews;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			textView.setText(textView == dataAlertHint ? Html.fromHtml(text) : (CharSequence) text);

			// Read right after the text changes, before layout runs again, so this is still the
			// row's old height.
			final int viewHeight = view.getMeasuredHeight();

			final ViewTreeObserver observer = mainContent.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removed first so the resize runs only once, on the first pre-draw after
					// relayout.
					observer.removeOnPreDrawListener(this);

					int newlistenerHeight = view.getMeasuredHeight();
					// Example: old height 120 and new height 80 give a ratio of 1.5. The row
					// starts at 1.5 times its new height and shrinks to 1, pinned at its top edge.
					float ratio = (float) viewHeight / newlistenerHeight;

					ScaleAnimation scale = new ScaleAnimation(1, 1, ratio, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
					scale.setDuration(150);
					// When the resize finishes, ScaleListener fades the text back in.
					scale.setAnimationListener(new ScaleListener(textView));
					view.startAnimation(scale);

					if (translatedViews != null && translatedViews.size() > 0) {
						// With the example heights, delta is 40. Each translated view starts 40 px
						// lower and slides up to its new place over 150 ms.
						float delta = viewHeight - newlistenerHeight;
						for (View view : translatedViews) {
							TranslateAnimation translate = new TranslateAnimation(0, 0, delta, 0);
							translate.setDuration(150);
							view.startAnimation(translate);
						}
					}

					// Returning true lets this frame draw, with the animations already started.
					return true;
				}
			});
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}
	}

	private class ScaleListener extends AnimationUtil.BasicAnimationListener {
		private final TextView textView;

		ScaleListener(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// A 150 ms fade-in. Its listener ends the chain by letting toggle taps through again.
			textView.animate().alpha(1).setDuration(150).setListener(new TextShowAnimatorListener());
		}
	}

	private class TextShowAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			// Last step of the hint animation; loadInProgress was already cleared by
			// limitCallback.
			toggleInProgress = false;
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}

		@Override
		public void onAnimationStart(Animator animator) {
		}

	}

}
