/*
 * Adds nothing to TAssetEvent, so only its class tells this event apart from the others.
 */
package com.cydalix.finder.core.v3.dto.event.cni;

import com.cydalix.finder.core.v3.dto.event.TAssetEvent;

/**
 * The asset's companion client lost or regained its connection.
 */
public class TCNIConnectivityEvent extends TAssetEvent {

    public TCNIConnectivityEvent() {
    }
}
