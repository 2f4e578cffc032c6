/*
 * Follows adding an always-allowed app for line SAM. From the anytime list it opens the add
 * screen, checks the offered apps under their letter headers, ticks Chat and saves. It then checks
 * the result returned to the caller and, through AnytimeAppTest.trust, the trust states on the
 * server.
 */
package com.fenlazo.finder.cni.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddAnytimeAppTest {

    @Test
    public void checkingAnAppAndUpdatingAllowsItAlways() throws Exception {
        TestScreens.signIn();
        Activity anytime = TestScreens.open(IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), AnytimeApp.class, TestScreens.SAM));
        TestScreens.settle(1000);
        anytime.findViewById(R.id.btn_add_anytime_app).performClick();
        Activity add = TestScreens.open(TestScreens.waitForNextActivity(anytime));
        TestScreens.settle(300);
        ViewGroup list = (ViewGroup) add.findViewById(R.id.lv_header_separated_apps);
        // each row: its letter header, the name, the (empty) check box label
        assertEquals("B\nBlock Game\n\nC\nChat\n\nM\nMaps\n\n", TestScreens.text(list));

        // Each child holds one app together with its header, so in the order above child 1 is
        // Chat. Its name is checked before it is ticked, so a change in order fails here and not
        // at the server check.
        View chat = list.getChildAt(1);
        assertEquals("Chat", ((TextView) chat.findViewById(R.id.tvName)).getText().toString());
        chat.findViewById(R.id.ll_item).performClick();
        // Runs the work the click posted on the main looper, so the tick is recorded before Save
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnSave).performClick();
        TestScreens.settle(1500);

        // Saving must finish the add screen and return RESULT_OK to the anytime list.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Maps was already allowed, so after saving both Chat and Maps are WHITELIST, while the
        // unticked Block Game stays REGULAR.
        assertEquals("Chat=WHITELIST Maps=WHITELIST Block Game=REGULAR", AnytimeAppTest.trust(TestScreens.SAM));
    }
}
