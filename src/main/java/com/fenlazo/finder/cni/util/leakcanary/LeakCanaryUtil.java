/*
 * Gives callers a RefWatcher by installing LeakCanary on the shared application instance each time
 * getRefWatcher is called.
 */
package com.fenlazo.finder.cni.util.leakcanary;

import com.fenlazo.util.android.FenlaZoApplication;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakCanaryUtil implements LeakCanaryHelper {
    public static RefWatcher getRefWatcher() {
        return LeakCanary.install(FenlaZoApplication.instance);
    }
}
