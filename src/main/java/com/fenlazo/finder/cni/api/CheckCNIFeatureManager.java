/*
 * One request asks the server to enable CNI for a list of asset ids, then reads each line's state
 * from the cached child profiles and hands the list to the callback. The manager keeps the most
 * recent task in a field for cancel. A new request overwrites that field, so cancel reaches only
 * the newest task.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.ChildState;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the CNI feature for a family's lines.
 */
public class CheckCNIFeatureManager {

    private RequestFeatureApiTask task;

    class RequestFeatureApiTask extends ApiTask<Void, Void, List<ChildState>> {

        private final List<Long> assetIds;

        RequestFeatureApiTask(Callback<List<ChildState>> callback, List<Long> assetIds) {
            super(callback);
            this.assetIds = assetIds;
        }

        @Override
        protected final ApiTaskResponse<List<ChildState>> performRequest() throws Exception {
            FinderApi.getConnection().requestAssetFeatures(assetIds, FeatureType.CNI);
            // The states come from the local profiles, not from the feature request's reply, so
            // they show what was cached when the request returned.
            List<ChildState> states = new ArrayList<ChildState>();
            for (Long assetId : assetIds) {
                ChildProfile profile = ChildStateController.getChildProfile(FenlaZoApplication.getContext(), assetId);
                // A null entry is kept for an id with no profile, so the list stays aligned with
                // assetIds; for example, ids [5, 9] with only 9 cached give [null, state of 9].
                states.add(profile != null ? profile.getState() : null);
            }
            return new ApiTaskResponse<List<ChildState>>(ResultCode.RESULT_OK, states);
        }

        @Override
        protected final void onResponse(ApiTaskResponse<List<ChildState>> response) {
            if (callback != null) {
                callback.onSuccess(response.data);
            }
        }
    }

    /** Requests CNI for the lines; the callback gets their states, in the same order. */
    public void requestFeature(List<Long> assetIds, Callback<List<ChildState>> callback) {
        task = new RequestFeatureApiTask(callback, assetIds);
        task.start();
    }

    /** Cancels the last request, if any. */
    public void cancel() {
        if (task != null) {
            // Clearing the field makes a second cancel do nothing.
            task.cancel();
            task = null;
        }
    }
}
