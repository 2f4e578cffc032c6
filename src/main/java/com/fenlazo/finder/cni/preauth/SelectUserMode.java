/*
 * Lets the user pick parent or child mode. Each choice stores the user type in dataStore, opens
 * the navigator's matching sign-in destination and closes this screen.
 */
package com.fenlazo.finder.cni.preauth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.Navigator;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.DataStore;

public class SelectUserMode extends BaseScreen {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_usermode);
    }

    /**
     * A public method taking a single View matches the handler form Android uses for a layout
     * onClick attribute.
     */
    public void onParentSelected(View view) {
        dataStore.setUserType(DataStore.UserType.PARENT);
        Intent intent = Navigator.createIntent(this, "SIGN_IN");
        startActivity(intent);
        finish();
    }

    public void onChildSelected(View view) {
        dataStore.setUserType(DataStore.UserType.CHILD);

        Intent signInIntent = Navigator.createIntent(this, "SIGN_IN_CHILDMODE");
        startActivity(signInIntent);
        finish();
    }

}
