/*
 * Hosts the lock fragment from its layout, adds a ControlSettingsFragment if none exists, and
 * forwards child-data changes and resumes so both fragments re-render from the cached profile.
 * Without a cached profile for its item id, onCreate navigates to the start screen and leaves the
 * fragment fields null, which the later null checks handle. It implements DialogFragmentConnector,
 * which LockFragment requires of its host, by delegating to the base activity's progress, error
 * and feedback dialogs.
 */
package com.fenlazo.finder.cni.controls;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.DialogFragmentConnector;

public class LockScreen extends ChildMenuActivity implements DialogFragmentConnector {
    private FragmentManager fragmentManager;

    private String fragmentTag;

    private LockFragment lockFragment;
    private ChildProfile childProfile;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTime = SystemClock.elapsedRealtime();
        setContentView(R.layout.lock_screen_sidenav);
        childProfile = ChildStateController.getChildProfile(this,itemId);
        if (childProfile == null) {
            super.navigateToStart();
        } else {
            fragmentManager = getSupportFragmentManager();
            lockFragment = (LockFragment) fragmentManager
                    .findFragmentById(R.id.lock_fragment);
            fragmentTag = "CONTROL_SETTINGS_FRAGMENT_TAG";
            // A tagged fragment already held by the manager, for example after recreation, is
            // reused instead of added twice.
            if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                ControlSettingsFragment controlSettingsFragment = new ControlSettingsFragment();
                transaction.add(R.id.fragment_placeholder, controlSettingsFragment, fragmentTag);
                transaction.commitAllowingStateLoss();
            }
            ((TitleBar) findViewById(R.id.title_bar_id)).setChild(childProfile);
        }
    }
    @Override
    public final void onChildrenChanged() {
        super.onChildrenChanged();
        if (lockFragment != null) {
            lockFragment.refreshLockState();
        }
    }

    @Override
    public final void onChildChanged(final long assetIDIn) {
        super.onChildChanged(assetIDIn);
        if(lockFragment != null) {
            lockFragment.refreshLockState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reaching this call with lockFragment set means onCreate took its else branch, which
        // ensures the tagged settings fragment was added.
        if (!isFinishing() && lockFragment != null) {
            lockFragment.refreshLockState();
            ((ControlSettingsFragment) fragmentManager
                    .findFragmentByTag(fragmentTag)).refreshState();
        }
    }

    /**
     * Removes pending posts of the lock fragment before they execute.
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        super.finish();
        if (lockFragment != null) {
            lockFragment.handler.removeCallbacks(lockFragment.restoreLockedTextTask);
            lockFragment.handler.removeCallbacks(lockFragment.restoreUnlockedTextTask);
        }
    }


    /**
     * The DialogFragmentConnector methods below delegate to the base activity's dialog helpers.
     */
    @Override
    public final void showProgress(final String message) {
        showProgressDialog(message, null);
    }

    @Override
    public final void hideProgress() {
        dismissProgressDialog();
    }

    @Override
    public final void showError(final Exception exception) {
        showExceptionError(exception);
    }
    @Override
    public final void showErrorMessage(final int message) {
        showErrorMessage(message, new Object[0]);
    }
    @Override
    public final void onFeedbackTrigger(final FeedbackConditions.Trigger trigger) {
        showFeedbackPrompt(trigger);
    }


}
