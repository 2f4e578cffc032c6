/*
 * Checks that AdditionalParent opens without a sign-in step before it and does not finish itself
 * during start-up.
 */
package com.fenlazo.finder.cni.firstrunauth;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.fenlazo.finder.cni.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdditionalParentTest {

    @Test
    public void opens() throws Exception {
        Activity screen = TestScreens.open(new Intent(RuntimeEnvironment.getApplication(), AdditionalParent.class));

        // isFinishing stays false only if nothing run while the activity started called finish.
        assertFalse(screen.isFinishing());
    }
}
