/*
 * Exercises the sign-in screen, which setUp builds fresh through Robolectric after
 * TestScreens.start(). The tests cover the launcher entry, the button's enabled state, the
 * wrong-password dialog and the longer flows through the terms, setup and side-nav main screens.
 * signInFirstTime is the shared first step: it signs in with the backend's parent credentials and
 * returns the terms screen that a first sign-in on the device leads to. Later steps depend on
 * state left by that sign-in, such as the kept user that a reopened sign-in screen signs in by
 * itself.
 */
package com.fenlazo.finder.cni.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlazo.finder.backend.TestBackend;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.firstrunauth.SignUpTerms;
import com.fenlazo.finder.cni.ui.SetupActivity;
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
    /**
     * Built anew in setUp for every test; tests that need a second sign-in screen build or open
     * their own.
     */
    private SignInActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so whatever TestScreens.start prepares is in place
        // when the screen's setup runs.
        TestScreens.start();
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    /**
     * setText replaces earlier text, so repeated calls within one test overwrite both fields, as
     * anEmptyUserIdOrPasswordCannotBeSent relies on.
     */
    private void enter(String userId, String password) {
        ((EditText) activity.findViewById(R.id.user_id_field)).setText(userId);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
    }

    @Test
    public void theAppStartsOnTheSignInScreen() {
        // The launcher intent comes from the package manager, so this checks the manifest's
        // launcher entry rather than any screen code.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SignInActivity.class.getName(), launcher.getComponent().getClassName());
    }

    /** Signs in on the screen as the user types it; the first time on a device, the terms follow. */
    private Activity signInFirstTime() throws Exception {
        enter(TestBackend.PARENT_MDN, TestBackend.PARENT_PASSWORD);
        activity.findViewById(R.id.sign_in_button).performClick();
        // Opening the returned intent gives a live terms activity that the caller can click on.
        Activity terms = TestScreens.open(TestScreens.waitForNextActivity(activity));
        assertEquals(SignUpTerms.class, terms.getClass());
        return terms;
    }

    @Test
    public void aSecondSignInOnTheDeviceSkipsTheTermsAndLandsOnTheMainScreen() throws Exception {
        Activity terms = signInFirstTime();
        // Accepting the terms completes the first sign-in; the next assertion only requires that
        // some activity was started.
        terms.findViewById(R.id.subscribe_button).performClick();
        assertNotNull(TestScreens.waitForNextActivity(terms));

        // Opened again, the screen signs the kept user in by itself.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Nothing is typed on this new screen; it starts SetupActivity on its own because of the
        // sign-in done earlier in the same test.
        Intent setup = TestScreens.waitForNextActivity(again);
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        // Setup is opened and the activity it starts is cast to MenuActivity, so landing on any
        // other screen fails with a ClassCastException.
        MenuActivity main = (MenuActivity) TestScreens.open(TestScreens.waitForNextActivity(TestScreens.open(setup)));
        // The settle gives the menu time to load the family lines before its text is read.
        TestScreens.settle(500);

        String menu = TestScreens.text(main.findViewById(R.id.inner_menu_layout));
        // The menu text doubles as the assertion message so a failure shows what was listed; all
        // three lines must be present, with Riley shown in the upper subtext.
        assertTrue(menu, menu.contains("Sam") && menu.contains("Riley") && menu.contains("Jordan"));
        assertEquals("Riley", ((TextView) main.findViewById(R.id.upper_subtext)).getText().toString());
    }

    @Test
    public void afterSigningOutTheSignInScreenWaitsForTheUser() throws Exception {
        signInFirstTime();
        // openLine opens the main screen for Sam's line and openSettings goes to settings from it;
        // the short settle lets settings load before logout is clicked.
        MenuActivity sam = TestScreens.openLine(TestScreens.SAM);
        MenuActivity settings = TestScreens.openSettings(sam);
        TestScreens.settle(300);
        settings.findViewById(R.id.logout).performClick();

        // With the carousel experiment at its default, sign-in is reached through the carousel.
        Activity carousel = TestScreens.open(TestScreens.waitForNextActivity(settings));
        assertEquals(WelcomeCarouselActivity.class, carousel.getClass());
        carousel.findViewById(R.id.log_in).performClick();
        SignInActivity signIn = (SignInActivity) TestScreens.open(TestScreens.waitForNextActivity(carousel));

        // Waits up to 3000 ms and requires that no activity starts: after a sign-out the screen
        // must not sign the kept user in, unlike the reopened screen in the previous test.
        assertNull(TestScreens.waitForNextActivity(signIn, 3000));
        assertFalse(FinderApi.getInstance().isSuccessfullyLoggedIn());
        // The password field is still filled with the parent's password even though the API
        // reports no successful login.
        assertEquals(TestBackend.PARENT_PASSWORD, ((EditText) signIn.findViewById(R.id.password_field)).getText().toString());
    }

    @Test
    public void anEmptyUserIdOrPasswordCannotBeSent() {
        enter("", TestBackend.PARENT_PASSWORD);
        assertFalse(activity.findViewById(R.id.sign_in_button).isEnabled());
        // A password of a single space must count as empty and keep the button disabled.
        enter(TestBackend.PARENT_MDN, " ");
        assertFalse(activity.findViewById(R.id.sign_in_button).isEnabled());
        // With both values valid the button must become enabled, so its state follows each text
        // change rather than being set once.
        enter(TestBackend.PARENT_MDN, TestBackend.PARENT_PASSWORD);
        assertTrue(activity.findViewById(R.id.sign_in_button).isEnabled());
    }

    @Test
    public void aWrongPasswordShowsTheErrorDialog() throws Exception {
        enter(TestBackend.PARENT_MDN, "Wrong2024");
        activity.findViewById(R.id.sign_in_button).performClick();
        // Gives the failed sign-in reply 1.5 seconds to arrive before any dialog is looked for.
        TestScreens.settle(1500);

        // A timeout of 0 checks at once that the failure started no activity.
        assertNull(TestScreens.waitForNextActivity(activity, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // TestScreens.text gathers the dialog's text from its decor view, so the check passes
        // wherever in the dialog the bad-credentials string appears.
        String shown = TestScreens.text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.error_bad_credentials)));
    }
}
