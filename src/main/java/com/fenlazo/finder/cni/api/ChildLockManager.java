/*
 * Each lock action is a LockApiTask subclass. The shared onResponse writes the returned
 * LockStatusChange into the cached child profile and tells the callback whether one came back.
 * Each of the three lock classes remembers its newest instance in a static field set by its
 * constructor, which isRunning checks, so that state is per class and shared by every manager.
 * extendLock works out its duration from the profile's current lock end before starting its task.
 */
package com.fenlazo.finder.cni.api;

import android.content.Context;
import android.os.AsyncTask;

import com.fenlazo.finder.android.common.model.LockStatusChange;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.android.api.ResultCodeApiTask;
import com.fenlazo.util.java.Conf;
import com.fenlazo.util.java.TimeUtil;

/**
 * Locks, unlocks and extends the lock of a child's phone for the lock card, and sets whether the
 * child may override locks. Lock callbacks get true when the server returned the new lock status,
 * which is also stored in the child's profile.
 */
public class ChildLockManager {

    /** Shared part of the lock tasks. */
    abstract static class LockApiTask extends ApiTask<Void, Void, LockStatusChange> {

        final long assetId;

        LockApiTask(Callback<Boolean> callback, long assetId) {
            super(callback);
            this.assetId = assetId;
        }

        @Override
        protected final void onResponse(ApiTaskResponse<LockStatusChange> response) {
            // A null change means the server returned no status; the profile is then left alone
            // and the callback gets false rather than an error.
            LockStatusChange change = response.data;
            if (change != null) {
                ChildProfile profile = ChildStateController.getChildProfile(FenlaZoApplication.getContext(), assetId);
                if (profile != null) {
                    profile.setLockStatusChange(change);
                }
            }
            if (callback != null) {
                // Reported through onSuccess either way, so callers tell success from the boolean,
                // not from onError.
                callback.onSuccess(Boolean.valueOf(change != null));
            }
        }

        static boolean running(LockApiTask task) {
            // Only RUNNING counts: a task that is still pending or already finished reports false,
            // as does a cancelled one.
            return task != null && task.getStatus() == AsyncTask.Status.RUNNING && !task.isCancelled();
        }
    }

    /** Locks for DEFAULT_LOCK_DURATION_MS. */
    public static class ChildLockApiTask extends LockApiTask {

        /**
         * The newest task created, in one static slot for all children, so isRunning answers for
         * any child; it is set at construction, so a task built but not yet started already
         * replaces the previous one.
         */
        private static ChildLockApiTask last;

        ChildLockApiTask(Callback<Boolean> callback, long assetId) {
            super(callback, assetId);
            last = this;
        }

        @Override
        protected final ApiTaskResponse<LockStatusChange> performRequest() throws Exception {
            // The duration comes from the DEFAULT_LOCK_DURATION_MS setting, read when the request
            // runs.
            return new ApiTaskResponse<LockStatusChange>(ResultCode.RESULT_OK,
                    FinderApi.getConnection().addOnDemandLock(assetId, Conf.getLong("DEFAULT_LOCK_DURATION_MS")));
        }

        /** True while a lock request is in flight. */
        public static boolean isRunning(Context context) {
            return running(last);
        }
    }

    /** Ends the current lock. */
    public static class ChildUnLockApiTask extends LockApiTask {

        private static ChildUnLockApiTask last;

        ChildUnLockApiTask(Callback<Boolean> callback, long assetId) {
            super(callback, assetId);
            last = this;
        }

        @Override
        protected final ApiTaskResponse<LockStatusChange> performRequest() throws Exception {
            return new ApiTaskResponse<LockStatusChange>(ResultCode.RESULT_OK,
                    FinderApi.getConnection().onDemandUnlock(assetId));
        }

        /** True while an unlock request is in flight. */
        public static boolean isRunning(Context context) {
            return running(last);
        }
    }

    /** Moves the end of the current lock DEFAULT_LOCK_DURATION_MS later. */
    public static class ChildExtendLockApiTask extends LockApiTask {

        private static ChildExtendLockApiTask last;

        /** Lock duration from now: what is left of the current lock plus the default duration. */
        private final long durationMs;

        ChildExtendLockApiTask(Callback<Boolean> callback, long assetId, long durationMs) {
            super(callback, assetId);
            this.durationMs = durationMs;
            last = this;
        }

        @Override
        protected final ApiTaskResponse<LockStatusChange> performRequest() throws Exception {
            return new ApiTaskResponse<LockStatusChange>(ResultCode.RESULT_OK,
                    FinderApi.getConnection().addOnDemandLock(assetId, durationMs));
        }

        /** True while an extend request is in flight. */
        public static boolean isRunning(Context context) {
            return running(last);
        }
    }

    /** Sets whether the child may override locks; the callback gets the result code. */
    public class AllowOverrideApiTask extends ResultCodeApiTask<Void> {

        private final long childId;
        private final boolean allow;

        public AllowOverrideApiTask(Long childId, boolean allow, Callback<ResultCode> callback) {
            super(callback);
            // Unboxed here, so a null childId throws at construction.
            this.childId = childId.longValue();
            this.allow = allow;
        }

        @Override
        protected final ApiTaskResponse<Void> performRequest() throws Exception {
            FinderApi.getConnection().updateChildLockOverride(childId, allow);
            return new ApiTaskResponse<Void>(ResultCode.RESULT_OK, null);
        }
    }

    public void lock(long assetId, Callback<Boolean> callback) {
        new ChildLockApiTask(callback, assetId).start();
    }

    public void unlock(long assetId, Callback<Boolean> callback) {
        new ChildUnLockApiTask(callback, assetId).start();
    }

    /** Extends the lock shown in the child's profile, which must have an end time. */
    public void extendLock(long assetId, Callback<Boolean> callback) {
        // Reads the cached profile; a null profile or lock status throws here, before any request
        // is made.
        ChildProfile profile = ChildStateController.getChildProfile(FenlaZoApplication.getContext(), assetId);
        // Example: the lock ends 10 minutes from now and the default is 30 minutes, so durationMs
        // = 600000 + 1800000 = 2400000 ms, sent as a new lock from now, and the end moves 30
        // minutes later. If the lock has already ended, the leftover is negative and the new lock
        // is shorter than the default.
        long durationMs = profile.getLockStatusChange().getCurrentStatusEndTime().getTime() - TimeUtil.now()
                + Conf.getLong("DEFAULT_LOCK_DURATION_MS");
        new ChildExtendLockApiTask(callback, assetId, durationMs).start();
    }
}
