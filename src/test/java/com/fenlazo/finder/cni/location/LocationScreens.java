package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the location screen tests share: the v3 server has no location calls, so each screen's
 * request ends in the app's error dialog.
 */
final class LocationScreens {

    private LocationScreens() {
    }

    static void assertShowsFailedCallError(Activity screen) {
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.default_error_title), dialog.title.getText().toString());
        assertEquals(screen.getString(R.string.default_error_body), dialog.message.getText().toString());
    }
}
