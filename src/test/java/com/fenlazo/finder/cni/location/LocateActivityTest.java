package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocateActivityTest {

    @Test
    public void locatingShowsTheLineAndTheErrorOfTheFailedLocate() throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), LocateActivity.class, TestScreens.SAM));
        TestScreens.settle(300);

        assertTrue(TestScreens.text(screen.findViewById(R.id.title_bar_id)).contains("Sam"));
        assertEquals("HESSIAN_RUNTIME_EXCEPTION", ((TextView) screen.findViewById(R.id.locationDescription)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relocate).getVisibility());
        LocationScreens.assertShowsFailedCallError(screen);
    }
}
