package com.fenlazo.finder.cni.controls.states;

import static com.fenlazo.finder.cni.controls.states.BlockOrAllowFragmentTest.trustOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectBlockAllowActivityTest {

    /** Opens Controls for Sam and taps the blocked (or allowed) tab's add button. */
    private Activity openSelect(boolean blocked) throws Exception {
        return openSelect(TestScreens.SAM, blocked);
    }

    /** As above, for the given line. */
    private Activity openSelect(long line, boolean blocked) throws Exception {
        TestScreens.signIn();
        Activity controls = TestScreens.open(IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), line, MenuItemType.ITEM_TYPE.CONTROLS));
        TestScreens.settle(500);
        while (shadowOf(controls).getNextStartedActivity() != null) {
            // the side menu's first resume; not this job
        }
        controls.findViewById(blocked ? R.id.blocked : R.id.allowed).performClick();
        TestScreens.settle(100);
        for (Fragment fragment : ((FragmentActivity) controls).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BlockOrAllowFragment && ((BlockOrAllowFragment) fragment).blocked == blocked) {
                fragment.getView().findViewById(R.id.block_allow_button).performClick();
            }
        }
        Intent next = TestScreens.waitForNextActivity(controls);
        Activity select = TestScreens.open(next);
        TestScreens.settle(1000);
        return select;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name_text)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void blocksANumberFromRecentActivity() throws Exception {
        Activity select = openSelect(true);
        row((RecyclerView) select.findViewById(R.id.recyclerview), "Alex").performClick();
        TestScreens.settle(1000);

        assertEquals(TrustState.BLOCKED, trustOnServer(2013));
        assertTrue(select.isFinishing());
    }

    /** Types into the number field and taps the first search result. */
    private static void typeAndPick(Activity select, String text) throws Exception {
        ((EditText) select.findViewById(R.id.enter_number_text_box)).setText(text);
        TestScreens.settle(100);
        ListView results = (ListView) select.findViewById(R.id.search_activity_list);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        TestScreens.settle(1000);
    }

    @Test
    public void allowsANumberTypedIn() throws Exception {
        Activity select = openSelect(false);
        typeAndPick(select, "5550100301");

        assertEquals(TrustState.WHITELIST, trustOnServer(2013));
        assertTrue(select.isFinishing());
    }

    @Test
    public void aNumberThatIsNoContactYetShowsTheErrorDialog() throws Exception {
        Activity select = openSelect(true);
        typeAndPick(select, "5550100777");

        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(select.getString(R.string.default_error_title), dialog.title.getText().toString());
        assertFalse(select.isFinishing());
    }

    /** None of the other lines is a contact of Sam's yet; each is listed. */
    @Test
    public void theAllowScreenListsEveryFamilyLineThatIsNoContactYet() throws Exception {
        RecyclerView list = (RecyclerView) openSelect(false).findViewById(R.id.recyclerview);
        row(list, "Riley");
        row(list, "Jordan");
        row(list, "Taylor");
    }

    /** Riley's contact for Jordan carries the number with a foreign code, which cannot be allowed. */
    @Test
    public void addAllCompletesWhenAFamilyMembersNumberIsInvalid() throws Exception {
        Activity select = openSelect(TestScreens.RILEY, false);
        row((RecyclerView) select.findViewById(R.id.recyclerview), select.getString(R.string.select_allow_add_all))
                .performClick();
        TestScreens.settle(1000);

        assertTrue(select.isFinishing());
    }
}
