package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationScheduleActivityTest {

    @Test
    public void aNewScheduleTakesItsDaysAndTextAndSavingShowsTheErrorOfTheFailedCall() throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), LocationScheduleActivity.class, TestScreens.SAM));

        screen.findViewById(R.id.days).performClick();
        CustomAlertDialog days = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // Every day is checked: uncheck Saturday and Sunday.
        days.recyclerView.measure(0, 0);
        days.recyclerView.layout(0, 0, 480, 2000);
        days.recyclerView.findViewHolderForAdapterPosition(5).itemView.performClick();
        days.recyclerView.findViewHolderForAdapterPosition(6).itemView.performClick();
        days.positiveButton.performClick();
        assertEquals("Mon - Fri", ((TextView) screen.findViewById(R.id.days)).getText().toString());

        screen.findViewById(R.id.toggle_text).performClick();
        assertTrue(screen.findViewById(R.id.toggle_text).isSelected());

        screen.findViewById(R.id.done).performClick();
        TestScreens.settle(300);

        LocationScreens.assertShowsFailedCallError(screen);
        assertFalse(screen.isFinishing());
    }
}
