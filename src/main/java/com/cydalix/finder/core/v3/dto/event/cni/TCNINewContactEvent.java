/*
 * Holds only what TAssetEvent holds; its class is what sets it apart.
 */
package com.cydalix.finder.core.v3.dto.event.cni;

import com.cydalix.finder.core.v3.dto.event.TAssetEvent;

/**
 * A new contact appeared on the asset.
 */
public class TCNINewContactEvent extends TAssetEvent {

    public TCNINewContactEvent() {
    }
}
