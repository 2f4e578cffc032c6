/*
 * Exercises how the side menu follows the account's lines. Choosing another line from the menu
 * must open MenuActivity for that line. Renaming one line and removing another in Settings >
 * Family members must change the entries the menu lists. Each test signs in first and moves
 * between screens through TestScreens. The second test runs FetchChildService by hand to force the
 * line reload.
 */
package com.fenlazo.sidenav;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fenlazo.finder.cni.FetchChildService;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        TestScreens.signIn();
    }

    @Test
    public void choosingAnotherLineInTheMenuSwitchesTheScreenToIt() throws Exception {
        MenuActivity riley = TestScreens.openLine(TestScreens.RILEY);
        assertEquals("Riley", ((TextView) riley.findViewById(R.id.upper_subtext)).getText().toString());

        // openMenuItem takes a line's name and the item under it. The screen it returns must carry
        // the chosen line's asset id in its intent.
        MenuActivity sam = (MenuActivity) TestScreens.openMenuItem(riley, "Sam", "Activity");
        assertEquals(TestScreens.SAM, IntentFactory.getAssetId(sam.getIntent()));
        // The subtitle is read only after settling, so the text assertion sees the screen once it
        // has filled in.
        TestScreens.settle(300);
        assertEquals("Sam", ((TextView) sam.findViewById(R.id.upper_subtext)).getText().toString());
    }

    /** Opens a line in Settings > Family members, by its row. */
    private static Activity editLine(Activity familyMembers, int row) throws Exception {
        // Takes a row index in the family members list, lays the list out so that row is bound,
        // clicks it, then opens and returns the screen that the click started.
        RecyclerView list = familyMembers.findViewById(R.id.family_member_list);
        // Without measure and layout, the RecyclerView has no view holder for the row, and the
        // click below would fail.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return TestScreens.open(TestScreens.waitForNextActivity(familyMembers));
    }

    @Test
    public void renamingAndRemovingLinesInSettingsChangesTheSideMenu() throws Exception {
        MenuActivity sam = TestScreens.openLine(TestScreens.SAM);
        MenuActivity settings = TestScreens.openSettings(sam);
        settings.findViewById(R.id.family_member_settings).performClick();
        // The click on the family member settings item starts the next screen. waitForNextActivity
        // yields its intent, and open creates it.
        Activity familyMembers = TestScreens.open(TestScreens.waitForNextActivity(settings));

        Activity edit = editLine(familyMembers, 1);
        ((TextView) edit.findViewById(R.id.username_field)).setText("Teddy Bear");
        edit.findViewById(R.id.save_button).performClick();
        TestScreens.settle(1000);
        edit = editLine(familyMembers, 0);
        TextView link = edit.findViewById(R.id.remove_member_link);
        Spanned text = (Spanned) link.getText();
        // The remove link is a ClickableSpan inside the text view, not a button, so the first span
        // is invoked directly with the link view.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        TestScreens.settle(1000);

        // The screens reload the lines when they resume; the reload tells the open screens.
        Robolectric.buildIntentService(FetchChildService.class).create().handleIntent();
        // The expected string is the menu's text entries from top to bottom, each followed by a
        // newline. The new name must appear and the removed line must be gone.
        assertEquals("Family Controls\nJordan\nRiley\nTaylor\nSet up phone\nTeddy Bear\nActivity\nControls\nData\nContacts\nSettings\n",
                TestScreens.text(TestScreens.openMenu(settings)));
    }
}
