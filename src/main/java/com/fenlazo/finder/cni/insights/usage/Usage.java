/*
 * Shows a child's usage one day per page in a horizontal pager, with the newest day at the last
 * position. onCreate builds pages with ids 0 and 1 and shows id 0, and pageChangeListener inserts
 * one older page in front whenever position 0 is reached, so page ids grow toward position 0. The
 * day label, arrows and accessibility announcements follow the selected page. The overflow menu
 * opens lock editors or refreshes the current page. Editor results, resume checks and contact sync
 * clear cached data in dataStore and call showSuccess to reset loaded pages.
 */
package com.fenlazo.finder.cni.insights.usage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.contactsync.ContactSyncDelegate;
import com.fenlazo.finder.cni.controls.locks.EditLockActivity;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.pagecontroller.HorizontalPager;
import com.fenlazo.finder.cni.pagecontroller.HorizontalPagerAdapter;
import com.fenlazo.finder.cni.pagecontroller.PageViewHolder;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.Accessibility;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Analytics;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.FormatUtil;
import com.fenlazo.util.android.FenlaZoApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The class is the activity for the Usage page.
 *
 */
public class Usage extends ChildMenuActivity {
    /**
     * The HorizontalPager object which holds the Usage pages for each day.
     */
    private HorizontalPager pager;

    /**
     * The adapter which populates the Usage pages.
     */
    HorizontalPagerAdapter pagerAdapter;

    /**
     * Represents date in calendar change
     */
    private TextView dateText;

    /**
     * The chevron next in header
     */
    private ImageView nextButton;

    /**
     * The chevron previous in header
     */
    private ImageView previousButton;

    /**
     * Highest page id created so far; createPageView overwrites it, and the listener increments it
     * to get the id for the next older page.
     */
    int currentPage;

    boolean refreshing = false;

    /**
     * The title bar
     */
    private TitleBar titleBar2;

    /**
     * Strings for the drop down menu items.
     */
    static String[] menuLabels;

    /**
     * Drawables for the drop down menu items.
     */
    static Drawable[] menuIcons;

    static {
        // Labels and icons are resolved once per process from the application context; indices 0
        // to 2 match the cases in navigationListener.
        Context context = FenlaZoApplication.getContext();
        menuLabels = new String[]{
                context.getString(R.string.edit_school_hours),
                context.getString(R.string.edit_night_hours),
                context.getString(R.string.refresh)
        };
        menuIcons = new Drawable[]{ContextCompat.getDrawable(context, R.drawable.icon_school_hours),
                ContextCompat.getDrawable(context, R.drawable.icon_night_hours),
                ContextCompat.getDrawable(context, R.drawable.refresh)};
    }

    /**
     * Current profile.
     */
    private ChildProfile profile;

    /**
     * Created in onCreate; onRequestPermissionsResult attaches syncListener to it before starting
     * a sync.
     */
    ContactSyncDelegate syncDelegate;

    /** Set once the contact sync has been considered for this screen. */
    boolean contactSyncStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usage_sidenav);
        syncDelegate = new ContactSyncDelegate(this);
        // Get the ChildState
        profile = ChildStateController.getChildProfile(this, itemId);
        // The pager, header and tracking are set up only when finishUnlessFeatureActive returns
        // false.
        if (!finishUnlessFeatureActive(profile)) {
            pager = (HorizontalPager) findViewById(R.id.pager);

            titleBar2 = (TitleBar) findViewById(R.id.title_bar_id);
            titleBar2.setChild(profile);
            titleBar2.setNavigationOptions(menuLabels, menuIcons, navigationListener);
            String text = getResources().getString(R.string.title_bar_overflow_menu);
            titleBar2.setImageDescription(15,
                        text);

            previousButton = (ImageView) findViewById(R.id.iv_previous);
            previousButton.setOnClickListener(clickListener2);

            nextButton = (ImageView) findViewById(R.id.iv_next);
            nextButton.setOnClickListener(clickListener2);
            dateText = (TextView) findViewById(R.id.tv_date);

            // Arrival on the page with day offset 0 is tracked once per creation.
            Trackers.ActivityListTracker tracker = AmplitudeTrackerFactory.getInstance().getActivityListTracker(0);
            tracker.trigger = "arrival";
            tracker.assetId = itemId;
            tracker.track();

            // Page 0 is added, then page 1 is inserted before it, giving adapter order [1, 0];
            // index 1 is selected, so the screen opens on page 0 with the older page to its left.
            List<PageViewHolder> pages = new ArrayList<PageViewHolder>();
            pages.add(createPageView(0));
            pages.add(0, createPageView(1));
            pagerAdapter = new HorizontalPagerAdapter(pages);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentPageIndex(1);
            pager.addOnPageChangeListener(pageChangeListener);

            pagerAdapter.notifyDataSetChanged();

            // Index 1 is the last position, so the header disables the next arrow.
            updateHeader(1);

            dataStore.setGaDayOffset(0);

            Accessibility.announce(dateText.getText().toString(), 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Get the child profile
        profile = ChildStateController.getChildProfile(this, itemId);

        if (!finishUnlessFeatureActive(profile)) {
            titleBar2.setChild(profile);
        }

        // Builds the date for the current page's day offset. If that page had loaded but the store
        // no longer holds data for that date, all of this child's data is dropped and loaded pages
        // are reset.
        UsagePageView pageView = (UsagePageView) pagerAdapter.getPage(pager.getCurrentItem());
        Calendar calendar = FormatUtil.getCalendar();
        calendar.add(Calendar.DATE, -pageView.dayOffset);
        if (pageView.getViewState() != null && pageView.getViewState() != UsagePageView.VIEW_STATE.STATE_UNLOADED &&
            dataStore.getUsageData(itemId, calendar.getTime()) == null) {
            dataStore.removeAssetData(itemId);
            showSuccess();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Also records pageId in currentPage, which the listener increments for the next older page.
     */
    final UsagePageView createPageView(int pageId) {
        currentPage = pageId;
        return new UsagePageView(this, itemId, pageId);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Set by onPageSelected so that only the next scroll-state change acts on the selection.
        boolean pageChanged = false;

        /** Whether a page should be added once scrolling stops. */
        boolean pendingAddPage = false;

        /** String representing the title of the screen on the last page change. */
        String lastAnnouncement = "";

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Each selection is handled at the first scroll-state change after it; only the IDLE
            // state binds the current page's data.
            if (pageChanged) {
                pageChanged = false;

                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: {
                        PageViewHolder viewToUse = pagerAdapter.getPage(pager.getCurrentItem());
                        if (viewToUse != null) {
                            viewToUse.bindData();
                        }
                        break;
                    }
                }
                // Now add an older page in front if the first page was reached
                if (pendingAddPage) {
                    // With pages [2, 1, 0] and currentPage 2, this creates page 3 and inserts it
                    // at position 0, giving [3, 2, 1, 0].
                    currentPage++;
                    UsagePageView view = createPageView(currentPage);

                    pagerAdapter.pages.add(0, view);
                    pagerAdapter.notifyDataSetChanged();
                    pendingAddPage = false;
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            pageChanged = true;

            // Handle the edge case
            if (position == 0) {
                pendingAddPage = true;
            }
            updateHeader(position);

            // The tracker gets the selected page's day offset. The day label is announced only
            // when it differs from the last announcement, so reselecting the same day stays
            // silent.
            UsagePageView pageView = ((UsagePageView) pagerAdapter.getPage(pager.getCurrentItem()));
            Trackers.ActivityListTracker tracker =
                AmplitudeTrackerFactory.getInstance().getActivityListTracker(pageView.dayOffset);
            tracker.trigger = "arrival";
            String announcement = FormatUtil.dayLabel(pageView.dayOffset, false);
            if (!lastAnnouncement.equals(announcement)) {
                Accessibility.announce(announcement);
                lastAnnouncement = announcement;
            }
        }
    };

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_previous: {
                    // Arrows move one page within bounds: previous does nothing at position 0, and
                    // next does nothing on the last, newest page.
                    if (pager.getCurrentItem() > 0) {
                        pager.scrollToPage(pager.getCurrentItem() - 1);
                    }
                    break;
                }
                case R.id.iv_next: {
                    if (pager.getCurrentItem() < pager.getPageCount() - 1) {
                        pager.scrollToPage(pager.getCurrentItem() + 1);
                    }
                    break;
                }
            }
        }
    };

    private void updateHeader(int currentPosition) {
        // The label is the cni FormatUtil day name for the page's day offset.
        if (pager.getPageCount() > 0) {
            // Update the day title with the user-friendly format and the day offset
            UsagePageView pageView = ((UsagePageView) pagerAdapter.getPage(currentPosition));
            String date = com.fenlazo.finder.cni.util.FormatUtil.getDayName(pageView.dayOffset);
            dateText.setText(date);
        }

        // Previous is always enabled; next is disabled only at the last adapter position, the
        // newest page.
        boolean nextEnabled = currentPosition != pagerAdapter.getCount() - 1;

        previousButton.setEnabled(true);
        nextButton.setEnabled(nextEnabled);
    }

    private TitleBar.OnNavigationOptionSelectListener navigationListener = new TitleBar.OnNavigationOptionSelectListener() {
        @Override
        public final void onOptionSelected(int selectedOption) {
            // Option indices follow menuLabels: school hours opens lock type 1, night hours opens
            // lock type 2, and refresh reloads the current page.
            switch (selectedOption) {
                case 0:
                    openEditLock(1);
                    break;
                case 1:
                    openEditLock(2);
                    break;
                case 2:
                    refreshCurrentPage();
                    break;
                case 3:
                    refreshCurrentPage();
                    break;
            }
        }
    };

    ContactSyncDelegate.ContactSyncListener syncListener = new ContactSyncDelegate.ContactSyncListener() {

        // A sync that matched no contacts leaves reports alone; otherwise cached data for every
        // child profile is removed and loaded pages are reset. The listener is detached after this
        // one call in either case.
        @Override
        public final void onContactsSynced(int totalSynced) {
            // Only cause a UI refresh if we have contacts that matched
            if (totalSynced != 0) {
                // Force clear the reports, since they are stale now
                for (ChildProfile profile : ChildStateController.getChildProfiles().values()) {
                    dataStore.removeAssetData(profile.getAssetId());
                }
                showSuccess();
            }
            syncDelegate.listener = null;
        }
    };

    private void openEditLock(int lockType) {
        // The lock type doubles as the request code, so the editor's result reaches
        // onActivityResult, which clears this child's data on RESULT_OK.
        AmplitudeTrackerFactory.getInstance().getControlsLockTracker(true).source = "activityList";
        Intent intent = IntentFactory.createIntent(this, EditLockActivity.class, profile.getAssetId());
        intent.putExtra("EditLockActivity.EXTRA_KEY_LOCK_TYPE", lockType);
        startActivityForResult(intent, lockType);
    }

    private void refreshCurrentPage() {
        // The current page's id is mapped back through getPageViewAt to the same page. That page
        // is then reset, marked unloaded and loaded again at once, whereas showSuccess only
        // resets.
        int pagerDay = getCurrentPageDays();
        UsagePageView pageToUse = getPageViewAt(pagerDay);

        if (pageToUse != null) {
            Trackers.ActivityListTracker tracker =
                AmplitudeTrackerFactory.getInstance().getActivityListTracker(pageToUse.dayOffset);
            tracker.trigger = "refresh";

            pageToUse.reset(false);

            // Reset the state to unloaded
            pageToUse.setViewState(UsagePageView.VIEW_STATE.STATE_UNLOADED);

            pageToUse.loadData();
        }
    }

    /**
     * Gets the UsagePageView object for the page in the pager by index
     *
     * @param index The index of the page in the PageAdapter.
     * @return The UsagePageView at the specified index, null if not found.
     */
    private UsagePageView getPageViewAt(int index) {
        // Indices count from the newest page: with 3 pages, index 0 maps to adapter position 2 and
        // index 2 to position 0. Because ids grow toward position 0, the index equals the page id.
        return (UsagePageView) pagerAdapter.getPage(pagerAdapter.getCount() - index - 1);
    }

    /**
     * Resets all loaded pages. Pages in the unloaded state are left as they are.
     */
    protected final void showSuccess() {
        // Loop over all the pages but the first one in the adapter
        int lastPageIndex = pagerAdapter.getCount() - 1;
        // With pages [2, 1, 0], this resets ids 0 and 1 and skips id 2 at position 0; pages with
        // no state or still unloaded are left to their own first load.
        for (int i = 0; i < lastPageIndex; i++) {
            UsagePageView pageToUse = getPageViewAt(i);
            if (pageToUse != null && pageToUse.getViewState() != null && pageToUse.getViewState() != UsagePageView.VIEW_STATE.STATE_UNLOADED) {
                pageToUse.reset(false);
            }
        }
    }

    /**
     * Gets the page id of the current pager page.
     *
     * @return The number of days.
     */
    protected final int getCurrentPageDays() {
        // Returns the page id, not the adapter position; refreshCurrentPage turns it back into a
        // page through getPageViewAt.
        return pagerAdapter.getPage(pager.getCurrentItem()).getPageId();
    }

    @Override
    public void onBackPressed() {
        // Every page whose aggregator is still waiting for results is reset before leaving.
        for (PageViewHolder page : pagerAdapter.pages) {
            if (((UsagePageView) page).aggregator.awaitingResults) {
                ((UsagePageView) page).aggregator.reset();
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result, including lock edits, drops this child's cached data and resets
        // loaded pages.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10101) {
                data.getParcelableExtra("ContactDetail.EXTRA_UPDATED_CONTACT");
            }
            dataStore.removeAssetData(itemId);
            showSuccess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ContactSyncDelegate delegate = syncDelegate;
        // Only request code 102 is handled; other codes are ignored here.
        if (requestCode == 102) {
            // Track the result of every requested permission
            for (int i = 0; i < permissions.length; i++) {
                // A new tracker is fetched for each permission; only READ_CONTACTS gets a
                // permission name, and each one is tracked with its granted flag.
                delegate.osPermissionsTracker = AmplitudeTrackerFactory.getInstance().getOSPermissionsTracker();
                switch (permissions[i]) {
                    case "android.permission.READ_CONTACTS":
                        delegate.osPermissionsTracker.permission = "readContacts";
                        break;
                    default:
                        break;
                }
                delegate.osPermissionsTracker.granted = grantResults[i] == PackageManager.PERMISSION_GRANTED ? "true" : "false";
                delegate.osPermissionsTracker.track();
            }
            Analytics analytics = delegate.getAnalytics();
            // The decision uses only the first result, and an empty result array takes the deny
            // branch. A grant attaches syncListener and starts the sync.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (analytics != null) {
                    analytics.trackEvent("Activity Log", "Button Press", "Contact Names System Accept");
                }
                delegate.listener = syncListener;
                delegate.startSync(true);
            } else if (analytics != null) {
                analytics.trackEvent("Activity Log", "Button Press", "Contact Names System Deny");
            }
        }
    }
}
