/*
 * Sends an install-referrer broadcast and checks that the app's receiver passes it on. The result
 * must be exactly two log entries under the GoogleAnalytics tag: a campaign hit, then a view hit,
 * both carrying the whole referrer string.
 */
package com.fenlazo.util.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReferrerCatcherTest {

    /**
     * Sends the store's install-referrer broadcast through the system, which hands it to the
     * receiver the manifest registers for it.
     */
    @Test
    public void theInstallReferrerIsHandedOnAndTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store&utm_campaign=family");
        app.sendBroadcast(referrer);
        // The broadcast is delivered on the main looper, so the looper is idled before the log is
        // read; otherwise the receiver has not run yet.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> hits = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            hits.add(item.msg);
        }
        // Exactly two hits, in this order. The view hit is matched only by its ending, since the
        // test leaves its start open.
        assertEquals(2, hits.size());
        assertEquals("campaign utm_source=store&utm_campaign=family", hits.get(0));
        assertTrue(hits.get(1).endsWith(": view utm_source=store&utm_campaign=family"));
    }
}
