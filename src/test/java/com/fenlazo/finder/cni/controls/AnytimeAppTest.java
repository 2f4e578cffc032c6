/*
 * Checks the list of always-allowed apps for line SAM. The list shows only Maps; removing it
 * through the confirmation dialog must empty the list and leave every app REGULAR on the server.
 * The trust helper is shared with AddAnytimeAppTest and reads the server, not the screen.
 */
package com.fenlazo.finder.cni.controls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.fenlazo.finder.android.common.model.App;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnytimeAppTest {

    /** The line's apps on the server, "name=TRUST" in its order. */
    static String trust(long assetId) throws Exception {
        StringBuilder buf = new StringBuilder();
        for (App app : FinderApi.getConnection().getAppList(assetId)) {
            buf.append(app.getApplicationName()).append('=').append(app.getTrustState()).append(' ');
        }
        // Each app adds "name=TRUST" and a space, and trim drops the last space. Three apps give
        // "Chat=REGULAR Maps=REGULAR Block Game=REGULAR", and an empty list gives "".
        return buf.toString().trim();
    }

    @Test
    public void listsTheAlwaysAllowedAppAndRemovesIt() throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), AnytimeApp.class, TestScreens.SAM));
        TestScreens.settle(1000);
        View list = screen.findViewById(R.id.lv_anytime);
        assertEquals("Maps\n", TestScreens.text(list));

        // Maps is the only row, so the first ivRemove found belongs to it.
        list.findViewById(R.id.ivRemove).performClick();
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        TestScreens.settle(1500);

        // The same list view is read again, so the screen must refresh it once the server has
        // answered.
        assertEquals("", TestScreens.text(list));
        assertEquals("Chat=REGULAR Maps=REGULAR Block Game=REGULAR", trust(TestScreens.SAM));
    }
}
