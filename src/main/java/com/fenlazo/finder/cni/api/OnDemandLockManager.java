/*
 * Builds background tasks that lock a child's phone now or release such a lock. The sign of
 * durationMs decides which server call a task makes, and both factory methods hand back the task
 * unstarted.
 */
package com.fenlazo.finder.cni.api;

import com.fenlazo.finder.android.common.model.LockStatusChangeBase;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

/**
 * Locks a child's phone now for a while, or ends such a lock.
 */
public class OnDemandLockManager {

    /** Locks for durationMs, or unlocks when durationMs is negative; delivers the new lock status. */
    public class OnDemandLockApiTask extends ApiTask<Void, Void, LockStatusChangeBase> {

        private final long childId;
        private final long durationMs;

        OnDemandLockApiTask(Callback<ApiTaskResponse<LockStatusChangeBase>> callback, long childId, long durationMs) {
            super(callback);
            this.childId = childId;
            this.durationMs = durationMs;
        }

        @Override
        protected final ApiTaskResponse<LockStatusChangeBase> performRequest() throws Exception {
            // Any negative duration unlocks, so lock(callback, id, -5000) also unlocks. Zero is
            // not negative and goes to addOnDemandLock.
            LockStatusChangeBase change = durationMs < 0
                    ? FinderApi.getConnection().onDemandUnlock(childId)
                    : FinderApi.getConnection().addOnDemandLock(childId, durationMs);
            return new ApiTaskResponse<LockStatusChangeBase>(ResultCode.RESULT_OK, change);
        }
    }

    /** The task locking the phone for durationMs from now, unstarted. */
    public OnDemandLockApiTask lock(Callback<ApiTaskResponse<LockStatusChangeBase>> callback, long childId,
            long durationMs) {
        return new OnDemandLockApiTask(callback, childId, durationMs);
    }

    /** The task ending the lock, unstarted. */
    public OnDemandLockApiTask unlock(Callback<ApiTaskResponse<LockStatusChangeBase>> callback, long childId) {
        // -1 only selects the unlock branch; its size does not matter.
        return new OnDemandLockApiTask(callback, childId, -1);
    }
}
