/*
 * Keeps what the app knows about one child's line: identity from the constructor, then pieces that
 * loaders add through setters. Feature status is layered: setStatus overrides sit in
 * featureStatuses until setAsset replaces the server description and clears them, and getStatus
 * falls back from override to asset to NOT_REQUESTED. All number lookups go through
 * getContactsByNumber and its loose phone-number comparison. The contacts map is handed out live,
 * so screens that update a contact change this profile directly. toJson writes the whole object
 * with Gson, leaving out the transient image and schedules.
 */
package com.fenlazo.finder.cni.model;

import android.graphics.Bitmap;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.android.common.model.Asset;
import com.fenlazo.finder.android.common.model.Capability;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.LimitBase;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.android.common.model.LockStatusChangeBase;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.finder.cni.util.gson.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A child's line as the app shows it: asset id, phone number, name, state and picture. A synthetic
 * profile is a line the member entered that the server does not know yet. Once loaded it also
 * holds the line's server description (Asset), lock schedules, lock state, limits, apps and
 * contacts; the flags about the phone come from the Asset.
 */
public class ChildProfile {

    private long assetId;

    private String mdn;

    private String name;

    private ChildState state;

    private boolean synthetic;

    /**
     * False until setLockOverrideAllowedStatus is called.
     */
    private boolean lockOverrideAllowed;

    /** Not part of the JSON form. */
    private transient Bitmap childImage;

    /** The line as the server last described it; null until then. */
    private Asset asset;

    /** Feature statuses set here since the asset was last set; they override the asset's. */
    private Map<FeatureType, Status> featureStatuses = new HashMap<FeatureType, Status>();

    /**
     * The lock schedules; null until loaded. Not part of the JSON form (the element type is
     * abstract).
     */
    private transient List<ActivityWindowBase> activityWindows;

    private LockStatusChangeBase lockStatusChange;

    /**
     * Null until setLimits is called; getLimit and getDataLock then return null.
     */
    private List<LimitBase> limits;

    /**
     * Null until setApps is called; hasAppUsageData then reports no use.
     */
    private Map<Long, ChildApp> apps;

    /**
     * A LinkedHashMap keeps contacts in the order they were first added; putting an existing id
     * again keeps its place, so merges and updates do not reorder the list.
     */
    private Map<Long, ChildContact> contacts = new LinkedHashMap<Long, ChildContact>();

    public ChildProfile(long assetId, String mdn, String name, ChildState state, boolean synthetic) {
        this.assetId = assetId;
        this.mdn = mdn;
        this.name = name;
        this.state = state;
        this.synthetic = synthetic;
    }

    public final long getAssetId() {
        return assetId;
    }

    public final String getMdn() {
        return mdn;
    }

    /**
     * The phone number formatted for display, e.g. "(555) 123-4567"; the number as stored when it
     * cannot be formatted.
     */
    public final String getFormattedPhoneNumber() {
        if (mdn == null) {
            return null;
        }
        // Formatted by US rules whatever the device locale; formatNumber gives null for a number
        // it cannot format.
        String formatted = PhoneNumberUtils.formatNumber(mdn, "US");
        return formatted != null ? formatted : mdn;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * The name, or the formatted phone number when there is no name.
     */
    public final String getDisplayName() {
        // With no name and no number this returns null.
        return getDisplayName(getFormattedPhoneNumber());
    }

    /**
     * The name, or noName when there is no name.
     */
    public final String getDisplayName(String noName) {
        // An empty name counts as none; a name of spaces is shown as it is.
        return TextUtils.isEmpty(name) ? noName : name;
    }

    public final ChildState getState() {
        return state;
    }

    public final void setState(ChildState state) {
        this.state = state;
    }

    public final boolean isSynthetic() {
        return synthetic;
    }

    public final boolean isLockOverrideAllowed() {
        return lockOverrideAllowed;
    }

    public final void setLockOverrideAllowedStatus(boolean lockOverrideAllowed) {
        this.lockOverrideAllowed = lockOverrideAllowed;
    }

    public final Bitmap getChildImage() {
        return childImage;
    }

    public final void setChildImage(Bitmap childImage) {
        this.childImage = childImage;
    }

    public final Asset getAsset() {
        return asset;
    }

    /**
     * Takes the line's new server description; statuses set with setStatus are dropped.
     */
    public final void setAsset(Asset asset) {
        this.asset = asset;
        // An override set before this call is lost, so the new asset's statuses are what getStatus
        // sees.
        featureStatuses.clear();
    }

    /**
     * The feature's status on the line: as set with setStatus, else as the asset says, else
     * NOT_REQUESTED.
     */
    public final Status getStatus(FeatureType featureType) {
        Status status = featureStatuses.get(featureType);
        if (status == null) {
            // Example: with no override for CNI and no asset yet this gives NOT_REQUESTED; after
            // setStatus(CNI, x) it gives x until the next setAsset.
            status = asset != null ? asset.getStatus(featureType) : Status.NOT_REQUESTED;
        }
        return status;
    }

    public final void setStatus(FeatureType featureType, Status status) {
        featureStatuses.put(featureType, status);
    }

    /**
     * True once the lock schedules are loaded.
     */
    public final boolean isLoaded() {
        // Depends on the schedules alone; limits, apps and lock state may still be null.
        return activityWindows != null;
    }

    // --------------------
    // Lock schedules and lock state
    // --------------------

    /**
     * The lock schedules, sorted by type (see ActivityWindowBase.sort); null until loaded.
     */
    public final List<ActivityWindowBase> getActivityWindows() {
        return ActivityWindowBase.sort(activityWindows);
    }

    public final void setActivityWindows(List<? extends ActivityWindowBase> windows) {
        // Copied into a list owned here, so later changes to the caller's list do not reach the
        // profile.
        this.activityWindows = windows == null ? null : new ArrayList<ActivityWindowBase>(windows);
    }

    /**
     * The first schedule of the type; null when there is none.
     */
    public final ActivityWindowBase getActivityWindow(ActivityWindowType windowType) {
        if (activityWindows != null) {
            for (ActivityWindowBase window : activityWindows) {
                // Null entries are skipped; with several schedules of one type, the first in the
                // stored list wins.
                if (window != null && window.getWindowType() == windowType) {
                    return window;
                }
            }
        }
        return null;
    }

    /**
     * The schedule with this id; null when there is none.
     */
    public final ActivityWindowBase getActivityWindow(long windowId) {
        if (activityWindows != null) {
            for (ActivityWindowBase window : activityWindows) {
                if (window != null && window.getId() == windowId) {
                    return window;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the schedule with the same id, or adds it.
     */
    public final void setActivityWindow(ActivityWindowBase window) {
        // On a profile not yet loaded this makes a list, so isLoaded turns true with just this
        // schedule.
        if (activityWindows == null) {
            activityWindows = new ArrayList<ActivityWindowBase>();
        }
        for (int i = 0; i < activityWindows.size(); i++) {
            ActivityWindowBase existing = activityWindows.get(i);
            // Matched by id, so setting a changed copy of a schedule replaces it in place and
            // keeps its position.
            if (existing != null && existing.getId() == window.getId()) {
                activityWindows.set(i, window);
                return;
            }
        }
        activityWindows.add(window);
    }

    public final LockStatusChangeBase getLockStatusChange() {
        return lockStatusChange;
    }

    public final void setLockStatusChange(LockStatusChangeBase lockStatusChange) {
        this.lockStatusChange = lockStatusChange;
    }

    // --------------------
    // Limits
    // --------------------

    public final List<LimitBase> getLimits() {
        return limits;
    }

    public final void setLimits(List<? extends LimitBase> limits) {
        // Copied like the schedules, so the caller's list stays its own.
        this.limits = limits == null ? null : new ArrayList<LimitBase>(limits);
    }

    /**
     * The limit of the type; for DATA the data alert, not the data block (see getDataLock). Null
     * when there is none.
     */
    public final LimitBase getLimit(LimitType limitType) {
        if (limits != null) {
            for (LimitBase limit : limits) {
                // Data locks are skipped for every type; e.g. with a DATA alert and a DATA lock,
                // getLimit(DATA) gives the alert and getDataLock gives the lock.
                if (limit.getLimitType() == limitType && !limit.isDataLock()) {
                    return limit;
                }
            }
        }
        return null;
    }

    /**
     * The data block; null when there is none.
     */
    public final LimitBase getDataLock() {
        if (limits != null) {
            for (LimitBase limit : limits) {
                if (limit.isDataLock()) {
                    return limit;
                }
            }
        }
        return null;
    }

    // --------------------
    // What the phone supports, from the asset
    // --------------------

    /**
     * The phone's platform name ("ANDROID", "IOS"); null when not known.
     */
    public final String getDevicePlatform() {
        return asset != null ? asset.getDevicePlatform() : null;
    }

    /**
     * Whether the companion app can run on the phone (an Android phone); null when the phone is
     * not known.
     */
    public final Boolean isSparkleSupported() {
        String platform = getDevicePlatform();
        // The platform must be exactly "ANDROID"; anything else gives false, and no asset or no
        // platform gives null, so callers can tell unknown from unsupported.
        return platform == null ? null : Boolean.valueOf("ANDROID".equals(platform));
    }

    /**
     * True when the companion app on the phone works now.
     */
    public final boolean isSparkleActivated() {
        return asset != null && asset.isSparkleActivated();
    }

    /**
     * True when the line is in the tamper state (the companion app was disabled or removed).
     */
    public final boolean isTampered() {
        // Read from the state field, not the asset, so it changes with setState.
        return getState() == ChildState.STATE_TAMPER;
    }

    /**
     * True when the carrier provides the line's call and text records.
     */
    public final boolean supportsCDR() {
        return asset != null && asset.supportsCDR();
    }

    /**
     * True once the server has the line under CNI (active).
     */
    public final boolean isLegacyMigrated() {
        // Goes through getStatus, so a setStatus override for CNI counts before the asset says so.
        return getStatus(FeatureType.CNI) == Status.REQUESTED_ACTIVE;
    }

    public final boolean hasApplicationListPermission() {
        // Both permissions are false while there is no asset.
        return asset != null && asset.isCapabilityActive(FeatureType.CNI,
                Capability.APP_LIST);
    }

    public final boolean hasApplicationUsagePermission() {
        return asset != null && asset.isCapabilityActive(FeatureType.CNI,
                Capability.APP_USAGE);
    }

    /**
     * True when any app has reported use.
     */
    public final boolean hasAppUsageData() {
        if (apps != null) {
            for (ChildApp app : apps.values()) {
                // The test is 0 or more because -1 marks use not reported; an app used for 0
                // seconds still counts as having data.
                if (app.getUsageInSeconds() >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // --------------------
    // Apps and contacts
    // --------------------

    /**
     * The apps by id; null until loaded.
     */
    public final Map<Long, ChildApp> getApps() {
        return apps;
    }

    public final void setApps(Map<Long, ChildApp> apps) {
        // Kept as given, not copied.
        this.apps = apps;
    }

    /**
     * The contacts by id; the map itself, so changes to it change the profile.
     */
    public final Map<Long, ChildContact> getContacts() {
        return contacts;
    }

    public final void setContacts(Map<Long, ChildContact> contacts) {
        // Null becomes an empty map, so getContacts never returns null; a given map is kept, not
        // copied.
        this.contacts = contacts == null ? new LinkedHashMap<Long, ChildContact>() : contacts;
    }

    /**
     * Adds the contacts, replacing those with the same id. A contact the account holder named
     * (bestAliasType "ADMIN") keeps that name.
     */
    public final void mergeContacts(Map<Long, ChildContact> newContacts) {
        for (Map.Entry<Long, ChildContact> entry : newContacts.entrySet()) {
            ChildContact existing = contacts.get(entry.getKey());
            ChildContact contact = entry.getValue();
            // Example: id 5 stored as "Grandma" with bestAliasType "ADMIN" and sent again as
            // "Mary" is stored as the new contact, renamed "Grandma" with "ADMIN".
            if (existing != null && "ADMIN".equals(existing.getBestAliasType())) {
                // The incoming contact object is changed in place, so the caller's map sees the
                // kept name too.
                contact.setName(existing.getName());
                contact.setBestAliasType(existing.getBestAliasType());
            }
            // A new id is appended; an existing id keeps its place in the map.
            contacts.put(entry.getKey(), contact);
        }
    }

    /**
     * Puts the contact in place of the one with its id.
     */
    public final void updateContact(ChildContact contact) {
        // Replaces the whole contact by id, unlike mergeContacts: an account-holder name is not
        // kept unless the given contact already has it.
        contacts.put(contact.getId(), contact);
    }

    /**
     * The first contact with this number (compared as phone numbers); null when there is none.
     */
    public final ChildContact getContactByMdn(String mdn) {
        List<ChildContact> matches = getContactsByNumber(mdn);
        // First in map order, which is the order contacts were added.
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * The names of the contacts with this number joined with " or "; null when there is none.
     */
    public final String getContactNames(String number) {
        StringBuilder names = null;
        for (ChildContact contact : getContactsByNumber(number)) {
            // Contacts without a name are skipped; e.g. "Mom", an unnamed contact and "Mum" on the
            // same number give "Mom or Mum", and only unnamed matches give null.
            if (TextUtils.isEmpty(contact.getName())) {
                continue;
            }
            if (names == null) {
                names = new StringBuilder(contact.getName());
            } else {
                names.append(" or ").append(contact.getName());
            }
        }
        return names == null ? null : names.toString();
    }

    /**
     * The contacts whose name starts with prefix (ignoring case) or, with matchNumbers, one of
     * whose numbers starts with it. A new list the caller may change.
     */
    public final List<ChildContact> getContactsByPrefix(String prefix, boolean matchNumbers) {
        List<ChildContact> result = new ArrayList<ChildContact>();
        // Both sides are lowercased in the default locale, so "an" matches "Ann".
        String lower = prefix.toLowerCase(Locale.getDefault());
        for (ChildContact contact : contacts.values()) {
            boolean match = contact.getName() != null
                    && contact.getName().toLowerCase(Locale.getDefault()).startsWith(lower);
            // Numbers are tried only when the name did not match, and they are compared as stored
            // text, so "555" matches "5551234567" but not "(555) 123-4567".
            if (!match && matchNumbers) {
                for (String number : contact.getContactNumbers()) {
                    if (number != null && number.startsWith(prefix)) {
                        match = true;
                        break;
                    }
                }
            }
            if (match) {
                result.add(contact);
            }
        }
        return result;
    }

    private List<ChildContact> getContactsByNumber(String number) {
        List<ChildContact> result = new ArrayList<ChildContact>();
        // A null number matches nothing, so getContactByMdn and getContactNames both give null.
        if (number != null) {
            for (ChildContact contact : contacts.values()) {
                for (String contactNumber : contact.getContactNumbers()) {
                    // The break adds a contact once even when several of its numbers match.
                    if (contactNumber != null && PhoneNumberUtils.compare(contactNumber, number)) {
                        result.add(contact);
                        break;
                    }
                }
            }
        }
        return result;
    }

    public final String toJson() {
        // Gson leaves out the transient childImage and activityWindows, so a profile rebuilt from
        // this text has no schedules and isLoaded is false.
        return GsonUtil.getGson().toJson(this);
    }
}
