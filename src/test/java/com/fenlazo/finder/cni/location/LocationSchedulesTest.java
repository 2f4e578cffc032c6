package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationSchedulesTest {

    @Test
    public void theListShowsTheErrorOfTheFailedReadAndAddOpensANewSchedule() throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), LocationSchedules.class, TestScreens.SAM));
        TestScreens.settle(300);
        LocationScreens.assertShowsFailedCallError(screen);
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.add).performClick();
        Intent next = TestScreens.waitForNextActivity(screen);

        assertEquals(LocationScheduleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestScreens.SAM, IntentFactory.getAssetId(next));
    }
}
