package com.fenlazo.sidenav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.preauth.WelcomeCarouselActivity;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.sidenav.widget.MenuChildLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        TestScreens.signIn();
    }

    /** The item of a line's entry in the side menu. */
    private static View menuItem(MenuActivity page, String lineName, String itemName) {
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.inner_menu_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof MenuChildLayout && TestScreens.text(child).startsWith(lineName + "\n")) {
                ViewGroup line = (ViewGroup) child;
                for (int j = 0; j < line.getChildCount(); j++) {
                    if (TestScreens.text(line.getChildAt(j)).equals(itemName + "\n")) {
                        return line.getChildAt(j);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void choosingAnotherLineInTheMenuSwitchesTheScreenToIt() throws Exception {
        MenuActivity riley = TestScreens.openLine(TestScreens.RILEY);
        assertEquals("Riley", ((TextView) riley.findViewById(R.id.upper_subtext)).getText().toString());

        riley.findViewById(R.id.left_image).performClick();
        TestScreens.animate(riley, 1000);
        View samsActivity = menuItem(riley, "Sam", "Activity");
        assertNotNull(samsActivity);
        samsActivity.performClick();
        TestScreens.animate(riley, 1000);
        Intent next = TestScreens.waitForNextActivity(riley);
        assertEquals(TestScreens.SAM, IntentFactory.getAssetId(next));

        MenuActivity sam = (MenuActivity) TestScreens.open(next);
        TestScreens.settle(300);
        assertEquals("Sam", ((TextView) sam.findViewById(R.id.upper_subtext)).getText().toString());
    }

    @Test
    public void signingOutEndsTheSessionAndLeavesTheMainScreen() throws Exception {
        MenuActivity sam = TestScreens.openLine(TestScreens.SAM);
        sam.findViewById(R.id.left_image).performClick();
        TestScreens.animate(sam, 1000);
        sam.findViewById(R.id.menu_settings).performClick();
        TestScreens.animate(sam, 1000);
        MenuActivity settings = (MenuActivity) TestScreens.open(TestScreens.waitForNextActivity(sam));
        TestScreens.settle(300);
        settings.findViewById(R.id.logout).performClick();
        Intent next = TestScreens.waitForNextActivity(settings);

        // With the carousel experiment at its default, sign-in is reached through the carousel.
        assertEquals(WelcomeCarouselActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(FinderApi.getInstance().isSuccessfullyLoggedIn());
    }
}
