package com.fenlazo.finder.cni.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.sidenav.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private SignInActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private void enter(String userId, String password) {
        ((EditText) activity.findViewById(R.id.user_id_field)).setText(userId);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
    }

    @Test
    public void theAppStartsOnTheSignInScreen() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SignInActivity.class.getName(), launcher.getComponent().getClassName());
    }

    @Test
    public void signingInLandsOnTheMainScreenWithTheFamilysLines() throws Exception {
        DataStore dataStore = CNIApplication.getDataStore();
        dataStore.setAdminId(TestScreens.ADMIN_ID);
        dataStore.setTosApproved(true);
        enter(TestBackend.PARENT_MDN, TestBackend.PARENT_PASSWORD);
        activity.findViewById(R.id.sign_in_button).performClick();

        Intent setup = TestScreens.waitForNextActivity(activity);
        Intent page = TestScreens.waitForNextActivity(TestScreens.open(setup));
        MenuActivity main = (MenuActivity) TestScreens.open(page);
        TestScreens.settle(500);

        String menu = TestScreens.text(main.findViewById(R.id.inner_menu_layout));
        assertTrue(menu, menu.contains("Sam") && menu.contains("Riley") && menu.contains("Jordan"));
        assertEquals("Riley", ((TextView) main.findViewById(R.id.upper_subtext)).getText().toString());
    }

    @Test
    public void anEmptyUserIdOrPasswordCannotBeSent() {
        enter("", TestBackend.PARENT_PASSWORD);
        assertFalse(activity.findViewById(R.id.sign_in_button).isEnabled());
        enter(TestBackend.PARENT_MDN, " ");
        assertFalse(activity.findViewById(R.id.sign_in_button).isEnabled());
        enter(TestBackend.PARENT_MDN, TestBackend.PARENT_PASSWORD);
        assertTrue(activity.findViewById(R.id.sign_in_button).isEnabled());
    }

    @Test
    public void aWrongPasswordShowsTheErrorDialog() throws Exception {
        enter(TestBackend.PARENT_MDN, "Wrong2024");
        activity.findViewById(R.id.sign_in_button).performClick();
        TestScreens.settle(1500);

        assertNull(TestScreens.waitForNextActivity(activity, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String shown = TestScreens.text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.error_bad_credentials)));
    }
}
