/*
 * Robolectric tests for the Data screen of Sam's line, covering its first-time intro, the Get
 * started step and the alert and block toggles. getStarted taps the intro button, waits for the
 * limits load to fail with the default error dialog and dismisses that dialog, after which the
 * main content shows. Tests sign in before openData, and the second test drains earlier starts so
 * that each toggle's editor is the next started activity.
 */
package com.fenlazo.finder.cni.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.controls.limits.SetDataBlockActivity;
import com.fenlazo.finder.cni.controls.limits.SetLimitActivity;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.DataLimitUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WiFiAlertsActivityTest {

    private static Activity openData() throws Exception {
        Activity activity = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                TestScreens.SAM, MenuItemType.ITEM_TYPE.DATA));
        TestScreens.settle(300);
        return activity;
    }

    /** Taps Get started and dismisses the error of the limits load, which this build's connection cannot make. */
    private static void getStarted(Activity activity) throws Exception {
        activity.findViewById(R.id.get_started_button).performClick();
        // Polls for at most 60 rounds of settle(50) until a CustomAlertDialog is the latest
        // dialog; if none appears, the cast and title check below fail the test.
        for (int i = 0; i < 60 && !(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog); i++) {
            TestScreens.settle(50);
        }
        CustomAlertDialog error = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.default_error_title), error.title.getText().toString());
        error.positiveButton.performClick();
        // Idling the main looper runs the work posted by the dismiss click, so the screen has
        // switched to its main content before the caller checks visibility.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theIntroShowsOnceThenTheAlertsShow() throws Exception {
        TestScreens.signIn();
        Activity activity = openData();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_time_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_content_id).getVisibility());

        getStarted(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.first_time_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content_id).getVisibility());
        // No billing cycle is known, so no remaining days are shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.remaining_days_in_billing_cycle).getVisibility());

        // A second Data screen opened afterwards skips the intro, which shows that finishing Get
        // started is remembered beyond the first activity instance.
        Activity again = openData();
        assertEquals(View.GONE, again.findViewById(R.id.first_time_content).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.main_content_id).getVisibility());
    }

    @Test
    public void switchingOnAnAlertOrBlockNotYetSetOpensItsEditor() throws Exception {
        TestScreens.signIn();
        Activity activity = openData();
        getStarted(activity);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the side menu's own start
        }

        activity.findViewById(R.id.data_alert_toggle).performClick();
        // The alert toggle's intent is read before the looper is idled, so its editor is started
        // directly by the click.
        Intent limit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetLimitActivity.class.getName(), limit.getComponent().getClassName());
        // The editor learns which limit to edit from the serializable LIMIT_TYPE_EXTRA and which
        // line from the asset id that IntentFactory reads.
        assertEquals(DataLimitUtil.LIMIT_TYPE.DATA_LIMITS, limit.getSerializableExtra("LIMIT_TYPE_EXTRA"));
        assertEquals(TestScreens.SAM, IntentFactory.getAssetId(limit));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.block_data_toggle).performClick();
        // Here the looper is idled before the intent is read, so the block editor may be started
        // from posted work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent block = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetDataBlockActivity.class.getName(), block.getComponent().getClassName());
    }
}
