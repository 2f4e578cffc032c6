/*
 * Declares only a no-argument constructor; all of its data comes from TAssetEvent.
 */
package com.cydalix.finder.core.v3.dto.event.dwd;

import com.cydalix.finder.core.v3.dto.event.TAssetEvent;

/**
 * The driver overrode the driving mode.
 */
public class TDWDOverrideEvent extends TAssetEvent {

    public TDWDOverrideEvent() {
    }
}
