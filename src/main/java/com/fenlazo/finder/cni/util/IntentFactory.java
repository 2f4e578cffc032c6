/*
 * Builds intents for the screens of one child and reads them back. Every intent carries the
 * child's asset id as a long extra. Side-menu intents also carry the page type as a parcelable
 * extra, and getPageClass maps that type to the activity that shows it. getAssetId and getItemType
 * read these extras on the receiving side.
 */
package com.fenlazo.finder.cni.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.fenlazo.finder.cni.NavigatorWithAuth;
import com.fenlazo.finder.cni.activation.SparkleSetupActivity;
import com.fenlazo.finder.cni.controls.ControlsActivity;
import com.fenlazo.finder.cni.controls.LockScreen;
import com.fenlazo.finder.cni.data.WiFiAlertsActivity;
import com.fenlazo.finder.cni.insights.stats.StatsAggregates;
import com.fenlazo.finder.cni.insights.topapps.TopApps;
import com.fenlazo.finder.cni.insights.topcontacts.TopContacts;
import com.fenlazo.finder.cni.insights.usage.Usage;
import com.fenlazo.finder.cni.settings.AppSettings;
import com.fenlazo.sidenav.MenuItemType;
import com.fenlazo.util.android.FenlaZoApplication;

/**
 * Builds and reads the intents of the screens that show one child (asset) and one side-menu page.
 */
public final class IntentFactory {

    /**
     * The key is private, so the asset id can only be written and read through putAssetId and
     * getAssetId.
     */
    private static final String EXTRA_ASSET_ID = "IntentFactory.EXTRA_ASSET_ID";

    /**
     * Read by MenuActivity under this name.
     */
    private static final String EXTRA_ITEM_TYPE = "TYPE_EXTRA";

    private IntentFactory() {
    }

    /**
     * Intent of a screen for the given child.
     */
    public static Intent createIntent(Context context, Class<?> cls, long assetId) {
        return putAssetId(new Intent(context, cls), assetId);
    }

    /**
     * Intent of the side-menu page of the given type for the given child.
     */
    public static Intent createIntent(Context context, long assetId, MenuItemType.ITEM_TYPE itemType) {
        // The page class is chosen first, then the child and the page type are added. A type
        // without a page throws IllegalArgumentException, and a null type throws a
        // NullPointerException from the switch.
        return putItemType(createIntent(context, getPageClass(itemType), assetId), itemType);
    }

    /**
     * Intent of the side-menu home for the given child.
     */
    public static Intent createNavigationIntent(long assetId) {
        // Takes no context; the application context is used instead.
        return putAssetId(NavigatorWithAuth.createIntent(FenlaZoApplication.getContext(), "STARTUP_FRESH"), assetId);
    }

    /**
     * Result of a screen that changed the given child.
     */
    public static Intent createResultIntent(long assetId) {
        return putAssetId(new Intent(), assetId);
    }

    /**
     * @return the child of the intent, or -1 for none
     */
    public static long getAssetId(Intent intent) {
        // A missing extra and an id of -1 read the same, so -1 cannot serve as a real asset id.
        return intent == null ? -1L : intent.getLongExtra(EXTRA_ASSET_ID, -1L);
    }

    public static Intent putAssetId(Intent intent, long assetId) {
        return intent.putExtra(EXTRA_ASSET_ID, assetId);
    }

    /**
     * @return the side-menu page of the intent, or null for none
     */
    public static MenuItemType.ITEM_TYPE getItemType(Intent intent) {
        // Unlike getAssetId, this needs a non-null intent.
        return intent.getParcelableExtra(EXTRA_ITEM_TYPE);
    }

    /**
     * @param name page name as a link gives it, e.g. "apps"
     * @return the side-menu page of that name, or null for none
     */
    public static MenuItemType.ITEM_TYPE getItemType(String name) {
        for (MenuItemType.ITEM_TYPE itemType : MenuItemType.ITEM_TYPE.values()) {
            // Case is ignored, so "apps" and "APPS" both give APPS. A null name matches nothing
            // and gives null.
            if (itemType.name().equalsIgnoreCase(name)) {
                return itemType;
            }
        }
        return null;
    }

    public static Intent putItemType(Intent intent, MenuItemType.ITEM_TYPE itemType) {
        // The cast stores the extra as a Parcelable, which is what getParcelableExtra reads on the
        // receiving side.
        return intent.putExtra(EXTRA_ITEM_TYPE, (Parcelable) itemType);
    }

    private static Class<?> getPageClass(MenuItemType.ITEM_TYPE itemType) {
        switch (itemType) {
            case ACTIVATE:
            case REINSTALL:
                // Activation and reinstall open the same setup screen.
                return SparkleSetupActivity.class;
            case ACTIVITY:
                return Usage.class;
            case CONTACTS:
                return TopContacts.class;
            case PHONE_LOCK:
                return LockScreen.class;
            case APPS:
                return TopApps.class;
            case CONTROLS:
                return ControlsActivity.class;
            case DATA:
                return WiFiAlertsActivity.class;
            case STATS:
                return StatsAggregates.class;
            case SETTINGS:
                return AppSettings.class;
            default:
                throw new IllegalArgumentException("no page for " + itemType);
        }
    }
}
