package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Point;

@RunWith(RobolectricTestRunner.class)
public class AddPlaceTest {

    @Test
    public void aNamedPlaceAtTheMapCenterShowsTheErrorOfTheFailedSave() throws Exception {
        TestScreens.signIn();
        Intent intent = IntentFactory.createIntent(RuntimeEnvironment.getApplication(), AddPlace.class, TestScreens.SAM);
        intent.putExtra("EXTRA_MAP_CENTER", new Point(-122.08, 37.42));
        Activity screen = TestScreens.open(intent);
        TestScreens.settle(300);

        assertFalse(screen.findViewById(R.id.save).isEnabled());

        ((TextView) screen.findViewById(R.id.name)).setText("School");
        assertTrue(screen.findViewById(R.id.save).isEnabled());
        screen.findViewById(R.id.save).performClick();
        TestScreens.settle(300);

        LocationScreens.assertShowsFailedCallError(screen);
        assertFalse(screen.isFinishing());
    }
}
