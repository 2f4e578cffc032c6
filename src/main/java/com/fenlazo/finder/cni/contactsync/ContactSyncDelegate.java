package com.fenlazo.finder.cni.contactsync;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;

import com.fenlazo.finder.android.common.model.ContactBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.ContactDetailManager;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.device.ContactProvider;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.Dialogs;
import com.fenlazo.finder.cni.util.analytics.Analytics;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ManyToOneCallback;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;
import com.fenlazo.util.java.StrUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Delegate class which handles parent-initiated and auto contact syncs
 */
public class ContactSyncDelegate {


    /**
     * The default is 1814400 seconds, which is 21 days. The CONTACT_SYNC_INTERVAL_SEC config value
     * overrides it.
     */
    public static final int syncIntervalSec = Conf.getIntOrDefault("CONTACT_SYNC_INTERVAL_SEC", 1814400);

    /**
     * The default is also 1814400 seconds (21 days). CONTACT_SYNC_DIALOG_INTERVAL_SEC overrides
     * it.
     */
    public static final int dialogIntervalSec = Conf.getIntOrDefault("CONTACT_SYNC_DIALOG_INTERVAL_SEC", 1814400);


    public enum SyncDialogType {
        NONE,
        FIRST_TIME,
        SECOND_TIME,
        NO_DIALOG_SYNC
    }


    /**
     * This is the number of name updates sent in the current sync. It is reset on each non-empty
     * contacts result.
     */
    private int pendingCount = 0;

    /**
     * The activity is held weakly so the delegate does not keep it alive after it is gone.
     */
    private WeakReference<Activity> activityRef;
    public ContactSyncListener listener;
    public Trackers.OSPermissionsTracker osPermissionsTracker;

    private Snackbar snackbar;

    public ContactSyncDelegate(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns null once the activity is collected or finishing, so callers must check before any
     * UI work.
     */
    public final Activity getActivity() {
        Activity activity = activityRef.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    @Nullable
    public final Analytics getAnalytics() {
        Activity activity = getActivity();
        // Analytics exist only when the activity is a Dialogs. Anything else yields null.
        return activity instanceof Dialogs ? ((Dialogs) activity).analytics : null;
    }

    public final void recordSyncView() {
        if(getActivity() != null) {
            DataStore dataStore = CNIApplication.getDataStore();
            int views = dataStore.getMiscInt("_CONTACT_SYNC_VIEWS");
            if (views < 0) {
                views = 0;
            }
            ++views;
            // A count at Integer.MAX_VALUE wraps negative on increment, and the key is then
            // removed, restarting the count.
            if (views <= 0) {
                dataStore.removeMisc("_CONTACT_SYNC_VIEWS");
            } else {
                dataStore.putMiscInt("_CONTACT_SYNC_VIEWS", views);
            }
            // Recording a view also moves the sync timestamp to now.
            dataStore.setContactSyncTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Receives the results of the contact detail requests sent for each matched contact
     */
    private final ManyToOneCallback<ContactBase> detailCallback = new ManyToOneCallback<ContactBase>() {
        // This runs once the count set by setExpectedCount is reached. It reports pendingCount,
        // not the size of the list.
        @Override
        public final void onAllSuccess(List<ContactBase> contactBaseList) {
            if(listener != null) {
                listener.onContactsSynced(pendingCount);
            } else {
                Log.error("sync listener is null");
            }

            dismissSnackbar();
        }

        @Override
        public final void onError(Exception e) {
            // The listener is not notified on failure; only the snackbar is dismissed.
            Log.error("Contact sync failed");

            dismissSnackbar();
        }
    };

    /**
     * Does nothing when no snackbar was built, i.e. when the dialog was not requested or the API
     * level is 22 or lower.
     */
    private void dismissSnackbar() {
        if(snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Sync the contact names with any matching contacts stored on the child's
     * allowed/blocked contact lists
     */
    private Callback<Map<Long, ChildContact>> contactsCallback = new Callback<Map<Long, ChildContact>>() {
        @Override
        public final void onSuccess(Map<Long, ChildContact> contacts)  {
            // A null or empty map reports no synced contacts to the listener and dismisses the
            // snackbar.
            if (contacts != null && contacts.size() > 0) {
                contacts.values().size();
                DataStore dataStore = CNIApplication.getDataStore();
                Map<Long, ChildProfile> childProfiles = ChildStateController.getChildProfiles();
                Activity activity = getActivity();
                if (childProfiles == null || activity == null) {
                    // Without profiles or a live activity, the timestamp written in startSync is
                    // replaced with -1 and no requests are sent.
                    dataStore.setContactSyncTimestamp(-1L);
                    if(listener != null) {
                        listener.onContactsSynced(0);
                    }

                    dismissSnackbar();
                } else {
                    // build a map of which contact IDs should be synced for each child so we know how many detail
                    // requests we should expect to come back before reporting success, as well as how many should
                    // be pending in the first place
                    Map<Long, List<ChildContact>> childContactIds = new HashMap<>();
                    // The flag is read once before the loop, so every child in the first run that
                    // gets here is reported. Later runs report nothing.
                    boolean reported = dataStore.getMiscBoolean("_CONTACT_SYNC_REPORTED_GA", false);

                    for (ChildProfile childProfile : childProfiles.values()) {
                        List<ChildContact> updateContacts = new ArrayList<>();
                        Set<ChildContact> sysContacts = new HashSet<>();

                        // iterate over all contacts found with matching numbers
                        for (ChildContact systemContact : contacts.values()) {
                            // Device contacts with blank names are skipped so they never replace a
                            // child contact's name.
                            if(!StrUtil.isBlank(systemContact.getName())) {
                                for (String number : systemContact.getContactNumbers()) {
                                    // look up the child's contact with this number
                                    ChildContact child = childProfile.getContactByMdn(number);
                                    if (child != null) {
                                        // A Set makes a device contact that matches several of the
                                        // child's numbers count once in the proportion.
                                        sysContacts.add(systemContact);
                                        // admin-set contacts are already correct -- don't overwrite names
                                        if (!"ADMIN".equals(child.getBestAliasType())) {
                                            child.setName(systemContact.getName());
                                            // Marking the contact ADMIN means later syncs skip it
                                            // and keep this name.
                                            child.setBestAliasType("ADMIN");
                                            updateContacts.add(child);
                                            // TODO: see if this belongs here
                                            childProfile.updateContact(child);
                                        }
                                    }
                                }
                            }
                        }
                        // report analytics as a proportion of all synced contacts AKA "contacts"
                        if (getAnalytics() != null && !reported && childProfile.getContacts().size() > 0) {
                            // Integer division truncates. For example, 3 matched device contacts
                            // over 12 child contacts gives 3 * 100 / 12 = 25. The size > 0 check
                            // above prevents division by zero.
                            int proportionMatched = sysContacts.size() * 100 / childProfile.getContacts().size();
                            getAnalytics().trackEvent("Contact Detail", "App Event", "Parent-Child Contact Matches", (long) proportionMatched);
                        }
                        // The asset ID is the childId later passed to updateContactName.
                        childContactIds.put(childProfile.getAssetId(), updateContacts);
                    }

                    // mark that we found contacts *after sending* analytics so we don't report wrong amount to GA
                    if (!reported) {
                        // The flag is set after the loop so that all children in this run send
                        // their event first.
                        dataStore.putMiscBoolean("_CONTACT_SYNC_REPORTED_GA", true);
                    }

                    // This is the total across all children. For example, 2 renamed contacts for
                    // one child and 3 for another means 5 detail replies are expected.
                    pendingCount = 0;
                    for (List<ChildContact> c : childContactIds.values()) {
                        pendingCount += c.size();
                    }

                    // if we found no contacts with numbers, we're done
                    if(pendingCount == 0) {
                        if(listener != null) {
                            // pendingCount is already 0
                            listener.onContactsSynced(0);
                        }

                        dismissSnackbar();
                    } else {
                        // kick off the next stage
                        detailCallback.setExpectedCount(pendingCount);

                        for (Long childId : childContactIds.keySet()) {
                            for (ChildContact updatedContact : childContactIds.get(childId)) {
                                new ContactDetailManager().updateContactName(childId, updatedContact.getId(),
                                        updatedContact.getName(), detailCallback);
                            }
                        }
                    }
                }

                // data has been used successfully -- discard it
                contacts = null;
            } else {
                if(listener != null) {
                    listener.onContactsSynced(0);
                }

                dismissSnackbar();
            }

        }

        @Override
        public final void onError(Exception e) {
            Log.error("Couldn't retrieve contacts from device.");

            dismissSnackbar();
        }
    };

    /**
     * Runs a sync of the device contacts, showing a snackbar while syncing if requested.
     */
    public final void startSync(boolean shouldShowDialog) {
        Activity activity = getActivity();
        // just return -- no activity or permission is available
        if(activity != null && DeviceUtils.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
            DataStore dataStore = CNIApplication.getDataStore();

            // set the time sync started
            dataStore.setContactSyncTimestamp(System.currentTimeMillis());

            // The snackbar is shown only on API level 23 and above.
            if(shouldShowDialog && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                snackbar = Snackbar
                        .make(activity.findViewById(R.id.snackbar_layout), activity.getString(R.string.contact_sync_snackbar_message), Snackbar.LENGTH_INDEFINITE);
                // show the snackbar until the sync ends
                snackbar.show();
            }

            ContactProvider contactProvider = new ContactProvider(activity);
            // Results arrive in contactsCallback.
            contactProvider.queryContacts(ContactProvider.QUERY_TYPE.CONTACT_PROVIDER, -1L, contactsCallback);
        }
    }

    public interface ContactSyncListener {
        void onContactsSynced(int count);
    }

}
