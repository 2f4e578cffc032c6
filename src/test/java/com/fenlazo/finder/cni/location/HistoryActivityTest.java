package com.fenlazo.finder.cni.location;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void theHistoryShowsTheErrorOfTheFailedRead() throws Exception {
        TestScreens.signIn();
        Activity screen = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(), HistoryActivity.class, TestScreens.SAM));
        TestScreens.settle(300);

        assertEquals(0, ((ListView) screen.findViewById(R.id.history_list)).getCount());
        LocationScreens.assertShowsFailedCallError(screen);
    }
}
