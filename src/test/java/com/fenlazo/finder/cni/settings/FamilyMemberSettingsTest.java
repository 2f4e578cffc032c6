/*
 * Opens the family member list after sign-in and lays its RecyclerView out so the rows bind. The
 * adapter must hold three items with Riley then Sam first, and the add button must be visible.
 * Clicking Sam's row must start EditFamilyMember carrying Sam's asset id, read back with
 * IntentFactory.getAssetId.
 */
package com.fenlazo.finder.cni.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FamilyMemberSettingsTest {

    @Test
    public void listsTheActiveLinesAndOpensOneForEditing() throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), FamilyMemberSettings.class));
        RecyclerView list = screen.findViewById(R.id.family_member_list);
        // Measuring and laying out at 480 by 2000 binds the rows, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Riley", nameAt(list, 0));
        assertEquals("Sam", nameAt(list, 1));
        // Jordan's line is not in the service, so it can be added.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_fm_button).getVisibility());

        // Position 1 is Sam's row, as the earlier assertion shows.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edit = TestScreens.waitForNextActivity(screen);
        assertNotNull(edit);
        assertEquals(EditFamilyMember.class.getName(), edit.getComponent().getClassName());
        assertEquals(TestScreens.SAM, IntentFactory.getAssetId(edit));
    }

    /**
     * Relies on the list already being laid out; an unbound position returns null and fails with a
     * NullPointerException.
     */
    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }
}
