/*
 * Fetches a child's app list in the background and wraps each App as a ChildApp keyed by its id.
 * onResponse stores the map in the child's cached profile, then passes it to the callback. The
 * profile lookup happens after the request, so the stored apps replace whatever the profile held
 * at that moment.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.model.App;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.model.ChildApp;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the apps on a child's phone, with their usage.
 */
public class AppListManager {

    /** Delivers the child's apps by id and stores them in the child's profile. */
    class LoadAppsApiTask extends ApiTask<Void, Void, Map<Long, ChildApp>> {

        private final long childId;

        LoadAppsApiTask(Callback<Map<Long, ChildApp>> callback, long childId) {
            super(callback);
            this.childId = childId;
        }

        @Override
        protected final ApiTaskResponse<Map<Long, ChildApp>> performRequest() throws Exception {
            Map<Long, ChildApp> apps = new HashMap<Long, ChildApp>();
            List<App> loaded = FinderApi.getConnection().getAppList(childId);
            // A null list from the server gives an empty map, so the profile and the callback
            // always receive a map.
            if (loaded != null) {
                for (App app : loaded) {
                    ChildApp childApp = new ChildApp(app);
                    // If two apps share an id, only the later one is kept.
                    apps.put(childApp.getId(), childApp);
                }
            }
            return new ApiTaskResponse<Map<Long, ChildApp>>(ResultCode.RESULT_OK, apps);
        }

        @Override
        protected final void onResponse(ApiTaskResponse<Map<Long, ChildApp>> response) {
            // A child with no cached profile is skipped; the callback still gets the apps.
            ChildProfile profile = ChildStateController.getChildProfile(FenlaZoApplication.getContext(), childId);
            if (profile != null) {
                profile.setApps(response.data);
            }
            // Passes the bare map instead of the response wrapper; with a null callback the apps
            // are only stored.
            if (callback != null) {
                callback.onSuccess(response.data);
            }
        }
    }

    /**
     * Starts loading the child's apps by id. The list always comes from the server; refresh is
     * what the caller asks for (a fresh copy), as no app list is kept between loads.
     */
    public void loadApps(long childId, boolean refresh, Callback<Map<Long, ChildApp>> callback) {
        new LoadAppsApiTask(callback, childId).start();
    }
}
