/*
 * Follows the path before sign-in, from the landing screen through the four-page welcome carousel
 * to sign-in. The landing activity is built with Robolectric's setup, and its button must start
 * WelcomeCarouselActivity. The carousel is then paged with its next button until the last page
 * swaps next for finish. Finish must start SignInActivity with the sign-up header requested.
 */
package com.fenlazo.finder.cni.preauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetStartedActivityTest {

    @Test
    public void getStartedLeadsThroughTheCarouselToSignIn() throws Exception {
        // setup takes the activity through create, start, resume and visible, so its views can be
        // clicked.
        GetStartedActivity landing = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        landing.findViewById(R.id.get_started).performClick();
        Intent carouselIntent = TestScreens.waitForNextActivity(landing);
        assertEquals(WelcomeCarouselActivity.class.getName(), carouselIntent.getComponent().getClassName());

        WelcomeCarouselActivity carousel = (WelcomeCarouselActivity) TestScreens.open(carouselIntent);
        ViewPager pager = carousel.findViewById(R.id.view_pager);
        // The pager must hold exactly four pages, the count the loop below walks.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("See who your kids call and text",
                ((TextView) pager.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // For pages 1 to 3, each click on next must move exactly one page, checked after pending
        // work has run.
        for (int page = 1; page < 4; page++) {
            carousel.findViewById(R.id.next).performClick();
            TestScreens.settle(0);
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page, finish replaces next.
        assertEquals(View.VISIBLE, carousel.findViewById(R.id.finish).getVisibility());
        assertEquals(View.GONE, carousel.findViewById(R.id.next).getVisibility());
        carousel.findViewById(R.id.finish).performClick();
        Intent signIn = TestScreens.waitForNextActivity(carousel);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The default is false, so the extra must be present and set to true.
        assertTrue(signIn.getBooleanExtra("EXTRA_SHOW_SIGN_UP_HEADER", false));
    }
}
