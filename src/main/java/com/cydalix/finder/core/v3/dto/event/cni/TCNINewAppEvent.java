/*
 * Carries the installed app as a TApplication on top of the TAssetEvent fields; app stays null
 * until setApp is called.
 */
package com.cydalix.finder.core.v3.dto.event.cni;

import com.cydalix.finder.core.v3.dto.TApplication;
import com.cydalix.finder.core.v3.dto.event.TAssetEvent;

/**
 * An app was installed on the asset.
 */
public class TCNINewAppEvent extends TAssetEvent {

    private TApplication app;

    public TCNINewAppEvent() {
    }

    public TApplication getApp() {
        return app;
    }

    public void setApp(TApplication app) {
        this.app = app;
    }
}
