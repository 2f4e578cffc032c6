/*
 * Adds nothing to TAssetEvent, so the event type alone carries its meaning.
 */
package com.cydalix.finder.core.v3.dto.event.cni;

import com.cydalix.finder.core.v3.dto.event.TAssetEvent;

/**
 * The child overrode a lock on the asset.
 */
public class TCNILockOverrideEvent extends TAssetEvent {

    public TCNILockOverrideEvent() {
    }
}
