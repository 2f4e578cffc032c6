/*
 * Screen about the user id, with links to the forgotten-id, forgotten-password and sign-up flows.
 * Each link logs analytics, looks up a named route from AboutUserIdRouter, tags it with
 * SIGNUP_REQUEST_CODE and navigates. When any of those flows returns RESULT_OK, onActivityResult
 * passes its data back to this screen's caller and closes the screen.
 */
package com.fenlazo.finder.cni.preauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.routing.RouteDetails;
import com.fenlazo.finder.cni.routing.nodes.AboutUserIdRouter;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;

public class AboutUserIdActivity extends Dialogs {

    /**
     * Shared by all three routes, so success in any of them closes this screen.
     */
    private static final int SIGNUP_REQUEST_CODE = 42533;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and cancelled results, leave the screen open.
        if (requestCode == SIGNUP_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_user_id);
        setSupportActionBar(toolbar);
        // The back arrow in the toolbar behaves the same as the system back button.
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Gives the navigation icon an accessibility label.
        toolbar.setNavigationContentDescription(R.string.literal_back);

        Trackers.ControlsAboutViewedTracker tracker =
                AmplitudeTrackerFactory.getInstance().getControlsAboutViewedTracker();
        // The screen name is set on the tracker before track sends the event.
        tracker.aboutScreen = "about_att_user_id";
        tracker.track();
    }

    @OnClick(R.id.forgot_user_id)
    public void forgotUserId() {
        analytics.trackForgotAccessId();
        AboutUserIdRouter router = AboutUserIdRouter.getInstance();
        // The argument records which link was tapped: "userId" here, "userPassword" for the
        // password link.
        AboutUserIdRouter.trackAboutUserId("userId");
        RouteDetails details = router.routes.get("FORGOT_USER_ID").createRouteDetails(this, "DEFAULT");
        // Without this request code, the returned result would not match the check in
        // onActivityResult.
        details.requestCode = SIGNUP_REQUEST_CODE;
        AboutUserIdRouter.navigate(this, details);
    }

    @OnClick(R.id.forgot_password)
    public void forgotPassword() {
        analytics.trackForgotPassword();
        AboutUserIdRouter router = AboutUserIdRouter.getInstance();
        AboutUserIdRouter.trackAboutUserId("userPassword");
        RouteDetails details = router.routes.get("FORGOT_PASSWORD").createRouteDetails(this, "DEFAULT");
        details.requestCode = SIGNUP_REQUEST_CODE;
        AboutUserIdRouter.navigate(this, details);
    }

    @OnClick(R.id.register_now_button)
    public void registerNow() {
        analytics.trackRegisterNow();
        // Unlike the other two links, sign-up makes no trackAboutUserId call.
        RouteDetails details = AboutUserIdRouter.getInstance().routes.get("SIGN_UP").createRouteDetails(this, "DEFAULT");
        details.requestCode = SIGNUP_REQUEST_CODE;
        AboutUserIdRouter.navigate(this, details);
    }
}
