/*
 * Runs server calls for a child's contacts in background tasks. The load task fetches the list,
 * keys it by contact id, stores it in the child's profile and then hands it to the callback. The
 * add task cleans up the comma-separated number list before sending it. Only the most recent load
 * is kept in loadTask, which is what cancel acts on; add tasks are started and not kept.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.model.Contact;
import com.fenlazo.finder.android.common.model.ContactBase;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads a child's contacts from the server and adds new ones.
 */
public class ContactManager {

    /**
     * Set by every loadContacts call and cleared by cancel. A newer load replaces the reference
     * without cancelling the older one, so cancel reaches only the latest load.
     */
    private LoadContactsApiTask loadTask;

    /** Delivers the child's contacts by id and stores them in the child's profile. */
    class LoadContactsApiTask extends ApiTask<Void, Void, Map<Long, ChildContact>> {

        private final long childId;

        LoadContactsApiTask(Callback<Map<Long, ChildContact>> callback, long childId) {
            super(callback);
            this.childId = childId;
        }

        @Override
        protected final ApiTaskResponse<Map<Long, ChildContact>> performRequest() throws Exception {
            // Keyed by contact id, so if the server returns two contacts with the same id the
            // later one wins. A null list leaves the map empty, and the response still reports
            // RESULT_OK.
            Map<Long, ChildContact> contacts = new HashMap<Long, ChildContact>();
            List<Contact> loaded = FinderApi.getConnection().getContacts(childId);
            if (loaded != null) {
                for (Contact contact : loaded) {
                    contacts.put(contact.getId(), new ChildContact(contact));
                }
            }
            return new ApiTaskResponse<Map<Long, ChildContact>>(ResultCode.RESULT_OK, contacts);
        }

        @Override
        protected final void onResponse(ApiTaskResponse<Map<Long, ChildContact>> response) {
            // The profile is updated before the callback runs, so the callback already finds the
            // new contacts stored. When no profile exists for this child, the map is only
            // delivered.
            ChildProfile profile = ChildStateController.getChildProfile(FenlaZoApplication.getContext(), childId);
            if (profile != null) {
                profile.setContacts(response.data);
            }
            if (callback != null) {
                // The callback gets the bare map through onSuccess rather than the response
                // wrapper.
                callback.onSuccess(response.data);
            }
        }
    }

    /** Adds a contact with the given numbers (comma separated); delivers the new contact. */
    class AddContactApiTask extends ApiTask<Void, Void, ContactBase> {

        private final long childId;
        private final String name;
        private final String numbers;
        private final TrustState trustState;

        AddContactApiTask(Callback<ContactBase> callback, long childId, String name, String numbers,
                TrustState trustState) {
            super(callback);
            this.childId = childId;
            this.name = name;
            this.numbers = numbers;
            this.trustState = trustState;
        }

        @Override
        protected final ApiTaskResponse<ContactBase> performRequest() throws Exception {
            // Splits on commas, trims each piece and skips blank ones. The linked set drops
            // repeats while keeping first-seen order, so "111, ,111,222" is sent as [111, 222].
            Set<String> numberSet = new LinkedHashSet<String>();
            for (String number : numbers.split(",")) {
                if (number.trim().length() > 0) {
                    numberSet.add(number.trim());
                }
            }
            Contact contact = FinderApi.getConnection().addContact(childId, name, numberSet, trustState);
            return new ApiTaskResponse<ContactBase>(ResultCode.RESULT_OK, contact);
        }

        @Override
        protected final void onResponse(ApiTaskResponse<ContactBase> response) {
            if (callback != null) {
                callback.onSuccess(response.data);
            }
        }
    }

    /** Starts loading the child's contacts. */
    public void loadContacts(long childId, Callback<Map<Long, ChildContact>> callback) {
        loadTask = new LoadContactsApiTask(callback, childId);
        loadTask.start();
    }

    /** Starts adding a contact. */
    public void addContact(long childId, String name, String numbers, TrustState trustState,
            Callback<ContactBase> callback) {
        new AddContactApiTask(callback, childId, name, numbers, trustState).start();
    }

    /** Cancels the last load, if any. */
    public void cancel() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }
}
