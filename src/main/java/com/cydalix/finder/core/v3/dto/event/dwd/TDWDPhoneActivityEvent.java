/*
 * Adds no state to TAssetEvent; the subclass itself identifies the event kind.
 */
package com.cydalix.finder.core.v3.dto.event.dwd;

import com.cydalix.finder.core.v3.dto.event.TAssetEvent;

/**
 * Phone activity while driving.
 */
public class TDWDPhoneActivityEvent extends TAssetEvent {

    public TDWDPhoneActivityEvent() {
    }
}
