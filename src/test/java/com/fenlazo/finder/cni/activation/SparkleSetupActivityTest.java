package com.fenlazo.finder.cni.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.push.ActivatingIntentService;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;
import com.fenlazo.util.java.Conf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SparkleSetupActivityTest {

    @Test
    public void setupScreenSendsTheDownloadLinkAndShowsTheInstructions() throws Exception {
        TestScreens.signIn();
        Activity setup = openSetup();
        assertEquals("Put the Family Companion app on Riley's phone",
                ((TextView) setup.findViewById(R.id.tvSetUpKidPhone)).getText().toString());

        setup.findViewById(R.id.btnPositive).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        assertEquals("We'll send a text to Riley's phone with a link to download the app.",
                ((TextView) send.findViewById(R.id.dialog_message)).getText().toString());
        send.findViewById(R.id.btn_positive).performClick();

        Intent next = TestScreens.waitForNextActivity(setup);
        assertEquals(ActivationInstructionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestScreens.RILEY, IntentFactory.getAssetId(next));
        Activity instructions = TestScreens.open(next);
        TestScreens.settle(0);
        assertTrue(((ListView) instructions.findViewById(R.id.listview)).getAdapter().getCount() > 0);
    }

    @Test
    public void setupScreenShowsTheTimeoutStepWhenActivationTimesOutWhileItShows() throws Exception {
        Activity instructions = openInstructions();
        instructions.findViewById(R.id.positive_button).performClick();
        FragmentActivity setup = (FragmentActivity) openSetup();
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof ActivatingFragment);

        // The phone never reports in; the check runs with the activation's time up.
        Conf.setProperty("ACTIVATION_TIMEOUT_MS", "0");
        Robolectric.buildIntentService(ActivatingIntentService.class).create().handleIntent();
        TestScreens.settle(0);
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof ActivatingTimeoutFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void instructionsStillDrawTheirStepsWhileTheyFinish() throws Exception {
        Activity instructions = openInstructions();
        TestScreens.settle(0);
        instructions.findViewById(R.id.positive_button).performClick();
        assertTrue(instructions.isFinishing());
        // The finishing screen is still drawn while the next one comes in.
        View root = instructions.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Opens Riley's setup screen. */
    private static Activity openSetup() throws Exception {
        Activity setup = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                TestScreens.RILEY, MenuItemType.ITEM_TYPE.ACTIVATE));
        TestScreens.settle(0);
        // The side menu asks for its home on the first resume, before its lines are listed.
        while (shadowOf(setup).getNextStartedActivity() != null) {
        }
        return setup;
    }

    /** Signs in and opens Riley's setup instructions through the setup screen's download text. */
    private static Activity openInstructions() throws Exception {
        TestScreens.signIn();
        Activity setup = openSetup();
        setup.findViewById(R.id.btnPositive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        return TestScreens.open(TestScreens.waitForNextActivity(setup));
    }
}
