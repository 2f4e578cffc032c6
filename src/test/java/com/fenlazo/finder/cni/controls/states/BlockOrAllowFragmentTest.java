/*
 * Tests the blocked and allowed numbers on SAM's Controls screen. Two BlockOrAllowFragment
 * instances are told apart by their blocked field. The helpers find a fragment, its list and the
 * contact names it shows, while trustOnServer reads a contact's trust from the server. One test
 * checks the names in each tab; the other removes the only blocked number and checks the list, the
 * empty-state header and the server.
 */
package com.fenlazo.finder.cni.controls.states;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.Contact;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockOrAllowFragmentTest {

    /**
     * Signs in and opens Controls for SAM, giving the lists 1000 ms to load.
     */
    private FragmentActivity openControls() throws Exception {
        TestScreens.signIn();
        FragmentActivity activity = (FragmentActivity) TestScreens.open(IntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), TestScreens.SAM, MenuItemType.ITEM_TYPE.CONTROLS));
        TestScreens.settle(1000);
        return activity;
    }

    /** The names listed by the blocked (or allowed) tab's fragment. */
    private static List<String> names(FragmentActivity activity, boolean blocked) {
        List<String> names = new ArrayList<String>();
        ListView list = list(activity, blocked);
        // Header and footer rows are skipped because they are not contacts. With one header and
        // one contact, getCount is 2 and only position 1 is read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((ChildContact) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static ListView list(FragmentActivity activity, boolean blocked) {
        return (ListView) fragment(activity, blocked).getView().findViewById(R.id.block_allow_list);
    }

    private static BlockOrAllowFragment fragment(FragmentActivity activity, boolean blocked) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment with the wanted blocked flag is returned; if there is none, the
            // AssertionError below ends the test.
            if (fragment instanceof BlockOrAllowFragment && ((BlockOrAllowFragment) fragment).blocked == blocked) {
                return (BlockOrAllowFragment) fragment;
            }
        }
        throw new AssertionError("no fragment");
    }

    @Test
    public void showsTheLinesBlockedAndAllowedNumbers() throws Exception {
        FragmentActivity activity = openControls();
        assertEquals(java.util.Arrays.asList("Stranger"), names(activity, true));
        // The allowed tab is opened and the main looper idled before its names are read.
        activity.findViewById(R.id.allowed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Names are compared in the order the adapter holds them.
        assertEquals(java.util.Arrays.asList("Dad", "Mom"), names(activity, false));
    }

    @Test
    public void removingTheBlockedNumberUnblocksItOnTheServer() throws Exception {
        FragmentActivity activity = openControls();
        ListView list = list(activity, true);
        // The row is built straight from the adapter at the first position after the headers, so
        // it works without laying the list out.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.action_button).performClick();
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        TestScreens.settle(1000);

        // The same list is read again, so the fragment must refresh it once the server has
        // answered.
        assertEquals(new ArrayList<String>(), names(activity, true));
        // With no blocked numbers left, the empty-state header is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.null_state_header_text).getVisibility());
        // The removed contact is read back from the server by its id.
        assertEquals(TrustState.REGULAR, trustOnServer(2014));
    }

    static TrustState trustOnServer(long contactId) throws Exception {
        // Only SAM's contacts are searched, so ids from other lines are not found.
        for (Contact contact : FinderApi.getConnection().getContacts(TestScreens.SAM)) {
            if (contact.getId() == contactId) {
                return contact.getTrustState();
            }
        }
        throw new AssertionError("no contact " + contactId);
    }
}
