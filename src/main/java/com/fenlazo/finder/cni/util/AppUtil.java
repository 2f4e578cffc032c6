/*
 * Converts platform app records into ChildApp objects keyed by id, and returns sorted copies of
 * ChildApp collections. mapAppsById drops records whose name is null or blank and copies the
 * remaining fields. sortByUsage and sortByName copy their input into a new list before sorting, so
 * the given collection keeps its order.
 */
package com.fenlazo.finder.cni.util;

import com.fenlazo.finder.android.common.model.AppBase;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.cni.model.ChildApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppUtil {

     public static Map<Long, ChildApp> mapAppsById(List<AppBase> apps) {
        // A LinkedHashMap keeps entries in input order; a repeated id replaces the earlier
        // ChildApp but keeps its first position.
        Map<Long, ChildApp> appsMap = new LinkedHashMap<>();
        for (AppBase app : apps) {
            // skip entries with a null or empty name
            if (app.getApplicationName() == null || app.getApplicationName().trim().equals("")) {
                continue;
            }

            ChildApp childApp = new ChildApp();
            childApp.setName(app.getApplicationName());
            childApp.setId(app.getId());            
            childApp.setInstallDate(app.dateInstalled);
            childApp.setPackageName(app.platformUniqueId);
            childApp.setPlatform(app.platform == null ? null : app.platform.toString());			
            // Any trust state other than REGULAR, including null, sets the any-time flag to true.
            childApp.setAnyTimeApp(app.getTrustState() != TrustState.REGULAR);
            childApp.setUsageInSeconds(app.getUsageInSeconds());
            childApp.setUsageByDay(app.getUsageByDay());
            appsMap.put(childApp.getId(), childApp);
        }
        return appsMap;
    }

    public static List<ChildApp> sortByUsage(Collection<ChildApp> apps) {
        List<ChildApp> appsList = new ArrayList<>(apps);
        Collections.sort(appsList, new Comparator<ChildApp>() {
            @Override
            public int compare(ChildApp o1, ChildApp o2) {                
                // Comparing o2 to o1 gives descending usage, so apps with 30 and 120 seconds come
                // out as 120, then 30; Collections.sort is stable, so equal usage keeps input
                // order.
                return Long.valueOf(o2.getUsageInSeconds()).compareTo(o1.getUsageInSeconds());
            }
        });
        return appsList;
    }

    public static List<ChildApp> sortByName(Collection<ChildApp> apps) {
        List<ChildApp> appsList = new ArrayList<>(apps);
        Collections.sort(appsList, new Comparator<ChildApp>() {
            @Override
            public int compare(ChildApp o1, ChildApp o2) {
                // Lower-casing both names makes the order ignore case, so "beta" sorts before
                // "Zeta" even though uppercase letters compare lower than lowercase ones.
                return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
            }
        });
        return appsList;
    }
}
