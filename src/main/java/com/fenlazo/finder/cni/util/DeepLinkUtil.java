/*
 * Turns a deep-link URI into a navigation intent for one menu page. buildIntent reads the page
 * name and asset id from query parameters or path segments, converts the name to a menu item type,
 * records the request with analytics when the context provides it, and returns null whenever no
 * page can be opened.
 */
package com.fenlazo.finder.cni.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.fenlazo.finder.cni.util.analytics.Analytics;
import com.fenlazo.sidenav.MenuItemType;

import java.util.List;

public class DeepLinkUtil {

    private DeepLinkUtil() {}

    public static Intent buildIntent(@NonNull final Context context, @NonNull final Uri deepLinkUri) {
        Intent deepLinkIntent = null;

        String refName = deepLinkUri.getQueryParameter("to");
        String idValue = deepLinkUri.getQueryParameter("id");

        // Without a to parameter the path is used: one segment is the page name, and two or more
        // give the id first and the name second, so /42/contacts yields id 42 and name contacts;
        // in that case any id query parameter is overwritten.
        if (refName == null) {
            List<String> pathSegments = deepLinkUri.getPathSegments();
            if (pathSegments.size() == 1) {
                refName = pathSegments.get(0);
            } else if (pathSegments.size() > 1) {
                idValue = pathSegments.get(0);
                refName = pathSegments.get(1);
            } else {
                // no path given or not formatted correctly
                return deepLinkIntent;
            }
        } else if (refName.contains("/")) {
            // Only the part before the first slash is kept, with spaces around the slash trimmed,
            // so to=apps / more gives apps.
            String[] splitVals = refName.split("\\s*/\\s*");
            refName = splitVals[0];
        }

        MenuItemType.ITEM_TYPE itemType = null;
        // -1 marks a missing or non-numeric id, which blocks the intent below unless the page is
        // SETTINGS.
        long assetId = -1;

        // convert value to long if present
        if (idValue != null) {
            try {
                assetId = Long.parseLong(idValue);
            } catch (NumberFormatException nfe) {
                // this value cannot be used as an asset id
            }
        }

        Analytics analytics = null;
        // Analytics come only from a context that is a Dialogs instance; any other context tracks
        // nothing.
        if (context instanceof Dialogs) {
            Dialogs dialogs = (Dialogs) context;
            analytics = dialogs.analytics;
        }
        // find the item
        if ("signin".equals(refName)) {
            if(analytics != null){
                analytics.trackDeepLink("Sign In");
            }
        } else {
            itemType = IntentFactory.getItemType(refName);
            if (analytics != null){
                // Names that map to no item type, or to one without a case below, are tracked as
                // Invalid.
                String analyticsPageName = "Invalid";
                if (itemType != null) {
                    switch (itemType) {
                        case ACTIVITY:
                            analyticsPageName = "Activity";
                            break;
                        case PHONE_LOCK:
                            analyticsPageName = "Locks";
                            break;
                        case CONTACTS:
                            analyticsPageName = "Contacts";
                            break;
                        case APPS:
                            analyticsPageName = "Apps";
                            break;
                        case ACTIVATE:
                            analyticsPageName = "Sparkle (Activate)";
                            break;
                        case REINSTALL:
                            analyticsPageName = "Sparkle (Reinstall)";
                            break;
                        case CONTROLS:
                            analyticsPageName = "Controls";
                            break;
                        case SETTINGS:
                            analyticsPageName = "Settings";
                            break;

                    }
                }

                analytics.trackDeepLink(analyticsPageName);
            }
        }

        if (itemType != null && (assetId > -1 || itemType.ordinal() == MenuItemType.ITEM_TYPE.SETTINGS.ordinal())) {
            Intent navigationIntent = IntentFactory.createNavigationIntent(assetId);
            deepLinkIntent = IntentFactory.putItemType(navigationIntent, itemType);
        }

        return deepLinkIntent;
    }
}
