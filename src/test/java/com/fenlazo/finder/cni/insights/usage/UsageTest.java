/*
 * Opens the SAM line's menu screen and walks the usage pager back day by day, collecting the text
 * of whichever page is on screen at each step. The helper finds the visible page by matching its
 * left edge to the pager's scroll offset. It then scrolls that page's activity list to the last
 * row, so the rows below the graph are built before their text is read. The test passes if, after
 * three steps back, the date label names the day three back and the collected text holds two of
 * the seeded contacts.
 */
package com.fenlazo.finder.cni.insights.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.TestScreens;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.sidenav.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsageTest {

    @Test
    public void theActivityPageShowsTheLinesRecentActivityDayByDay() throws Exception {
        TestScreens.signIn();
        MenuActivity usage = TestScreens.openLine(TestScreens.SAM);
        TestScreens.settle(1000);

        // The seeded events lie in the last three days of the account's time zone: walk back
        // over them, whatever the device's day boundaries are. The pager slides to the day before
        // as its window is drawn.
        StringBuilder shown = new StringBuilder(dayOnScreen(usage));
        // Four pages are read in all: the starting day and three steps back.
        for (int day = 0; day < 3; day++) {
            usage.findViewById(R.id.iv_previous).performClick();
            TestScreens.animate(usage, 1000);
            shown.append(dayOnScreen(usage));
        }
        // The label must match getDayName(3) after exactly three clicks, so each click must move
        // one day.
        assertEquals(FormatUtil.getDayName(3), ((TextView) usage.findViewById(R.id.tv_date)).getText().toString());
        // The joined text is the failure message, so a failing run shows what each page held.
        assertTrue(shown.toString(), shown.indexOf("Alex") >= 0 && shown.indexOf("Dad") >= 0);
    }

    /** The page on screen, its list scrolled to the end: the rows lie below the day's graph. */
    private static String dayOnScreen(Activity usage) {
        ViewGroup pager = (ViewGroup) usage.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only the page whose left edge equals the scroll offset is fully on screen; the
            // neighbours the pager keeps are skipped.
            if (page.getLeft() == pager.getScrollX()) {
                ListView list = (ListView) page.findViewById(R.id.activityList);
                // Selecting the last row makes the list lay out its tail, so rows below the graph
                // exist before their text is collected.
                list.setSelection(list.getCount() - 1);
                TestScreens.animate(usage, 300);
                return TestScreens.text(page);
            }
        }
        // If no page lines up with the scroll, nothing is added to the collected text.
        return "";
    }
}
