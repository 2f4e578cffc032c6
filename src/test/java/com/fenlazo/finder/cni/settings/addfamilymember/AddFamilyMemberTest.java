/*
 * Drives the way back from the family-member settings screen to the add screen and then back
 * again. After signing in, the CNI feature of one line is removed through the FinderApi
 * connection, so that line can be added again. The settings screen's add button must launch
 * AddFamilyMember; the test then builds that activity itself from the captured intent. It picks
 * the first row and presses add. It expects the activity to finish with RESULT_OK and the picked
 * asset id in the result intent, and the connection to report the line's CNI status as
 * REQUESTED_ACTIVE.
 */
package com.fenlazo.finder.cni.settings.addfamilymember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.settings.AddFamilyMember;
import com.fenlazo.finder.cni.settings.FamilyMemberSettings;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddFamilyMemberTest {

    @Test
    public void aRemovedLineIsAddedBackFromFamilyMemberSettings() throws Exception {
        TestScreens.signIn();
        FinderApi.getConnection().removeFamilyMember(TestScreens.SAM, FeatureType.CNI);
        ChildStateController.initialize(RuntimeEnvironment.getApplication());

        Activity settings = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), FamilyMemberSettings.class));
        settings.findViewById(R.id.add_fm_button).performClick();
        Intent next = TestScreens.waitForNextActivity(settings);
        assertEquals(AddFamilyMember.class.getName(), next.getComponent().getClassName());

        // The activity is built through a controller rather than started from the intent, so the
        // calling activity can be set on its shadow before setup() runs the lifecycle.
        ActivityController<AddFamilyMember> controller = Robolectric.buildActivity(AddFamilyMember.class, next);
        // Giving the activity a caller that is the settings screen lets it return a result, which
        // shadowOf(add).getResultCode() and getResultIntent() read at the end.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(settings, FamilyMemberSettings.class));
        AddFamilyMember add = controller.setup().get();
        RecyclerView list = add.findViewById(R.id.family_member_list);
        // A RecyclerView binds no rows until it is measured and laid out. The 480x2000 box is tall
        // enough for position 0 to get a view holder, so findViewHolderForAdapterPosition below
        // does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The account's lines, by number: Sam's first.
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder sam = list.findViewHolderForAdapterPosition(0);
        assertEquals("Sam", ((TextView) sam.itemView.findViewById(R.id.name)).getText().toString());
        // No row is picked yet, so the add button must still be disabled.
        assertFalse(add.findViewById(R.id.add_fm_button).isEnabled());

        sam.itemView.performClick();
        // Settling between the pick and the press lets the pick take effect before add is pressed.
        TestScreens.settle(50);
        add.findViewById(R.id.add_fm_button).performClick();
        // Polls for the finish in up to 100 rounds of settle(50), so a request that never
        // completes ends in the assertion below rather than a hung test.
        for (int i = 0; i < 100 && !add.isFinishing(); i++) {
            TestScreens.settle(50);
        }

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(TestScreens.SAM, IntentFactory.getAssetId(shadowOf(add).getResultIntent()));
        // Reading the status back from the connection checks what was stored, not only what the
        // screen returned to its caller.
        assertEquals(Status.REQUESTED_ACTIVE, FinderApi.getConnection().getAssetById(TestScreens.SAM).getStatus(FeatureType.CNI));
    }
}
