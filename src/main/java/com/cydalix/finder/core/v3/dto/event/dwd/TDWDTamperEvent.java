/*
 * No fields of its own; everything it holds is inherited from TAssetEvent.
 */
package com.cydalix.finder.core.v3.dto.event.dwd;

import com.cydalix.finder.core.v3.dto.event.TAssetEvent;

/**
 * The driving client was tampered with.
 */
public class TDWDTamperEvent extends TAssetEvent {

    public TDWDTamperEvent() {
    }
}
