/*
 * Turns a tap on a usage list row into a lookup of the child's cached contacts by the row's
 * number. Matching contacts are collected with a loose phone-number comparison. One match opens
 * ContactDetail for a result, several go to the inherited contacts dialog, and none does nothing.
 * The activity and asset id used here come from EventItemClickListener.
 */
package com.fenlazo.finder.cni.insights.usage;

import android.app.Activity;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.insights.topcontacts.ContactDetail;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.util.EventItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the contact of a tapped activity row: its detail screen when one contact has the row's
 * number, or a list to pick from when several share it. Header rows, alert rows and rows of
 * numbers no contact has do nothing.
 */
public class UsageItemClickListener extends EventItemClickListener {

    /** The number of header rows above the events. */
    private final int headerCount;

    /** Whether the list shows activity rows rather than alert rows; the page keeps it in step. */
    public boolean showActivity = true;

    public UsageItemClickListener(Activity activity, long assetId, int headerCount) {
        super(activity, assetId);
        this.headerCount = headerCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header rows too, so any position below headerCount is a header.
        if (position < headerCount || !showActivity) {
            return;
        }
        // The loading footer has no item.
        Object item = parent.getItemAtPosition(position);
        // Without a cached profile there are no contacts to search, so the tap is ignored.
        ChildProfile profile = ChildStateController.getChildProfile(activity, assetId);
        if (!(item instanceof ActivityEventData) || profile == null) {
            return;
        }
        String number = ((ActivityEventData) item).getNumber();
        if (number == null) {
            return;
        }

        List<ChildContact> contacts = new ArrayList<ChildContact>();
        for (ChildContact contact : profile.getContacts().values()) {
            for (String contactNumber : contact.getContactNumbers()) {
                // PhoneNumberUtils.compare matches numbers written differently, e.g. "(555)
                // 123-4567" and "5551234567"; the break adds each contact once even when several
                // of its numbers match.
                if (contactNumber != null && PhoneNumberUtils.compare(contactNumber, number)) {
                    contacts.add(contact);
                    break;
                }
            }
        }

        if (contacts.size() == 1) {
            Intent intent = ContactDetail.createIntent(activity, contacts.get(0), assetId);
            // ContactDetail returns the saved contact as its result under EXTRA_UPDATED_CONTACT.
            activity.startActivityForResult(intent, 10101);
        } else if (contacts.size() > 1) {
            showContactsDialog(contacts, number);
        }
    }
}
