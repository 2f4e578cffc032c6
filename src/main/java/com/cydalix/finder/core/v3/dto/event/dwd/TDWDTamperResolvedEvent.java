/*
 * Empty TAssetEvent subclass; like TDWDTamperEvent it carries no extra fields.
 */
package com.cydalix.finder.core.v3.dto.event.dwd;

import com.cydalix.finder.core.v3.dto.event.TAssetEvent;

/**
 * A tamper of the driving client was resolved.
 */
public class TDWDTamperResolvedEvent extends TAssetEvent {

    public TDWDTamperResolvedEvent() {
    }
}
