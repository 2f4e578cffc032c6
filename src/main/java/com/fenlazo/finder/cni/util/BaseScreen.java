package com.fenlazo.finder.cni.util;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.AccountStateController;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.ChildStateDisplayer;
import com.fenlazo.finder.cni.FetchChildReceiver;
import com.fenlazo.finder.cni.FetchChildService;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.settings.AddFamilyMember;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.util.optimizely.OptimizelyLiveVariableUtils;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.debug.Log;

/**
 * Provides core functionality for the screens of the Child UI.  It provides: <p/>
 * <p/>
 * 1. events to be received that will cause the child to need to sign in again. <p/>
 * <p/>
 * 2. the ability to navigate to the next step in the Child workflow, which is to show dialogs to assist with adding
 * a family member.
 */
public abstract class BaseScreen extends Dialogs implements ChildStateDisplayer {


    /**
     * -1 means no child is required. Only positive ids are rechecked when the children change.
     */
    public long requiredAssetId = -1;

    // dismisses the progress dialog and returns to the start screen
    public final Callback<ResultCode> signInCallback = new Callback<ResultCode>() {
        @Override
        public void onSuccess(ResultCode result) {
            dismissProgressDialog();
            navigateToStart();
        }

        // An error takes the same path as a result, so the dialog is always dismissed and the user
        // is always sent back to the start.
        @Override
        public void onError(Exception e) {
            dismissProgressDialog();
            navigateToStart();
        }
    };


    // dismisses the progress dialog and returns to the sign-in screen
    public final Callback<ResultCode> resetCallback = new Callback<ResultCode>() {
        @Override
        public void onSuccess(ResultCode result) {
            dismissProgressDialog();

            // The user is signed out and the tutorial flag is cleared before the sign-in screen
            // starts.
            AccountStateController.signOut(FenlaZoApplication.getContext());
            dataStore.setPhoneTutorialRunning(false);

            startActivity(Navigator.createIntent(BaseScreen.this, "SIGN_IN"));
        }

        @Override
        public void onError(Exception e) {
            dismissProgressDialog();

            AccountStateController.signOut(FenlaZoApplication.getContext());
            dataStore.setPhoneTutorialRunning(false);

            startActivity(Navigator.createIntent(BaseScreen.this, "SIGN_IN"));
        }
    };

    protected FetchChildReceiver childReceiver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The RGBA_8888 window format is applied only on API levels below 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFormat(PixelFormat.RGBA_8888);
        }
        // The receiver is created once here. It is registered in onResume and unregistered in
        // onPause, so child updates arrive only while the screen is in the foreground.
        childReceiver = new FetchChildReceiver(this);
    }

    protected void onResume() {
        super.onResume();

        FetchChildService.start(this);
        childReceiver.register(this);
    }

    protected void onPause() {
        // This undoes onResume in reverse order: the receiver is unregistered first, then the
        // service is stopped, and only then does super.onPause run.
        childReceiver.unregister(this);
        FetchChildService.stop(this);

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // workaround: keeps the saved state bundle non-empty
        outState.putString("WORKAROUND_BUG_48464", "");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onChildrenChanged() {
        // An id of 0 or -1 skips the check entirely.
        if (requiredAssetId > 0) {
            checkChildStillValid(requiredAssetId);
        }
    }

    @Override
    public void onChildChanged(long assetId) {
        // Changes to any child arrive here. checkChildStillValid ignores every asset except the
        // required one.
        checkChildStillValid(assetId);
    }

    @Override
    public void invalidToken() {
        // Unlike showSignInAgain, this screen is not finished and stays on the back stack.
        startActivity(NavigatorWithAuth.createIntent(BaseScreen.this, "SIGN_IN"));
    }

    /*
     * If the given asset is the required one and it is no longer valid, asks the user to sign in again
     */
    private void checkChildStillValid(long assetId) {
        if (requiredAssetId == assetId) {
            if (!ChildStateController.isValidChild(requiredAssetId)) {
                showSignInAgain();
            }
        }
    }

    /*
     * Show dialog explaining to the user that the child has become invalid; on confirmation the user is sent to
     * the sign-in screen and this screen is finished.
     */
    public final void showSignInAgain() {
        Log.debug("child requiredAssetId has become invalid; will need to signin again.");

        // The Runnable runs on confirmation. finish() comes after startActivity so this screen
        // leaves the back stack once sign-in is showing.
        showDialog(-1, R.string.child_became_invalid, new Runnable() {
            @Override
            public void run() {
                Intent intent = NavigatorWithAuth.createIntent(BaseScreen.this, "SIGN_IN");

                startActivity(intent);

                finish();
            }
        }, new Object[0]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * @return true - add family member dialog was displayed<p/>false - add family member dialog not displayed
     */
    public final boolean promptAddFamilyMember() {
        // For the carrier matched by FeatureSettings.CARRIER, this branch always returns true
        // without checking for suspended children.
        if (FeatureSettings.CARRIER == Carrier.VERIZON) {
            String add_family_member = getString(R.string.menu_family_member_dialog_text, getString(R.string.dialog_add));
            CustomAlertDialog.Builder alertDialog = new CustomAlertDialog.Builder(BaseScreen.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT)
                    .setMessage(add_family_member)
                    .setPositiveButton(R.string.ok, new CustomDialogInterface.OnClickListener() {
                        @Override
                        public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                            // positive button
                            if (which == -1) {
                                startAddFamilyMember(false);
                            }
                            return true;
                        }
                    });
            alertDialog.create();
            return true;
        }

        // don't show family member dialog if no child profile exists
        if (ChildStateController.getSuspendedChildren().size() == 0) {
            showNoSuspendedChildDialog(new Object[0]);
            // When there are no suspended children, an explanatory dialog is shown and false is
            // returned.
            return false;
        }

        startAddFamilyMember(false);
        return true;
    }

    /**
     * finish does not close this screen. It only adds SINGLE_TOP and CLEAR_TOP, which reuse an
     * existing AddFamilyMember and clear the screens above it. All calls shown here pass false.
     */
    private void startAddFamilyMember(boolean finish) {
        Intent intent = new Intent(BaseScreen.this, AddFamilyMember.class);
        if (finish) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Request code 100 identifies this launch in onActivityResult.
        startActivityForResult(intent, 100);
    }

    public final void navigateToStart() {
        AccountStateController.signOut(FenlaZoApplication.getContext());
        dataStore.setPhoneTutorialRunning(false);

        Intent intent;

        if (OptimizelyLiveVariableUtils.shouldAlwaysShowCarousel()) {
            // The carousel flag is stored before the main screen starts, so that screen can read
            // it.
            dataStore.setShowCarousel(true);
            intent = NavigatorWithAuth.createIntent(this, Intent.ACTION_MAIN);
        } else {
            intent = NavigatorWithAuth.createIntent(this, "SIGN_IN");
        }
        startActivity(intent);
    }

}
