/*
 * Settings screen of child mode, where the clickable rows share one listener that dispatches on
 * the clicked view's id. From here the user can open the terms of service or the how-it-works
 * screen, or switch the app to parent sign-in.
 */
package com.fenlazo.finder.cni.childcheckin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.settings.AppSettings;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.DataStore;

public class ChildModeSettingsActivity extends BaseScreen {
    private RelativeLayout activateFamilyLayout;
    private RelativeLayout howCheckInWorksLayout;
    private RelativeLayout termsOfServiceLayout;
    private RelativeLayout signInAsParentLayout;

    /**
     * All four rows are registered with this listener in onCreate. A click on a row whose id has
     * no case in the switch is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.terms_of_service:
                    AppSettings.openTermsOfService(ChildModeSettingsActivity.this);
                    break;
                case R.id.how_check_in_works:
                    showAboutScreen(ChildModeSettingsActivity.this);
                    break;
                case R.id.sign_in_as_parent:
                    signInAsParent(ChildModeSettingsActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.childmode_settings);

        activateFamilyLayout = (RelativeLayout)findViewById(R.id.activate_family_base);
        howCheckInWorksLayout = (RelativeLayout)findViewById(R.id.how_check_in_works);
        termsOfServiceLayout = (RelativeLayout)findViewById(R.id.terms_of_service);
        signInAsParentLayout = (RelativeLayout)findViewById(R.id.sign_in_as_parent);

        activateFamilyLayout.setOnClickListener(clickListener);
        howCheckInWorksLayout.setOnClickListener(clickListener);
        termsOfServiceLayout.setOnClickListener(clickListener);
        signInAsParentLayout.setOnClickListener(clickListener);
    }

    private static void showAboutScreen(Context context) {
        Intent aboutIntent = new Intent(context, ChildModeAboutActivity.class);
        context.startActivity(aboutIntent);
    }

    private void signInAsParent(Context c) {
        // The user type is set to PARENT before the sign-in screen opens. finish then removes this
        // settings screen from the back stack.
        dataStore.setUserType(DataStore.UserType.PARENT);
        Intent i = Navigator.createIntent(this, "SIGN_IN");
        startActivity(i);
        finish();
    }
}
