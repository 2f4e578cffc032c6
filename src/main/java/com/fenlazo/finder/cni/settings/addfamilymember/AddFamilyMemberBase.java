/*
 * Activity that hosts the add-member fragment and acts as its listener. The fragment reports
 * selection counts, progress, errors and each added member back here, and this activity drives the
 * add button and the exit. When a member is added it always sets an OK result with the asset id.
 * Then, only when no activity started it for a result, it routes on to MAIN_APP through
 * AddFamilyMemberRouter with that asset id attached.
 */
package com.fenlazo.finder.cni.settings.addfamilymember;

import android.os.Bundle;
import android.view.View;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.routing.routers.AddFamilyMemberRouter;
import com.fenlazo.finder.cni.util.DialogFragmentConnector;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.IntentFactory;

/**
 * Screen for adding family members after sign-up. It hosts AddFamilyMemberFragment: the parent
 * picks lines and the add button creates them on the server. Started for a result, it returns the
 * first added asset id; started through its router, it goes on to the main app.
 */
public class AddFamilyMemberBase extends Dialogs implements AddFamilyMemberFragment.AddFamilyMemberListener,
        DialogFragmentConnector {

    private AddFamilyMemberFragment addFamilyMemberFragment;

    private View addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fm_first_run);

        // The fragment is declared in the layout, so it exists once the content view is set.
        addFamilyMemberFragment = (AddFamilyMemberFragment) getSupportFragmentManager()
                .findFragmentById(R.id.add_fm_fragment);

        addButton = findViewById(R.id.add_fm_button);
        // Enabled once a line is selected.
        addButton.setEnabled(false);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment does the work; this screen only reacts to the listener calls below.
                addFamilyMemberFragment.submitSelectedMembers();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on every start so returning to this screen shows current lines.
        addFamilyMemberFragment.refreshMemberList();
    }

    @Override
    public final void onMemberAdded(long assetId) {
        // Set before finish, because a result set after finishing is not delivered.
        setResult(RESULT_OK, IntentFactory.createResultIntent(assetId));
        // getCallingActivity is null unless the screen was started for a result. That is what
        // separates the router path from the result path.
        if (getCallingActivity() == null) {
            // The MAIN_APP child of AddFamilyMemberRouter builds the intent, and the asset id is
            // added to it before navigate starts it.
            RouteDetails details = AddFamilyMemberRouter.getInstance().routes.get("MAIN_APP")
                    .createRouteDetails(this, "MAIN_APP");
            IntentFactory.putAssetId(details.intent, assetId);
            Router.navigate(this, details);
        }
        // finish runs on both paths, so this screen leaves the back stack either way.
        finish();
    }

    /**
     * @param size the number of selected lines
     */
    @Override
    public final void onItemDataUpdated(int size) {
        // Deselecting the last line, which brings size to 0, disables the button again.
        addButton.setEnabled(size > 0);
    }

    @Override
    public final void showProgress(String message) {
        showProgressDialog(message, null);
    }

    @Override
    public final void hideProgress() {
        dismissProgressDialog();
    }

    @Override
    public final void showError(Exception exception) {
        showExceptionError(exception);
    }

    @Override
    public final void showErrorMessage(int messageResId) {
        showErrorMessage(messageResId, new Object[0]);
    }

    @Override
    public final void onFeedbackTrigger(FeedbackConditions.Trigger trigger) {
        showFeedbackPrompt(trigger);
    }
}
