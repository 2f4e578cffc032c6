/*
 * Builds lock states from server data and keeps a static map from asset id to mock lock state,
 * which the mock methods read and write under the class lock. Entries expire lazily, only when
 * getMockLockStatus finds their end reached.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TLockStatusChange;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The lock state the connection returns. The static part is the mock lock state behind the mock
 * connection, one per asset; an asset with none is unlocked.
 */
public class LockStatusChange extends LockStatusChangeBase {

    private static final Map<Long, LockStatusChange> mocks = new HashMap<Long, LockStatusChange>();

    public LockStatusChange(LockStatus currentStatus, Date currentStatusEndTime, Date nextLockTime, Period period) {
        super(currentStatus, currentStatusEndTime, nextLockTime, period);
    }

    public LockStatusChange(TLockStatusChange change) {
        // No period is passed, so it stays null; a null change throws NullPointerException.
        super(LockStatus.fromV3(change.getCurrentStatus()), change.getCurrentStatusEndTime(),
                change.getNextLockTime(), null);
    }

    // --------------------
    // Mock lock state
    // --------------------

    public static synchronized void clearMocks() {
        mocks.clear();
    }

    /**
     * The asset's mock lock state. A lock whose end has passed reads as unlocked.
     */
    public static synchronized LockStatusChange getMockLockStatus(long assetId) {
        LockStatusChange status = mocks.get(assetId);
        // An end time equal to now already counts as ended, and a null end time never expires; a
        // 60000 ms lock set at time t reads as unlocked from t + 60000 on.
        if (status != null && status.currentStatus == LockStatus.LOCKED && status.currentStatusEndTime != null
                && !status.currentStatusEndTime.after(new Date())) {
            mocks.remove(assetId);
            status = null;
        }
        if (status == null) {
            status = new LockStatusChange(LockStatus.UNLOCKED, null, null, null);
        }
        // The stored instance itself is returned, so setters called on it change the mock state.
        return status;
    }

    /**
     * Locks the asset for durationMillis from now.
     */
    public static synchronized LockStatusChange getMockLockStatusChange(long assetId, long durationMillis) {
        // Replaces any earlier mock for the asset; a duration of zero or less gives an end time
        // that the next read treats as passed.
        LockStatusChange status = new LockStatusChange(LockStatus.LOCKED,
                new Date(System.currentTimeMillis() + durationMillis), null, null);
        mocks.put(assetId, status);
        return status;
    }

    /**
     * Unlocks the asset.
     */
    public static synchronized LockStatusChange getMockUnlockStatusChange(long assetId) {
        mocks.remove(assetId);
        // The returned UNLOCKED state is not stored, and later reads build a fresh one.
        return new LockStatusChange(LockStatus.UNLOCKED, null, null, null);
    }
}
