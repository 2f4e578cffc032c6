/*
 * Keeps a side navigation menu in step with the children known to ChildStateController, with one
 * entry per child listing the screens that child's state allows. Lifecycle callbacks and the
 * UPDATE_CHILD_STATES intent action refresh the child states and then call refreshChildren, which
 * sorts the profiles, reconciles them against the existing menu holders and asks buildLayoutHolder
 * for each child's item list. When the selected child's entry is rebuilt or removed, the activity
 * restarts navigation with a STARTUP_FRESH intent. For accounts flagged as legacy in the data
 * store, onResume also polls every child behind a progress dialog until all report migration.
 */
package com.fenlazo.finder.cni.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.fenlazo.build.FeatureSettings;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.comparators.ChildProfileComparator;
import com.fenlazo.finder.cni.device.ContactProvider;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.sidenav.MenuActivity;
import com.fenlazo.sidenav.MenuItemType;
import com.fenlazo.sidenav.widget.MenuChildLayoutHolder;
import com.fenlazo.sidenav.widget.MenuLayoutAdapter;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.widget.RootLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity with the Side Nav Menu that is displayed for each child
 */
public abstract class ChildMenuActivity extends MenuActivity {

    /**
     * Number of times legacyPoller has rescheduled itself; nothing here resets it, so retries
     * spent during an earlier resume count toward the limit of four.
     */
    private int retryCount = 0;
    /**
     * Created anew in onResume each time legacy polling starts; both runnables use it to schedule
     * or cancel the poller.
     */
    private Handler handler;
    /**
     * Becomes true once a polling pass finds every child migrated; it stops onResume from starting
     * polling again and makes finishIfNotReady do nothing.
     */
    private boolean childrenReady = false;
    /**
     * Handed to the progress dialog shown in onResume; when run before the children are ready it
     * closes the activity and cancels any pending poll.
     */
    private Runnable finishIfNotReady = new Runnable() {
        @Override
        public void run() {
            if (!childrenReady) {
                finish();
                handler.removeCallbacks(legacyPoller);
            }
        }
    };
    private Runnable legacyPoller = new Runnable() {
        @Override
        public void run() {
            // Children are checked in the order getChildIds returns and the pass stops at the
            // first one not yet migrated, so a pass with no children, or with all migrated, falls
            // through to the ready state below.
            for (long childId : ChildStateController.getChildIds()) {
                final ChildProfile childProfile = ChildStateController.getChildProfile(ChildMenuActivity
                        .this, childId);
                // A refetch is requested for every child the pass reaches, migrated or not, before
                // its migration flag is checked.
                ChildStateController.refetchChild(ChildMenuActivity.this, childId);
                if (!childProfile.isLegacyMigrated()) {
                    // The first pass runs at once and each retry 10 seconds after the previous
                    // one, so passes run at about 0, 10, 20, 30 and 40 seconds and the fifth,
                    // finding retryCount at 4, gives up.
                    if (retryCount < 4) {
                        handler.postDelayed(this, 10 * 1000);
                        retryCount++;
                    } else {
                        // if after 4 retries (30+ seconds) child hasn't migrated, assume
                        // something isn't right and finish()
                        dismissProgressDialog();
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        };
                        // Tapping the error only finishes the activity; childrenReady stays false
                        // and no further poll is posted.
                        showErrorWithListener(R.string.legacy_timeout, listener);
                    }
                    // Returning here leaves the remaining children of this pass unchecked and
                    // keeps childrenReady false.
                    return;
                }
            }
            // migrated, ready to go!
            dismissProgressDialog();
            childrenReady = true;
        }
    };

    /**
     * Child states are refreshed before refreshChildren so that buildLayoutHolder chooses menu
     * items from each child's updated state.
     */
    @Override
    public void onEnvironmentReady() {
        super.onEnvironmentReady();
        // First, refresh the state
        ChildStateController.refreshChildStates(this);

        //Then refresh the Children.
        refreshChildren();
    }

    /**
     * Any change to the set of children triggers the full sort and reconcile pass in
     * refreshChildren.
     */
    @Override
    public void onChildrenChanged() {
        super.onChildrenChanged();
        refreshChildren();
    }

    @Override
    public void onChildSelected(long assetId) {
        super.onChildSelected(assetId);
    }

    /**
     * Handles a launch with the UPDATE_CHILD_STATES action once the menu exists; onResume clears
     * that action, so a later resume does a plain refresh instead.
     */
    @Override
    protected final void onMenuInitialized() {
        if (getIntent().getAction() != null && getIntent()
                .getAction().equals("UPDATE_CHILD_STATES")) {
            ChildStateController.refreshChildStates(this);
            refreshChildren();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing()) {
            if (getIntent().getAction() != null &&
                    getIntent().getAction().equals("UPDATE_CHILD_STATES")) {
                // Handled with requisite refreshChildren call
                // from onEnvironmentReady or onMenuInitialized
                Intent intent = getIntent();
                // Clearing the action means the next resume takes the else branch and refreshes
                // the children normally.
                intent.setAction(null);
                setIntent(intent);
            } else {
                refreshChildren();
            }

            // Set to true while resumed and back to false in onPause.
            cleanupOnFinish = true;
            // Polling starts only when the data store carries the legacy flag and the children are
            // not yet ready; each such resume creates a new Handler and posts the poller with no
            // delay.
            if (!childrenReady && (dataStore.getMiscBoolean("_LEGACY_CUSTOMER_KEY", false))) {
                showProgressDialog(getResources().getString(R.string.loading), finishIfNotReady);
                handler = new Handler();
                handler.postDelayed(legacyPoller, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cleanupOnFinish = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is replaced first so that the action check below and the later onResume both
        // read the new intent rather than the one the activity was launched with.
        setIntent(intent); // Make sure we hold onto the new Intent
        //NOTE:  we don't call refresh children here -- action will be read in resume
        if (getIntent().getAction() != null && intent.getAction().equals
                ("UPDATE_CHILD_STATES")) {
            ChildStateController.refreshChildStates(this);
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is always reported as handled, even when the menu is locked or hidden and
        // nothing is toggled.
        boolean returnVal = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU :
                RootLayout rootLayout = this.rootLayout;
                // The menu can't be toggled in this state
                if (RootLayout.isMenuLocked() || RootLayout.isMenuHidden()) {
                    break;
                }
                if (RootLayout.isMenuOpen()) {
                    rootLayout.closeMenu();
                    rootLayout.scroller.abortAnimation();
                } else {
                    rootLayout.prepareMenu();
                    rootLayout.openMenu();
                    rootLayout.scroller.abortAnimation();
                }
                break;
            default:
                // Every other key goes to the superclass, whose result is returned.
                returnVal = super.onKeyUp(keyCode, event);
                break;
        }
        return returnVal;
    }

    /**
     * Sort the child list and add/remove new children to the side navigation bar
     */
    public final void refreshChildren() {
        // A finishing activity skips the rebuild, so no reconciling or new activity start happens
        // while it closes.
        if (isFinishing()) {
            return;
        }
        List<Long> childList = ChildStateController.getChildIds();
        //TODO: Consider improving current O(N^2) algorithm
        //First, sort the new list of children in sortedChildList
        List<ChildProfile> sortedChildList = new ArrayList<ChildProfile>();
        ChildProfileComparator comparator = new ChildProfileComparator();
        // Builds sortedChildList by insertion: each profile goes before the first entry it
        // compares less than, so equal profiles keep their getChildIds order; inserting A into [B]
        // where A sorts first gives [A, B], while B into [A] finds no larger entry and is appended
        // below.
        for (long child : childList) {
            ChildProfile localChild = ChildStateController.getChildProfile(this, child);
            int i = 0;
            for (i = 0; i < sortedChildList.size(); i++) {
                if ((comparator.compare(localChild, sortedChildList.get(i)) < 0)) {
                    sortedChildList.add(i, localChild);
                    break;
                }
            }
            // i equals the size only when the loop found no larger entry, which includes the first
            // child going into an empty list.
            if (i == sortedChildList.size()) {
                sortedChildList.add(localChild);
            }
        }
        //Next, Update Side Nav Bar so that we parallel sortedChildList
        boolean needsSort = false;
        boolean selectedStopped = false;
        // isVisited[j] marks sorted children that kept their existing holder, so the add pass
        // below builds holders only for the rest.
        boolean[] isVisited = new boolean[sortedChildList.size()];
        List<Integer> indicesToRemove = new ArrayList<Integer>();

        //Check each child already in the side nav bar
        if (menuLayout.getChildrenAddedCount() != 0) {
            MenuChildLayoutHolder holderToUpdate;
            ChildProfile childProfile;
            //For Each child in the side navigation bar
            for (int i = 0; i < this.menuAdapter.getCount(); i++) {
                holderToUpdate = menuAdapter.getHolder(i);
                childProfile = null;
                // The linear search by asset id leaves j at the list size when nothing matches,
                // and childProfile then points at the last entry, so only the j test shows a
                // match. A child whose display name changed is not marked visited: its holder is
                // removed and a new one is added at its sorted position.
                int j = 0;

                // Check whether or not this holder is in the sorted child list
                // and store in childProfile as applicable
                for (j = 0; j < sortedChildList.size(); j++) {
                    childProfile = sortedChildList.get(j);
                    if (childProfile.getAssetId() == holderToUpdate.assetId) {
                        break;
                    }
                }
                //If holder is in the sorted child list then
                // either quickly update the view holder
                // or rebuild it depending on descriptions
                if ((j != sortedChildList.size()) && (holderToUpdate.displayName != null) && holderToUpdate.displayName
                        .equals(childProfile.getDisplayName())) {
                    //If we have permissions and the number is valid,
                    //check if this is a new contact picture for them
                    if (DeviceUtils.hasPermission(this, "android.permission.READ_CONTACTS")
                            && childProfile != null && childProfile.getMdn() != null) {
                        // The photo is looked up by the child's number; when there is none the
                        // bitmap stays null and the profile keeps its current image.
                        byte[] contactImage = ContactProvider.getContactPhoto(this, childProfile.getMdn());
                        Bitmap contactImageBitmap = null;
                        if (contactImage != null) {
                            contactImageBitmap = BitmapFactory.decodeByteArray(contactImage,
                                    0, contactImage.length);
                        }
                        //Only replace the child image when the contact picture differs from it
                        boolean isSameImage =
                                ChildStateController.isSameChildImage(childProfile, contactImageBitmap);
                        if (isSameImage) {
                            contactImageBitmap = null;
                        }
                        if (contactImageBitmap != null) {
                            childProfile.setChildImage(contactImageBitmap);
                        }
                    }
                    // buildLayoutHolder returns null when the holder's item types are unchanged
                    // and a new holder otherwise; a new holder replaces the old one at the same
                    // index and its asset id is recorded in changedAssetIds.
                    MenuChildLayoutHolder rebuiltHolder = buildLayoutHolder(holderToUpdate, childProfile);
                    if (rebuiltHolder != null) {
                        needsSort = true;
                        menuAdapter.holders.set(i, rebuiltHolder);
                        menuAdapter.changedAssetIds.add(rebuiltHolder.assetId);
                        // Flagging the on-screen child, with needsSort already set, sends the
                        // method to the STARTUP_FRESH restart at the end.
                        if (menuLayout.getSelectedChildViewId() == childProfile.getAssetId()) {
                            selectedStopped = true;
                        }
                    } else {
                        // The menu items did not change, so keep the existing holder and only
                        // update its image if it differs from the child image
                        boolean isSameImage = ChildStateController.isSameChildImage(childProfile,
                                holderToUpdate.image);
                        if (!isSameImage && childProfile.getChildImage() != null) {
                            holderToUpdate.setImage(childProfile.getChildImage());
                        }
                    }
                    //Mark as visited so we know not to add later
                    isVisited[j] = true;
                } else {
                    // if it currently displayed child doesn't exist in the submitted
                    //child list, note that we'll need to remove it
                    if (holderToUpdate.assetId == menuLayout.getSelectedChildViewId()) {
                        selectedStopped = true;
                    }
                    indicesToRemove.add(i);
                }
            }
        }

        // Add each new child
        int i = 0;
        // Any removal forces a menu refresh even when no holder was rebuilt.
        if (!needsSort && indicesToRemove.size() > 0) {
            needsSort = true;
        }

        //Remove any now deleted elements
        while (i < indicesToRemove.size()) {
            // Indices were collected in ascending order, so reading from the end removes higher
            // positions first and the lower ones stay valid; removing [1, 3] from five holders
            // drops index 3 and then 1, whereas removing 1 first would shift the old 3 to index 2.
            int index = indicesToRemove.get(indicesToRemove.size() - 1 - i);
            if (index >= 0 && index < menuAdapter.holders.size()) {
                menuAdapter.holders.remove(index);
            }
            i++;
        }
        indicesToRemove.clear();

        // Walking the sorted list in ascending order and inserting each unvisited child at its
        // index places it at its sorted position, provided the kept holders already follow the
        // sorted order.
        for (i = 0; i < sortedChildList.size(); i++) {
            //If the child in the new list is not Visited
            if (isVisited[i] == false) {
                ChildProfile childProfile = sortedChildList.get(i);
                if (childProfile != null) {
                    // With no cached holder, buildLayoutHolder never returns null for a non-null
                    // profile, so localChild can be used directly.
                    MenuChildLayoutHolder localChild = buildLayoutHolder(null, childProfile);
                    boolean isSameImage = ChildStateController.isSameChildImage(childProfile,
                            localChild.image);
                    if (!isSameImage && childProfile.getChildImage() != null) {
                        localChild.setImage(childProfile.getChildImage());
                    }
                    menuAdapter.holders.add(i, localChild);
                    needsSort = true;
                }
            }
        }
        // Both flags set means the selected child was rebuilt or removed; the menu is refreshed
        // and navigation restarts with a STARTUP_FRESH intent that carries the current asset id
        // and item type when both are set.
        if (needsSort && selectedStopped) {
            //If the selected child's menu changed, restart from a fresh state
            menuLayout.refresh();
            Intent intent;
            if (itemId > 0 && currentItemType != null) {
                intent = IntentFactory.putAssetId(
                        NavigatorWithAuth.createIntent(ChildMenuActivity.this,
                                "STARTUP_FRESH"), itemId);
                intent = IntentFactory.putItemType(intent, currentItemType);
                startDirectly = true;
            } else {
                intent = NavigatorWithAuth.createIntent(this,
                        "STARTUP_FRESH");
            }
            startActivity(intent);

        } else if (selectedStopped) {
            //Keep the current screen if the selected child still offers it,
            //otherwise switch to the first available item
            long currentVisibleChild = menuLayout.getSelectedChildViewId();
            MenuChildLayoutHolder updatedItemHolder =
                    menuAdapter.getChildHolder(currentVisibleChild);
            List<MenuItemType.ITEM_TYPE> itemTypes = updatedItemHolder.itemTypes;
            if (itemTypes != null && itemTypes.size() != 0) {
                if (itemTypes.contains(this.currentItemType)) {
                    menuLayout.selectChildById(currentVisibleChild,
                            this.currentItemType);
                } else {
                    MenuItemType.ITEM_TYPE itemTypeSwitchTo =
                            itemTypes.get(0);
                    menuLayout.selectChildById(currentVisibleChild,
                            itemTypeSwitchTo);
                    Intent mainContentActivityIntent =
                            IntentFactory.createIntent(ChildMenuActivity.this,
                                    currentVisibleChild,
                                    itemTypeSwitchTo);
                    startActivity(mainContentActivityIntent);
                    finish();
                }
            }
        } else if (needsSort) {
            //otherwise just refresh the menu for other children
            menuAdapter.notifyChanged();
            menuLayout.refresh();
        }

    }

    /**
     * Works out the ordered menu items for a child from its state, its CDR support and the build's
     * carrier, and returns a new holder with those items and the child image. Returns null when
     * cached already lists the same items in the same order, and null for a null profile.
     */
    private MenuChildLayoutHolder buildLayoutHolder(MenuChildLayoutHolder cached,
                                                    ChildProfile childProfile) {
        MenuChildLayoutHolder returnVal = null;
        if (childProfile != null) {

            // Check subscription type and state to determine which menu items to display
            ChildState menuItemEndState = childProfile.getState();
            List<MenuItemType.ITEM_TYPE> childItemTypes = new ArrayList<MenuItemType.ITEM_TYPE>();

            // Apps are offered when the child has the application list permission or already has
            // at least one app; a null or empty app list without the permission hides them.
            boolean showApps = childProfile.getApps() != null && childProfile.getApps().size() > 0;
            boolean canRequestApps = ((childProfile.hasApplicationListPermission() || showApps));

            // Children without CDR support get a single action item while unactivated, activating
            // or tampered, and Activity, Phone Lock, Contacts and optional Apps once activated;
            // any other state yields an empty list.
            if (!childProfile.supportsCDR()) {
                switch (menuItemEndState) {
                    case STATE_UNACTIVATED:
                    case STATE_ACTIVATING:
                    case STATE_ACTIVATING_TIMEOUT:
                        childItemTypes.add(MenuItemType.ITEM_TYPE.ACTIVATE);
                        break;
                    case STATE_TAMPER:
                        childItemTypes.add(MenuItemType.ITEM_TYPE.REINSTALL);
                        break;
                    case STATE_ACTIVATED:
                        childItemTypes.add(MenuItemType.ITEM_TYPE.ACTIVITY);
                        childItemTypes.add(MenuItemType.ITEM_TYPE.PHONE_LOCK);
                        childItemTypes.add(MenuItemType.ITEM_TYPE.CONTACTS);
                        if (canRequestApps) {
                            childItemTypes.add(MenuItemType.ITEM_TYPE.APPS);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // On the ATT carrier build, CDR children get items only in STATE_UNACTIVATED;
                // every other state yields an empty list.
                if (FeatureSettings.CARRIER == Carrier.ATT) {
                    switch (menuItemEndState) {
                        case STATE_UNACTIVATED:
                            childItemTypes.add(MenuItemType.ITEM_TYPE.ACTIVITY);
                            childItemTypes.add(MenuItemType.ITEM_TYPE.CONTROLS);
                            childItemTypes.add(MenuItemType.ITEM_TYPE.DATA);
                            childItemTypes.add(MenuItemType.ITEM_TYPE.CONTACTS);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (menuItemEndState) {
                        case STATE_UNACTIVATED:
                        case STATE_ACTIVATING:
                        case STATE_ACTIVATING_TIMEOUT:
                            childItemTypes.add(MenuItemType.ITEM_TYPE.ACTIVITY);
                            childItemTypes.add(MenuItemType.ITEM_TYPE.CONTACTS);
                            if (canRequestApps) {
                                childItemTypes.add(MenuItemType.ITEM_TYPE.APPS);
                            }
                            childItemTypes.add(MenuItemType.ITEM_TYPE.ACTIVATE);
                            break;
                        // TAMPER adds APPS without the canRequestApps check that the other states
                        // use.
                        case STATE_TAMPER:
                            childItemTypes.add(MenuItemType.ITEM_TYPE.ACTIVITY);
                            childItemTypes.add(MenuItemType.ITEM_TYPE.CONTACTS);
                            childItemTypes.add(MenuItemType.ITEM_TYPE.APPS);
                            childItemTypes.add(MenuItemType.ITEM_TYPE.REINSTALL);
                            break;
                        case STATE_ACTIVATED:
                            childItemTypes.add(MenuItemType.ITEM_TYPE.ACTIVITY);
                            childItemTypes.add(MenuItemType.ITEM_TYPE.PHONE_LOCK);
                            childItemTypes.add(MenuItemType.ITEM_TYPE.CONTACTS);
                            if (canRequestApps) {
                                childItemTypes.add(MenuItemType.ITEM_TYPE.APPS);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            //If the cached holder already has the same items, there is nothing to rebuild
            if (cached != null && cached.itemTypes != null) {
                List<MenuItemType.ITEM_TYPE> cachedTypes = cached.itemTypes;
                // A size mismatch skips the element loop; cached [ACTIVITY, PHONE_LOCK, CONTACTS]
                // against a built list that also has APPS differs in size, so a new holder is
                // built.
                boolean itemsDontChange = (cachedTypes.size() == childItemTypes.size());
                int i = 0;
                while (itemsDontChange && i < cachedTypes.size()) {
                    MenuItemType.ITEM_TYPE cachedType = cachedTypes.get(i);
                    MenuItemType.ITEM_TYPE builtType = childItemTypes.get(i);
                    if (!cachedType.equals(builtType)) {
                        itemsDontChange = false;
                    } else {
                        i++;
                    }
                }
                if (itemsDontChange) {
                    return null;
                }
            }

            // The holder's menu items are bound before the item types are assigned, and an empty
            // item list leaves itemTypes unassigned here.
            returnVal = new MenuChildLayoutHolder(childProfile.getAssetId(),
                    childProfile.getDisplayName());
            returnVal.bindMenuItems(ChildMenuActivity.this);
            if (childItemTypes.size() != 0) {
                //Header pages are hidden in the side nav
                if (childItemTypes.get(0) == MenuItemType.ITEM_TYPE.HEADER) {
                    childItemTypes.remove(0);
                }
                returnVal.itemTypes = childItemTypes;
                if (returnVal.childLayout != null) {
                    returnVal.childLayout.setItemTypes(childItemTypes);
                }
            }

            Bitmap profileBitmap = childProfile.getChildImage();
            if (profileBitmap != null) {
                returnVal.setImage(profileBitmap);
            }
        }
        return returnVal;
    }

}
