/*
 * Immutable value of one stored push record. The constructor rejects only a negative type. Ids and
 * time are stored as given, so -1 placeholders in them pass through unchanged.
 */
package com.fenlazo.finder.cni.push;

/**
 * A push message kept until it is handled: its type, the admin and child line it is about, and
 * when it arrived (ms).
 */
public class PushInfo {

    public final int type;

    public final long adminId;

    public final long assetId;

    public final long timeMs;

    /**
     * @throws IllegalArgumentException for a negative type; stored records use -1 for a missing
     *     value
     */
    public PushInfo(int type, long adminId, long assetId, long timeMs) {
        if (type < 0) {
            throw new IllegalArgumentException("invalid push type " + type);
        }
        // The fields are final and set once here, so a record never changes after construction.
        this.type = type;
        this.adminId = adminId;
        this.assetId = assetId;
        this.timeMs = timeMs;
    }
}
