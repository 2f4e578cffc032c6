/*
 * One task type serves both the trust state change and renaming: each public method fills one
 * field and passes null for the other, and updateContact receives all four values. Both methods
 * return the running task and deliver the server's updated contact to the callback.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.model.ContactBase;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Changes one contact of a child: its trust state (blocked, allowed, regular) or its name.
 */
public class ContactDetailManager {

    /** Sends the change; a null name or trust state is left as it is. Delivers the changed contact. */
    public class UpdateTrustStateApiTask extends ApiTask<Void, Void, ContactBase> {

        private final long childId;
        private final long contactId;
        private final String name;
        private final TrustState trustState;

        UpdateTrustStateApiTask(Callback<ContactBase> callback, long childId, long contactId, String name,
                TrustState trustState) {
            super(callback);
            this.childId = childId;
            this.contactId = contactId;
            this.name = name;
            this.trustState = trustState;
        }

        @Override
        protected final ApiTaskResponse<ContactBase> performRequest() throws Exception {
            // The callback gets the contact the server returned, not a local copy, so it sees the
            // stored name and state.
            ContactBase contact = FinderApi.getConnection().updateContact(childId, contactId, name, trustState);
            return new ApiTaskResponse<ContactBase>(ResultCode.RESULT_OK, contact);
        }

        @Override
        protected final void onResponse(ApiTaskResponse<ContactBase> response) {
            // Passes the bare contact instead of the wrapper; with a null callback the result is
            // dropped.
            if (callback != null) {
                callback.onSuccess(response.data);
            }
        }
    }

    /** Starts changing the contact's trust state and returns the task. */
    public UpdateTrustStateApiTask updateTrustState(long childId, long contactId, TrustState trustState,
            Callback<ContactBase> callback) {
        // Name is null, so only the trust state changes.
        UpdateTrustStateApiTask task = new UpdateTrustStateApiTask(callback, childId, contactId, null, trustState);
        task.start();
        return task;
    }

    /** Starts renaming the contact and returns the task. */
    public UpdateTrustStateApiTask updateContactName(long childId, long contactId, String name,
            Callback<ContactBase> callback) {
        // Trust state is null, so only the name changes.
        UpdateTrustStateApiTask task = new UpdateTrustStateApiTask(callback, childId, contactId, name, null);
        task.start();
        return task;
    }
}
