/*
 * Holds one HashStatus for each of seven kinds of child data. Every field starts as UNKNOWN unless
 * a shared starting status is passed in. Each setter, and the array factory, converts a
 * HashedDataStatus with HashStatus.createFrom before storing it.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.api.json.HashedDataStatus;

public class ChildHashStatusSet {

    public HashStatus hasAssetImageInfo;

    public HashStatus hasNextLockStatusChange;

    public HashStatus hasActivityWindowsForAsset;

    public HashStatus isLockOverrideAllowed;

    public HashStatus hasContacts;

    public HashStatus hasApplications;

    public HashStatus hasLimits;

    public ChildHashStatusSet(HashStatus status) {
        this.hasAssetImageInfo = status;
        this.hasNextLockStatusChange = status;
        this.hasActivityWindowsForAsset = status;
        this.isLockOverrideAllowed = status;
        this.hasContacts = status;
        this.hasApplications = status;
        this.hasLimits = status;
    }

    public ChildHashStatusSet() {
        this(HashStatus.UNKNOWN);
    }

    /**
     * Each single-field setter overwrites one status and leaves the rest untouched, so it can also
     * fill a field the array factory does not reach, such as hasLimits.
     */
    public void hasAssetImageInfo(HashedDataStatus status) {
        this.hasAssetImageInfo = HashStatus.createFrom(status);
    }

    public void hasNextLockStatusChange(HashedDataStatus status) {
        this.hasNextLockStatusChange = HashStatus.createFrom(status);
    }

    public void hasActivityWindowsForAsset(HashedDataStatus status) {
        this.hasActivityWindowsForAsset = HashStatus.createFrom(status);
    }

    public void isLockOverrideAllowed(HashedDataStatus status) {
        this.isLockOverrideAllowed = HashStatus.createFrom(status);
    }

    public void hasContacts(HashedDataStatus status) {
        this.hasContacts = HashStatus.createFrom(status);
    }

    public void hasApplications(HashedDataStatus status) {
        this.hasApplications = HashStatus.createFrom(status);
    }

    public void hasLimits(HashedDataStatus status) {
        this.hasLimits = HashStatus.createFrom(status);
    }

    /**
     * Array positions do not follow field order: index 0 is image info, 1 activity windows, 2
     * contacts, 3 applications, 4 next lock status change and 5 lock override. A 4-element array
     * fills only the first four and leaves the other three UNKNOWN. hasLimits is never filled from
     * an array and stays UNKNOWN. A null array yields an all-UNKNOWN set. Any other length,
     * including 0, throws UnsupportedOperationException.
     */
    public static ChildHashStatusSet createFrom(HashedDataStatus[] statuses) {
        ChildHashStatusSet newHashStatusSet = new ChildHashStatusSet();
        if (statuses != null) {
            if (statuses.length == 6) {
                newHashStatusSet.hasAssetImageInfo = HashStatus.createFrom(statuses[0]);
                newHashStatusSet.hasActivityWindowsForAsset = HashStatus.createFrom(statuses[1]);
                newHashStatusSet.hasContacts = HashStatus.createFrom(statuses[2]);
                newHashStatusSet.hasApplications = HashStatus.createFrom(statuses[3]);
                newHashStatusSet.hasNextLockStatusChange = HashStatus.createFrom(statuses[4]);
                newHashStatusSet.isLockOverrideAllowed = HashStatus.createFrom(statuses[5]);
            } else if (statuses.length == 4) {
                newHashStatusSet.hasAssetImageInfo = HashStatus.createFrom(statuses[0]);
                newHashStatusSet.hasActivityWindowsForAsset = HashStatus.createFrom(statuses[1]);
                newHashStatusSet.hasContacts = HashStatus.createFrom(statuses[2]);
                newHashStatusSet.hasApplications = HashStatus.createFrom(statuses[3]);
            } else {
                throw new UnsupportedOperationException("invalid Hashes length");
            }

        }
        return newHashStatusSet;
    }

}
