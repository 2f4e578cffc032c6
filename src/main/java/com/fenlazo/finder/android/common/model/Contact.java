/*
 * Converts server TContact objects into Contact by filling the protected fields of ContactBase
 * directly. The mock part keeps one list per asset id in a static map under the class lock.
 * getMockList builds an asset's list on first use and getMock searches it, so edits to returned
 * contacts persist until clearMocks.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TContact;
import com.cydalix.finder.core.v3.dto.TContactAlias;
import com.cydalix.finder.core.v3.dto.TContactNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact the connection returns. The static part is the mock contacts behind the mock
 * connection: ten per asset, the first allowed and the second blocked.
 */
public class Contact extends ContactBase {

    private static final int MOCK_COUNT = 10;
    private static final Map<Long, List<Contact>> mocks = new HashMap<Long, List<Contact>>();

    public Contact() {
        super();
    }

    public static Contact fromV3(TContact tContact) {
        Contact contact = new Contact();
        contact.id = tContact.getId();
        contact.rank = tContact.getRank();
        if (tContact.getAliases() != null) {
            for (TContactAlias alias : tContact.getAliases()) {
                contact.aliases.add(alias.getAlias());
            }
        }
        if (tContact.getContactNumbers() != null) {
            for (TContactNumber number : tContact.getContactNumbers()) {
                contact.numbers.add(number.getPhoneNumber());
            }
        }
        // A trust state the server leaves null becomes REGULAR, matching ContactBase's default.
        TrustState trustState = TrustState.fromV3(tContact.getTrustState());
        contact.trustState = trustState == null ? TrustState.REGULAR : trustState;
        return contact;
    }

    public static List<Contact> fromV3(List<TContact> tContacts) {
        List<Contact> contacts = new ArrayList<Contact>();
        // tContacts must not be null; each element goes through the single-contact fromV3 in
        // order.
        for (TContact tContact : tContacts) {
            contacts.add(fromV3(tContact));
        }
        return contacts;
    }

    // --------------------
    // Mock contacts
    // --------------------

    public static synchronized void clearMocks() {
        mocks.clear();
    }

    public static synchronized List<Contact> getMockList(long assetId, Carrier carrier) {
        List<Contact> contacts = mocks.get(assetId);
        if (contacts == null) {
            contacts = new ArrayList<Contact>();
            for (int i = 1; i <= MOCK_COUNT; i++) {
                Contact contact = new Contact();
                // E.g. asset 3 with i = 2 gives id 302, rank 2 and number 5550000302; the modulo
                // keeps the number part to seven digits.
                contact.id = assetId * 100 + i;
                contact.rank = i;
                contact.aliases.add("Contact " + i);
                contact.numbers.add(String.format("555%07d", (assetId * 100 + i) % 10000000L));
                // Trust by position: contact 1 is WHITELIST, contact 2 is BLOCKED, the rest
                // REGULAR.
                contact.trustState = i == 1 ? TrustState.WHITELIST : i == 2 ? TrustState.BLOCKED : TrustState.REGULAR;
                contacts.add(contact);
            }
            mocks.put(assetId, contacts);
        }
        // A new list each time, but the same Contact objects, so setTrustState on one changes the
        // cached mock that getMock returns.
        return new ArrayList<Contact>(contacts);
    }

    /**
     * The asset's mock contact with this id; null when the asset has no mock contacts yet or none
     * with this id.
     */
    public static synchronized Contact getMock(long assetId, long contactId) {
        List<Contact> contacts = mocks.get(assetId);
        if (contacts != null) {
            // A linear search over the asset's cached list, at most ten contacts.
            for (Contact contact : contacts) {
                if (contact.id == contactId) {
                    return contact;
                }
            }
        }
        return null;
    }
}
