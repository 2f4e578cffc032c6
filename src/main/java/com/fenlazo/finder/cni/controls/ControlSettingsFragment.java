/*
 * Displays and edits a child's school-hours and late-night lock windows. onCreateView wires two
 * toggle images, which flip their selected state at once and ask ActivityWindowManager to toggle
 * the matching window. It also wires two rows and a settings row that open editor screens.
 * onActivityCreated takes the child id from the hosting MenuActivity and calls refreshState, which
 * reloads both windows from the child profile and redraws toggles and subtexts. windowCallback
 * stores the server's updated window in the profile, shows a toast or resets a subtext, and
 * records analytics; refreshState then reconciles the screen with the profile.
 */
package com.fenlazo.finder.cni.controls;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ActivityWindowManager;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.controls.locks.EditLockActivity;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.util.ActivityWindowUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

public class ControlSettingsFragment extends CNIFragment {

    /**
     * Set in onActivityCreated, so refreshState and the callbacks depend on that having run first.
     */
    private Long childId;
    /**
     * Copies of the profile's windows, replaced on every refreshState. The toggle clicks send
     * these to the window manager, and either may be null when the profile has no such window.
     */
    private ActivityWindowBase schoolWindow;
    private ActivityWindowBase nightWindow;
    private ActivityWindowManager windowManager;
    private LinearLayout lockSettingsRow;
    private LinearLayout schoolHoursRow;
    private LinearLayout nightHoursRow;
    private TextView schoolSubtext;
    private TextView nightSubtext;
    private ImageView schoolToggle;
    private ImageView nightToggle;

    private String toggleOnDesc;
    private String toggleOffDesc;

    /**
     * Both toggles share this callback; the window type in the response decides which row the
     * result belongs to.
     */
    protected Callback<ApiTaskResponse<ActivityWindowBase>> windowCallback = new Callback<ApiTaskResponse<ActivityWindowBase>>() {
        @Override
        public final void onSuccess(ApiTaskResponse<ActivityWindowBase> apiTaskResponse) {

            if (apiTaskResponse.resultCode == ResultCode.RESULT_OK && apiTaskResponse.data != null) {
                final ActivityWindowBase updated = apiTaskResponse.data;
                // The profile is updated before the activity check, so the new window is kept even
                // if the fragment has lost its activity meanwhile.
                ChildStateController.getChildProfile(getActivity(), childId).setActivityWindow(updated);
                if (getActivity() == null) {
                    return;
                }

                boolean isLocking = updated.isLocked();
                MenuActivity menuActivity = (MenuActivity) getActivity();
                String subtext = "";
                TextView subtextView = null;
                String defaultSubtext = "";

                // Only the school and late-night types are handled; any other type returns early
                // without calling refreshState.
                if (updated.getWindowType() == ActivityWindowType.SCHOOL_HOUR_WINDOW) {
                    subtext = getResources().getString(R.string.school_lock_toast_msg) + ActivityWindowUtil.formatWindow(updated, ActivityWindowUtil.DISPLAY_OPTION.TOAST);
                    subtextView = schoolSubtext;
                    defaultSubtext = getResources().getString(R.string.set_school_hours);

                    if(isLocking) {
                        menuActivity.analytics.trackButtonEvent("Control Settings", "Toggle", "School Hours Lock Turned On");
                    } else {
                        menuActivity.analytics.trackButtonEvent("Control Settings", "Toggle", "School Hours Lock Turned Off");
                    }
                } else if (updated.getWindowType() == ActivityWindowType.LATE_NIGHT_WINDOW) {
                    subtext = getResources().getString(R.string.night_lock_toast_msg) + ActivityWindowUtil.formatWindow(updated, ActivityWindowUtil.DISPLAY_OPTION.TOAST);
                    subtextView = nightSubtext;
                    defaultSubtext = getResources().getString(R.string.set_night_hours);

                    if(isLocking) {
                        menuActivity.analytics.trackButtonEvent("Control Settings", "Toggle", "Night Hours Lock Turned On");
                    } else {
                        menuActivity.analytics.trackButtonEvent("Control Settings", "Toggle", "Night Hours Lock Turned Off");
                    }
                } else {
                    return;
                }

                // Turning a lock on shows a toast made of the message prefix plus the formatted
                // window. Turning it off resets the subtext to the prompt text, which refreshState
                // then sets again from the profile.
                if (updated.isLocked()) {
                    Toaster.showToast(menuActivity, subtext, 1);
                } else {
                    subtextView.setText(defaultSubtext);
                }

                ChildStateController.notifyChildChanged(menuActivity, childId);

            } else if (getActivity() == null) {
                return;
            } else {
                // A non-OK result or missing data is mapped to a message resource. The
                // refreshState that follows restores the toggle to the profile's stored state,
                // undoing the flip made on click.
                int failureReason = ResultConverter.toMessageResource(apiTaskResponse.resultCode);
                ((MenuActivity) getActivity()).showErrorWithListener(failureReason, null);
            }
            refreshState();
        }

        @Override
        public final void onError(Exception e) {
            if (getActivity() == null) {
                return;
            }
            ((MenuActivity) getActivity()).showExceptionError(e);
            // Refreshing after an error reverts the optimistic toggle flip, since the profile was
            // not changed.
            refreshState();
        }

        @Override
        public final void onCancel() {
            // A cancelled request also reverts the toggle to the profile's stored lock state.
            refreshState();
        }
    };
    /**
     * The school and night rows open EditLockActivity with lock type 1 or 2 as the extra and the
     * same number as the request code. The settings row starts LockScreenSettingsActivity without
     * expecting a result.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.school_hours:
                    intent = IntentFactory.createIntent(getActivity(), EditLockActivity.class, childId);
                    intent.putExtra("EditLockActivity.EXTRA_KEY_LOCK_TYPE", 1);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.night_hours:
                    intent = IntentFactory.createIntent(getActivity(), EditLockActivity.class, childId);
                    intent.putExtra("EditLockActivity.EXTRA_KEY_LOCK_TYPE", 2);
                    startActivityForResult(intent, 2);
                    break;
                case R.id.lock_settings:
                    startActivity(IntentFactory.createIntent(getActivity(), LockScreenSettingsActivity.class, childId));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.control_settings_fragment, container, false);
        schoolHoursRow = (LinearLayout) view.findViewById(R.id.school_hours);
        nightHoursRow = (LinearLayout) view.findViewById(R.id.night_hours);
        schoolSubtext = (TextView) view.findViewById(R.id.school_lock_subtext);
        nightSubtext = (TextView) view.findViewById(R.id.night_lock_subtext);
        schoolToggle = (ImageView) view.findViewById(R.id.toggle_school);
        nightToggle = (ImageView) view.findViewById(R.id.toggle_night);

        Resources res = getResources();
        toggleOnDesc = res.getString(R.string.toggle_on_content_desc);
        toggleOffDesc = res.getString(R.string.toggle_off_content_desc);

        schoolToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the request so the toggle responds at once. The
                // callback's refreshState later sets it from the profile, which keeps the flip on
                // success and undoes it on failure.
                schoolToggle.setSelected(!schoolToggle.isSelected());
                windowManager.toggleWindow(windowCallback, schoolWindow);
                updateToggleDescriptions();
            }
        });

        nightToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the school toggle, using the late-night window.
                nightToggle.setSelected(!nightToggle.isSelected());
                windowManager.toggleWindow(windowCallback, nightWindow);
                updateToggleDescriptions();
            }
        });

        schoolHoursRow.setOnClickListener(settingsClickListener);
        nightHoursRow.setOnClickListener(settingsClickListener);

        lockSettingsRow = (LinearLayout) view.findViewById(R.id.lock_settings);
        lockSettingsRow.setOnClickListener(settingsClickListener);

        windowManager = new ActivityWindowManager();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MenuActivity menuActivity = (MenuActivity) getActivity();
        childId = menuActivity.getItemId2();
        refreshState();
    }

    /**
     * Content descriptions follow the selected state of each toggle, so this runs after every
     * change to either toggle.
     */
    private void updateToggleDescriptions() {
        if (schoolToggle.isSelected()) {
            schoolToggle.setContentDescription(toggleOnDesc);
        } else {
            schoolToggle.setContentDescription(toggleOffDesc);
        }
        if (nightToggle.isSelected()) {
            nightToggle.setContentDescription(toggleOnDesc);
        } else {
            nightToggle.setContentDescription(toggleOffDesc);
        }
    }


    /**
     * A missing profile finishes the host activity. When the profile exists, subtexts are written
     * only for windows it has, so a missing window keeps the layout's existing text. An unlocked
     * window shows the prompt string instead of the formatted two-line times.
     */
    public final void refreshState() {
        ChildProfile profile = ChildStateController.getChildProfile(getActivity(), childId);
        if (profile == null) {
            getActivity().finish();
        } else {
            schoolWindow = profile.getActivityWindow(ActivityWindowType.SCHOOL_HOUR_WINDOW);
            nightWindow = profile.getActivityWindow(ActivityWindowType.LATE_NIGHT_WINDOW);

            if (schoolWindow != null) {
                schoolToggle.setSelected(schoolWindow.isLocked());
            } else {
                schoolToggle.setSelected(false);
            }
            if (nightWindow != null) {
                nightToggle.setSelected(nightWindow.isLocked());
            } else {
                nightToggle.setSelected(false);
            }

            updateToggleDescriptions();

            if (schoolWindow != null) {
                String description = schoolToggle.isSelected() ? ActivityWindowUtil.formatWindow(schoolWindow, ActivityWindowUtil.DISPLAY_OPTION.TWO_LINES) : getResources().getString(R.string.set_school_hours);
                schoolSubtext.setText(description);
            }

            if (nightWindow != null) {
                String description = nightToggle.isSelected() ? ActivityWindowUtil.formatWindow(nightWindow, ActivityWindowUtil.DISPLAY_OPTION.TWO_LINES) : getResources().getString(R.string.set_night_hours);
                nightSubtext.setText(description);
            }
        }
    }

}
