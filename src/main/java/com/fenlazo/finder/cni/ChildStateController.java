package com.fenlazo.finder.cni;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.fenlazo.finder.android.common.FinderConnection;
import com.fenlazo.finder.android.common.model.Asset;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.Status;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.finder.cni.routing.Router;
import com.fenlazo.finder.cni.routing.routers.AddFamilyMemberRouter;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.FenlaZoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the family's lines (children) as last loaded from the server. A line whose CNI feature is
 * not requested is suspended: it is on the account but not in the service.
 */
public final class ChildStateController {

    /**
     * Told when a child's state is set.
     */
    public interface OnChildStateChangeListener {
        void onChildStateChanged(ChildProfile profile);
    }

    /**
     * Replaced as a whole on each load, so readers never see a half-built map.
     */
    private static volatile Map<Long, ChildProfile> children = new LinkedHashMap<Long, ChildProfile>();

    private static volatile List<Asset> assets = new ArrayList<Asset>();

    private static final List<OnChildStateChangeListener> listeners = new ArrayList<OnChildStateChangeListener>();

    private ChildStateController() {
    }

    /**
     * Load the family's lines and each line's windows and lock state from the server (limits are
     * loaded by the limits screen).
     * Blocks; call it off the main thread.
     *
     * @return whether the account has any line
     */
    public static boolean initialize(Context context) throws Exception {
        FinderConnection connection = FinderApi.getConnection();
        DataStore dataStore = CNIApplication.getDataStore();
        Map<Long, ChildState> savedStates = dataStore.getChildStates();

        List<Asset> loadedAssets = connection.getAssets();
        Map<Long, ChildProfile> loaded = new LinkedHashMap<Long, ChildProfile>();
        for (Asset asset : loadedAssets) {
            long assetId = asset.getId();
            Status status = asset.getStatus(FeatureType.CNI);
            ChildState state = savedStates.get(assetId);
            if (status != Status.REQUESTED_ACTIVE) {
                state = ChildState.STATE_SUSPENDED;
            } else if (state == null || state == ChildState.STATE_SUSPENDED) {
                state = ChildState.STATE_UNACTIVATED;
            }
            ChildProfile profile = new ChildProfile(assetId, asset.getMdn(), asset.getName(), state, false);
            profile.setAsset(asset);
            if (state != ChildState.STATE_SUSPENDED) {
                profile.setActivityWindows(connection.getActivityWindowsForAsset(assetId));
                profile.setLockStatusChange(connection.getNextLockStatusChange(asset));
                profile.setLockOverrideAllowedStatus(connection.getLockOverrideStatus(assetId));
            }
            // Keep the picture already shown for this line.
            ChildProfile previous = children.get(assetId);
            if (previous != null) {
                profile.setChildImage(previous.getChildImage());
            }
            dataStore.saveChildProfile(profile);
            loaded.put(assetId, profile);
        }
        assets = loadedAssets;
        children = loaded;
        return !loaded.isEmpty();
    }

    /**
     * Reload the family's lines in the background; displayers are told when done.
     */
    public static void refreshChildStates(Context context) {
        FetchChildService.start(context);
    }

    /**
     * Reload the lines in the background; displayers of the given child are told when done.
     */
    public static void refetchChild(Context context, long assetId) {
        FetchChildService.requestFetch(context, assetId);
    }

    /**
     * Tell the displayers of the given child that it changed here.
     */
    public static void notifyChildChanged(Context context, long assetId) {
        FetchChildReceiver.send(context, FetchChildReceiver.ACTION_CHILD_CHANGED, assetId);
    }

    /**
     * Forget the loaded lines, as when another account signs in.
     */
    public static void reset() {
        children = new LinkedHashMap<Long, ChildProfile>();
        assets = new ArrayList<Asset>();
    }

    /**
     * @return the child, or null when it is not loaded
     */
    public static ChildProfile getChildProfile(Context context, long assetId) {
        return children.get(assetId);
    }

    public static boolean hasChild(long assetId) {
        return children.containsKey(assetId);
    }

    /**
     * A child is valid while it is loaded and in the service.
     */
    public static boolean isValidChild(long assetId) {
        ChildProfile profile = children.get(assetId);
        return profile != null && profile.getState() != ChildState.STATE_SUSPENDED;
    }

    /**
     * @return every loaded line by asset id
     */
    public static Map<Long, ChildProfile> getChildProfiles() {
        return Collections.unmodifiableMap(children);
    }

    public static List<ChildProfile> getChildren() {
        return new ArrayList<ChildProfile>(children.values());
    }

    public static List<Long> getChildIds() {
        return new ArrayList<Long>(children.keySet());
    }

    /**
     * @return the lines in the service
     */
    public static List<Long> getActiveChildIds() {
        List<Long> ids = new ArrayList<Long>();
        for (ChildProfile profile : children.values()) {
            if (profile.getState() != ChildState.STATE_SUSPENDED) {
                ids.add(profile.getAssetId());
            }
        }
        return ids;
    }

    /**
     * @return the lines on the account that are not in the service, which can be added
     */
    public static List<ChildProfile> getSuspendedChildren() {
        List<ChildProfile> suspended = new ArrayList<ChildProfile>();
        for (ChildProfile profile : children.values()) {
            if (profile.getState() == ChildState.STATE_SUSPENDED) {
                suspended.add(profile);
            }
        }
        return suspended;
    }

    /**
     * @return the lines as the server last gave them
     */
    public static List<Asset> getAssets() {
        return assets;
    }

    public static Map<Long, ChildContact> getContacts(Context context, long assetId) {
        return children.get(assetId).getContacts();
    }

    /**
     * The child's contacts are read from this device when the line is this device's own number
     * and the contacts may be read.
     */
    public static boolean usesDeviceContacts(Context context, long assetId) {
        ChildProfile profile = children.get(assetId);
        String phoneNumber = DeviceUtils.getPhoneNumber(context);
        return profile != null && phoneNumber != null && profile.getMdn() != null
                && PhoneNumberUtils.compare(phoneNumber, profile.getMdn())
                && DeviceUtils.hasPermission(context, "android.permission.READ_CONTACTS");
    }

    public static void setChildState(ChildProfile profile, ChildState state) {
        profile.setState(state);
        List<OnChildStateChangeListener> current;
        synchronized (listeners) {
            current = new ArrayList<OnChildStateChangeListener>(listeners);
        }
        for (OnChildStateChangeListener listener : current) {
            listener.onChildStateChanged(profile);
        }
    }

    /**
     * Keep the child's current state across restarts.
     */
    public static void saveChildState(Context context, long assetId) {
        ChildProfile profile = children.get(assetId);
        if (profile != null) {
            CNIApplication.getDataStore().saveChildState(assetId, profile.getState());
        }
    }

    public static void addListener(OnChildStateChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * No line can be shown: lead to adding a family member.
     */
    public static void onNoChildAvailable() {
        Context context = FenlaZoApplication.getContext();
        Router.navigate(context, AddFamilyMemberRouter.getInstance().createRouteDetails(context, "ADD_FAMILY_MEMBERS"));
    }

    /**
     * @return whether the bitmap is the child's current picture; two missing pictures are the same
     */
    public static boolean isSameChildImage(ChildProfile profile, Bitmap bitmap) {
        Bitmap image = profile.getChildImage();
        if (image == null || bitmap == null) {
            return image == bitmap;
        }
        return image.sameAs(bitmap);
    }

    public static boolean isNameUnchanged(ChildProfile newProfile, ChildProfile existingProfile) {
        return TextUtils.equals(newProfile.getName(), existingProfile.getName());
    }
}
