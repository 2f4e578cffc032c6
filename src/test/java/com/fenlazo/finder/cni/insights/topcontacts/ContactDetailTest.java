/*
 * Tests the contact detail screen for Sam's contacts. open launches ContactDetail from a throwaway
 * Activity with an intent from ContactDetail.createIntent, and samsContact and onServer fetch the
 * current server copy of a contact by id. result reads the updated contact the screen hands back.
 * Showing, renaming, blocking and allowing contact 2013 (Alex) are each checked on the screen, on
 * the server and in the result intent. A contact the server does not know must raise the default
 * error dialog when loaded and when changed.
 */
package com.fenlazo.finder.cni.insights.topcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.Contact;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

    private static Activity open(ChildContact contact) throws Exception {
        // A bare Activity built and set up by Robolectric serves only as the context for
        // createIntent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Activity activity = TestScreens.open(ContactDetail.createIntent(from, contact, TestScreens.SAM));
        TestScreens.settle(800);
        return activity;
    }

    /** Sam's contact as the server has it. */
    private static ChildContact samsContact(long id) throws Exception {
        return new ChildContact(onServer(id));
    }

    private static Contact onServer(long contactId) throws Exception {
        // Every call fetches the line's contacts from the server again and scans them in order, so
        // the result reflects the latest saved state; an unknown id fails the test.
        for (Contact contact : FinderApi.getConnection().getContacts(TestScreens.SAM)) {
            if (contact.getId() == contactId) {
                return contact;
            }
        }
        throw new AssertionError("no contact " + contactId);
    }

    private static ChildContact result(Activity activity) {
        // Asserting RESULT_OK first makes a missing result fail here rather than later as a null
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra(ContactDetail.EXTRA_UPDATED_CONTACT);
    }

    @Test
    public void showsTheContactWithItsRecentTextsAndRenamesIt() throws Exception {
        TestScreens.signIn();
        Activity activity = open(samsContact(2013));
        assertEquals("Alex", ((TextView) activity.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("5550100301", ((TextView) activity.findViewById(R.id.contact_numbers)).getText().toString());
        // A contact that is neither blocked nor allowed shows the regular trust button checked.
        assertEquals(R.id.contact_trust_regular, ((RadioGroup) activity.findViewById(R.id.contact_trust_state)).getCheckedRadioButtonId());
        // A text out and a picture message in yesterday, and a text in today once its seeded time
        // of day has passed.
        ListView recent = (ListView) activity.findViewById(R.id.contact_activity_list);
        // Polls in steps of 200 up to 10000 until the list has items; requiring at least two
        // rather than three leaves room for the time-dependent item, and the failure message shows
        // the actual count.
        for (int waited = 0; recent.getAdapter().getCount() == 0 && waited < 10000; waited += 200) {
            TestScreens.settle(200);
        }
        assertTrue(String.valueOf(recent.getAdapter().getCount()), recent.getAdapter().getCount() >= 2);

        activity.findViewById(R.id.contact_rename).performClick();
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // The rename dialog's text field takes the new name, and its positive button saves it.
        dialog.textField.setText("Alex B");
        dialog.positiveButton.performClick();
        TestScreens.settle(800);

        assertEquals("Alex B", ((TextView) activity.findViewById(R.id.contact_name)).getText().toString());
        // The server stores the new name as the contact's best alias, and the result intent
        // carries the same name back to the caller.
        assertEquals("Alex B", onServer(2013).getBestAlias());
        assertEquals("Alex B", result(activity).getName());
    }

    @Test
    public void blocksAndThenAlwaysAllowsTheContact() throws Exception {
        TestScreens.signIn();
        Activity activity = open(samsContact(2013));
        RadioGroup trust = (RadioGroup) activity.findViewById(R.id.contact_trust_state);

        // Tapping a trust button saves at once: both the server state and the screen's result
        // change with no confirm step.
        activity.findViewById(R.id.contact_trust_blocked).performClick();
        TestScreens.settle(800);
        assertEquals(TrustState.BLOCKED, onServer(2013).getTrustState());
        assertEquals(TrustState.BLOCKED, result(activity).getTrustState());

        activity.findViewById(R.id.contact_trust_allowed).performClick();
        TestScreens.settle(800);
        assertEquals(TrustState.WHITELIST, onServer(2013).getTrustState());
        assertEquals(TrustState.WHITELIST, result(activity).getTrustState());
    }

    @Test
    public void aContactTheServerNoLongerHasShowsTheErrorAndKeepsTheSavedState() throws Exception {
        TestScreens.signIn();
        // Built locally instead of read from the server, this contact has no server record to load
        // or update.
        ChildContact gone = new ChildContact("Gone", "5550100777");
        Activity activity = open(gone);
        RadioGroup trust = (RadioGroup) activity.findViewById(R.id.contact_trust_state);
        // Its activity cannot be loaded either.
        CustomAlertDialog loadError = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.default_error_title), loadError.title.getText().toString());
        // Dismissing the load error first means the next getLatestDialog returns the dialog raised
        // by the block tap.
        loadError.positiveButton.performClick();

        activity.findViewById(R.id.contact_trust_blocked).performClick();
        TestScreens.settle(800);
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.default_error_title), dialog.title.getText().toString());
        // After the failed save the regular button is the checked one, so the screen shows the
        // saved state rather than the tapped one.
        assertEquals(R.id.contact_trust_regular, trust.getCheckedRadioButtonId());
    }
}
