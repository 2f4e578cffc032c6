package com.fenlazo.finder.cni.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.java.Conf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FenlaZoApplication.class)
public class StartTest {

    @Test
    public void onCreateLoadsConfFromTheAssets() {
        assertSame(RuntimeEnvironment.getApplication(), FenlaZoApplication.instance);
        assertEquals("INFO", Conf.getString("log.level"));
        assertEquals(true, Conf.getBooleanOrDefault("enable.crash.reporting", false));
    }
}
