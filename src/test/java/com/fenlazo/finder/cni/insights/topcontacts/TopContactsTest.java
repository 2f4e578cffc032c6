/*
 * Drives the contacts insight screen for the SAM line under Robolectric: it signs in, opens the
 * screen through IntentFactory with the CONTACTS menu item, and checks the order of the list. A
 * tap on a row must start ContactDetail with the asset id and the tapped ChildContact as extras. A
 * result fed back through receiveResult must then update that same row in place. The names helper
 * reads items from the adapter rather than from child views, so rows that are off screen count
 * too.
 */
package com.fenlazo.finder.cni.insights.topcontacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopContactsTest {

    /** The names the list shows, top first. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Footer views are counted by getCount but hold no ChildContact, so the loop stops before
        // them.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((ChildContact) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void listsTheLinesContactsAndOpensTheTappedOnesDetailThenShowsItsNewName() throws Exception {
        TestScreens.signIn();
        Activity activity = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                TestScreens.SAM, MenuItemType.ITEM_TYPE.CONTACTS));
        // Waits for the screen to load its list before the list is read.
        TestScreens.settle(1000);
        ListView list = (ListView) activity.findViewById(R.id.lvTopContactsList);
        assertEquals(Arrays.asList("Mom", "Dad", "Alex", "Stranger"), names(list));

        // Position 2 is the third row; its own item id is passed so the click listener sees the id
        // the adapter reports.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(TestScreens.SAM, IntentFactory.getAssetId(detail));
        // The extra key is a literal here, so the test also pins the key under which ContactDetail
        // is started with the contact.
        ChildContact alex = detail.getParcelableExtra("ContactDetail.EXTRA_CONTACT");
        assertEquals(2013, alex.getId());

        // The detail hands back the renamed contact.
        alex.setName("Alex B");
        // receiveResult delivers this to onActivityResult as if ContactDetail had finished with
        // RESULT_OK, using the request code recorded for the matched started intent.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK,
                new Intent().putExtra(ContactDetail.EXTRA_UPDATED_CONTACT, alex));
        // Only the renamed row changes and the order stays, so the returned contact replaces the
        // entry at its position.
        assertEquals(Arrays.asList("Mom", "Dad", "Alex B", "Stranger"), names(list));
    }
}
