/*
 * Tests the first-run line picker. Choosing the second listed line enables the add button. Tapping
 * that button records the line as the only one to activate in the DataStore and starts SignUpTerms
 * in first-run mode.
 */
package com.fenlazo.finder.cni.firstrunauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.application.CNIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AddFMFirstRunTest {

    @Test
    public void choosingALineGoesToTheFirstRunTerms() throws Exception {
        TestScreens.signIn();
        AddFMFirstRun choose = Robolectric.buildActivity(AddFMFirstRun.class).setup().get();
        RecyclerView lines = choose.findViewById(R.id.family_member_list);
        lines.getChildAt(1).performClick();
        // settle(0) lets the row's click handling run before the button's enabled state is read.
        TestScreens.settle(0);
        assertTrue(choose.findViewById(R.id.add_fm_button).isEnabled());
        choose.findViewById(R.id.add_fm_button).performClick();

        Intent terms = TestScreens.waitForNextActivity(choose);
        assertEquals(SignUpTerms.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getBooleanExtra("EXTRA_FIRST_RUN", false));
        // The list holds exactly one entry, so tapping row 1 selects Riley alone and no other
        // line.
        assertEquals(Collections.singletonList(TestScreens.RILEY),
                CNIApplication.getDataStore().getFamilyMembersToActivate());
    }
}
