/*
 * Fragment form of the lock override setting, hosted in a MenuActivity whose getItemId2 supplies
 * the child id. onCreateView binds the views and listeners, and onActivityCreated then fills the
 * description and the toggle's initial state from the cached profile. A tap on the override row
 * starts ChildLockManager's AllowOverrideApiTask with the opposite of the current state and flips
 * the toggle at once. resultCallback keeps that flip and stores it in the profile on RESULT_OK;
 * any other result code, an error, or a cancel flips the toggle back.
 */
package com.fenlazo.finder.cni.controls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ChildLockManager;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CNIFragment;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Settings screen for allowing the child to override the lock.
 */
public class LockSettingsFragment extends CNIFragment {

    private Long childId;
    private ChildProfile childProfile;

    private RelativeLayout overrideLayout;
    private SwitchCompat toggle;
    private TextView subtextView;
    private RelativeLayout infoLayout;

    /**
     * Created with each view; AllowOverrideApiTask is an inner class of it, hence the
     * lockManager.new syntax below.
     */
    private ChildLockManager lockManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be a MenuActivity; the cast fails otherwise.
        childId = ((MenuActivity) getActivity()).getItemId2();
        childProfile = ChildStateController.getChildProfile(getActivity(), childId.longValue());

        // skip when the activity is finishing or the profile is missing
        if (!getActivity().isFinishing() && childProfile != null) {
            subtextView
                    .setText(getString(R.string.allow_child_overrides_description, childProfile.getDisplayName()));
            // Set initial state of toggle
            toggle.setChecked(childProfile.isLockOverrideAllowed());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_settings_fragment, container, false);

        overrideLayout = (RelativeLayout) view.findViewById(R.id.lock_override_layout);
        toggle = (SwitchCompat) view.findViewById(R.id.toggle_override);
        subtextView = (TextView) view.findViewById(R.id.lock_override_subtext);
        infoLayout = (RelativeLayout) view.findViewById(R.id.lock_info_layout);

        overrideLayout.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);

        lockManager = new ChildLockManager();

        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.lock_override_layout:
                    // Example: if the toggle is checked, the task is asked to set false and the
                    // toggle is switched off, so it shows the requested state while the request
                    // runs.
                    boolean isOverridesAllowed = toggle.isChecked();

                    lockManager.new AllowOverrideApiTask(childId, !isOverridesAllowed, resultCallback).start(new Void[0]);
                    // flip the toggle to the requested state
                    toggle.setChecked(!toggle.isChecked());

                    break;
                case R.id.lock_info_layout:
                    Intent intent = IntentFactory.createIntent(getActivity(), LockScreenInfo.class, childId.longValue());
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Every path except RESULT_OK inverts the toggle once more, undoing the flip made in the click
     * listener.
     */
    protected Callback<ResultCode> resultCallback = new Callback<ResultCode>() {
        @Override
        public void onSuccess(ResultCode resultCode) {
            if (resultCode == ResultCode.RESULT_OK) {
                ChildProfile childProfile = ChildStateController.getChildProfile(getActivity(), childId.longValue());
                // The toggle still shows the requested value, so that value is what goes into the
                // cached profile and analytics.
                boolean toggleChecked = toggle.isChecked();
                childProfile.setLockOverrideAllowedStatus(toggleChecked);
                if (getActivity() != null) {
                    ((MenuActivity) getActivity()).analytics.trackLockScreenOverridesToggle(toggleChecked);
                }
            } else {
                toggle.setChecked(!toggle.isChecked());
            }
        }

        @Override
        public void onError(Exception e) {
            // When the fragment has no activity, it returns without reverting the toggle or
            // showing the error.
            if (getActivity() == null) {
                return;
            }
            toggle.setChecked(!toggle.isChecked());
            ((MenuActivity) getActivity()).showExceptionError(e);
        }

        @Override
        public void onCancel() {
            // A cancel reverts the toggle without any message.
            toggle.setChecked(!toggle.isChecked());
        };
    };
    
}
