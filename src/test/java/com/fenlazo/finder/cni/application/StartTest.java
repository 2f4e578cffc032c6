/*
 * Checks what the application's onCreate leaves in place under Robolectric. The running
 * application must be the shared FenlaZoApplication instance, and its component must be built and
 * hand out the same DataStore as the static getter. Conf must also be loaded, and the stored app
 * version must be set.
 */
package com.fenlazo.finder.cni.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.java.Conf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void onCreateBuildsTheGraphLoadsConfAndKeepsTheVersion() {
        CNIApplication app = (CNIApplication) RuntimeEnvironment.getApplication();
        assertSame(app, FenlaZoApplication.instance);
        assertNotNull(app.component);
        assertSame(app.component.getDataStore(), CNIApplication.getDataStore());
        assertEquals("INFO", Conf.getString("log.level"));
        // The version is compared as the string DataStore returns, not as a number.
        assertEquals("3050200", CNIApplication.getDataStore().getAppVersion());
    }
}
