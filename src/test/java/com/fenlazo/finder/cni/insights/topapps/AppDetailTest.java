package com.fenlazo.finder.cni.insights.topapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.App;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.model.ChildApp;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {

    @Test
    public void showsTheAppsWeekAndLinksToItsStorePage() throws Exception {
        TestScreens.signIn();
        ChildApp chat = null;
        for (App app : FinderApi.getConnection().getAppList(TestScreens.SAM)) {
            if (app.getId() == 2021) {
                chat = new ChildApp(app);
            }
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Activity activity = TestScreens.open(AppDetail.createIntent(from, chat, TestScreens.SAM));
        TestScreens.settle(800);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.appname_activity, "Chat"),
                ((TextView) activity.findViewById(R.id.usage_title)).getText().toString());
        ListView days = (ListView) activity.findViewById(R.id.usage_list);
        assertEquals(7, days.getAdapter().getCount());
        assertEquals(FormatUtil.getDayName(1),
                ((TextView) days.getChildAt(1).findViewById(R.id.day_name)).getText().toString());

        activity.findViewById(R.id.pkg_link).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Nothing here handles market links, so the chooser is offered.
        Intent view = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.example.chat", view.getDataString());
    }

    @Test
    public void theAppsWeekStartsWithTheUseTheServerReportsForToday() throws Exception {
        TestScreens.signIn();
        Activity apps = TestScreens.open(IntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                TestScreens.SAM, MenuItemType.ITEM_TYPE.APPS));
        TestScreens.settle(1000);
        ListView list = (ListView) apps.findViewById(R.id.top_apps_list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Activity chat = TestScreens.open(shadowOf(apps).getNextStartedActivity());
        TestScreens.settle(800);

        // Chat was used 15 minutes today.
        ListView days = (ListView) chat.findViewById(R.id.usage_list);
        assertEquals("15m", ((TextView) days.getChildAt(0).findViewById(R.id.app_usage)).getText().toString());
    }
}
