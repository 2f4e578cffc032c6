/*
 * Runs a child's limit calls in background tasks. A single task saves an optional limit and then
 * rereads every limit type, so loading and saving share one path. A separate bulk task sends one
 * limit per child. Only the last save is remembered in saveTask, which isSaving checks; loads are
 * not tracked.
 */
package com.fenlazo.finder.cni.api;

import android.os.AsyncTask;

import com.fenlazo.finder.android.common.model.Limit;
import com.fenlazo.finder.android.common.model.LimitBase;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Loads and saves a child's usage limits (purchase, texts, calls, data). Limits passed in are
 * Limit instances.
 */
public class LimitsManager {

    /**
     * Replaced by each saveLimit call, so an earlier save that is still running is no longer seen
     * by isSaving.
     */
    private LimitsApiTask saveTask;

    /** Saves the limit, if any, then delivers all of the child's limits. */
    public class LimitsApiTask extends ApiTask<Void, Void, List<LimitBase>> {

        private final long assetId;
        private final LimitBase limit;

        LimitsApiTask(Callback<ApiTaskResponse<List<LimitBase>>> callback, long assetId, LimitBase limit) {
            super(callback);
            this.assetId = assetId;
            this.limit = limit;
        }

        @Override
        protected final ApiTaskResponse<List<LimitBase>> performRequest() throws Exception {
            // A null limit means load only. The save runs first so the list that follows already
            // includes it; if the save throws, no load is done.
            if (limit != null) {
                FinderApi.getConnection().setLimit(assetId, (Limit) limit);
            }
            // Asks for every LimitType and copies the result into a new ArrayList.
            List<LimitBase> limits = new ArrayList<LimitBase>(
                    FinderApi.getConnection().getLimits(assetId, Arrays.asList(LimitType.values())));
            return new ApiTaskResponse<List<LimitBase>>(ResultCode.RESULT_OK, limits);
        }
    }

    /** Saves one limit per child, keyed by asset id. */
    public class SetBulkLimitsApiTask extends ApiTask<Void, Void, Void> {

        private final Map<Long, LimitBase> limits;

        SetBulkLimitsApiTask(Callback<ApiTaskResponse<Void>> callback, Map<Long, LimitBase> limits) {
            super(callback);
            this.limits = limits;
        }

        @Override
        protected final ApiTaskResponse<Void> performRequest() throws Exception {
            // Calls run one by one in the map's iteration order. An exception on one entry ends
            // the loop, so the entries after it are not sent.
            for (Map.Entry<Long, LimitBase> entry : limits.entrySet()) {
                FinderApi.getConnection().setLimit(entry.getKey(), (Limit) entry.getValue());
            }
            return new ApiTaskResponse<Void>(ResultCode.RESULT_OK, null);
        }
    }

    /** Starts loading the child's limits. */
    public void loadLimits(long assetId, Callback<ApiTaskResponse<List<LimitBase>>> callback) {
        new LimitsApiTask(callback, assetId, null).start();
    }

    /** Starts saving the limit; the response holds the child's limits afterwards. */
    public void saveLimit(long assetId, LimitBase limit, Callback<ApiTaskResponse<List<LimitBase>>> callback) {
        saveTask = new LimitsApiTask(callback, assetId, limit);
        saveTask.start();
    }

    /** True while the last saveLimit of this manager is still running. */
    public boolean isSaving() {
        // A task that has finished or was cancelled counts as not saving, and so does a manager
        // that has never saved.
        return saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED && !saveTask.isCancelled();
    }

    /** The task saving all the limits, unstarted. */
    public SetBulkLimitsApiTask setBulkLimits(Map<Long, LimitBase> limits, Callback<ApiTaskResponse<Void>> callback) {
        // Nothing is sent here; the caller must start the returned task.
        return new SetBulkLimitsApiTask(callback, limits);
    }
}
