/*
 * Shows one day of a child's phone usage: a graph with texts, calls and optional apps tabs sits
 * above a list that switches between activity events and alert events. createView builds the
 * header rows, hands them to a UsageToggleAdapter and calls loadData. loadData waits for the child
 * profile's activity windows and then has a HistoryDataAggregator fetch usage, activity and alerts
 * for the day set by dayOffset. Results come back through dataListener, which merges paged event
 * lists, resolves contact names, may start a contact sync and then moves the page to the loaded
 * state. The flags needsReload, isLoaded, hasMoreActivity, hasMoreAlerts and
 * aggregator.awaitingResults decide whether scrolling, bindData or reset may start another fetch.
 */
package com.fenlazo.finder.cni.insights.usage;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.ActivityWindowBase;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.EventData;
import com.fenlazo.finder.android.common.model.EventViewModelBase;
import com.fenlazo.finder.android.common.model.UsageViewModel;
import com.fenlazo.finder.android.common.model.UsageViewModelBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.FetchChildService;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.HistoryDataAggregator;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.contactsync.ContactSyncDelegate;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.model.FeedbackConditions;
import com.fenlazo.finder.cni.ui.CompoundGraphView;
import com.fenlazo.finder.cni.ui.CompoundGraphView.GRAPH_TYPE;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.DateUtil;
import com.fenlazo.finder.cni.util.FormatUtil;
import com.fenlazo.finder.cni.util.HistoryDataType;
import com.fenlazo.finder.cni.util.ListDecorator;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.util.java.Conf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One page per day offset. setViewState drives all visibility changes, and each fetch path
 * (initial, paging, reload) is gated by the shared flags declared below.
 */
public class UsagePageView extends AbstractPageView {

    /**
     * Matches the five header views passed to the adapter in createView; other methods compare
     * adapter.getCount() against it to tell whether rows beyond those headers are present.
     */
    private static final int ITEM_THRESHOLD = 5;
    /**
     * Read from configuration at class load; onScroll starts a page request once fewer than this
     * many items remain below the last visible one.
     */
    private static final int LOAD_MORE_THRESHOLD = Conf.getInt("INVISIBLE_ACTIVITY_RANGE");

    /**
     * setViewState maps each state to a set of view visibilities; UNLOADED and LOADING share the
     * same layout.
     */
    enum VIEW_STATE {
        STATE_UNLOADED,
        STATE_LOADING,
        STATE_LOADED,
        STATE_ERROR
    }

    /**
     * The hosting Usage screen; it supplies the current page id, analytics and the contact-sync
     * delegate.
     */
    protected Usage usage;
    private LinearLayout summaryDivider;
    private LinearLayout allActivityDivider;
    private LinearLayout graphTabLayout;
    private FontedTextView textsTab;
    private FontedTextView callsTab;
    private FontedTextView appsTab;
    private ListView listView;
    private TextView noEventsMessage;
    private TextView nullStateText;
    private ImageView nullStateIcon;
    private LinearLayout loadingLayout;
    private LinearLayout loadingFooter;
    private LinearLayout loadingMoreView;
    private LinearLayout errorView;
    private FontedTextView activityTab;
    private FontedTextView alertTab;
    private LinearLayout activityTabLayout;
    private CompoundGraphView graphView;

    private UsageToggleAdapter adapter;
    private UsageItemClickListener itemClickListener;
    /**
     * Set when a load starts and set to -1 once the load time has been tracked, so each load
     * reports its timing only once.
     */
    private long loadStartTime;
    /**
     * Number of days back from today that this page shows; 0 is today, and several branches
     * (paging cutoff, null-state text, contact sync) apply only to 0.
     */
    final int dayOffset;
    protected VIEW_STATE viewState;
    private ChildProfile childProfile;
    private UsageViewModelBase viewModel;
    /**
     * Start of this page's day when it was last reset; if it falls before a freshly computed
     * DateUtil.dayStart(dayOffset), the calendar day has rolled over and the page resets.
     */
    private Date baseDate;

    /**
     * Counts childStateChecker polls; it also decides that only the first poll asks
     * FetchChildService for the child.
     */
    private int retryCount;
    /**
     * Limits back-to-back rebinds from reset to two; setViewState(STATE_LOADED) clears it, so a
     * third reset in a row without a successful load ends in the error state.
     */
    private int refreshCount;
    private final DataStore dataStore;
    private Handler handler;
    /**
     * Set after a failed or reset load; bindData then restores the spinner and footer before
     * loading again, and onScroll refuses to page while it is set.
     */
    private boolean needsReload;
    /**
     * hasMoreActivity and hasMoreAlerts allow paging; loadData clears them during the initial
     * fetch, and STATE_LOADED sets them from the data store's first-loaded flags.
     */
    private boolean hasMoreActivity;
    private boolean hasMoreAlerts;
    /**
     * True only after STATE_LOADED has been applied; reset clears it, so paging waits for a full
     * load.
     */
    private boolean isLoaded;

    /**
     * Collects requests (aggregateUsage/Activity/Alerts), sends them with fetch and reports to
     * dataListener; its awaitingResults flag blocks overlapping fetches.
     */
    HistoryDataAggregator aggregator;

    /**
     * new Handler() binds to the constructing thread's Looper, so the page must be built on a
     * thread that has one; childStateChecker is posted to it.
     */
    public UsagePageView(Usage usage, long assetId, int dayOffset) {
        super(usage, assetId);
        handler = new Handler();
        dataStore = CNIApplication.getDataStore();
        this.needsReload = false;
        this.isLoaded = false;
        this.usage = usage;
        this.dayOffset = dayOffset;
        // The day's start is fixed here and only reset moves it forward.
        this.baseDate = DateUtil.dayStart(this.dayOffset);
    }

    /**
     * Inflates and wires every view, builds the adapter with the header rows and starts the first
     * load; it must run before bindData, reset or scrolling, which all use the fields set here.
     */
    @Override
    public final ViewGroup createView(ViewGroup group) {
        loadStartTime = SystemClock.elapsedRealtime();
        ViewGroup view = inflateView(group);
        LayoutInflater layoutInflater = getDialog().getLayoutInflater();
        listView = (ListView) view.findViewById(R.id.activityList);
        noEventsMessage = (FontedTextView) view.findViewById(R.id.no_events_message);
        nullStateText = (TextView) view.findViewById(R.id.tv_null_state);
        nullStateIcon = (ImageView) view.findViewById(R.id.iv_null_state);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        headerView = view.findViewById(R.id.border_left);
        contentView = view.findViewById(R.id.border_right);
        graphTabLayout = (LinearLayout) View.inflate(getDialog(), R.layout.graph_tab_layout, null);
        textsTab = (FontedTextView) graphTabLayout.findViewById(R.id.texts_tab);
        callsTab = (FontedTextView) graphTabLayout.findViewById(R.id.calls_tab);
        String textsString = this.getString3(R.string.usage_texts_tab);
        String callsString = this.getString3(R.string.usage_calls_tab);
        textsTab.setText(textsString);
        callsTab.setText(callsString);
        textsTab.setOnClickListener(tabClickListener);
        callsTab.setOnClickListener(tabClickListener);
        textsTab.setEnabled(true);
        callsTab.setEnabled(true);
        ViewStub appsDividerStub = (ViewStub) graphTabLayout.findViewById(R.id.apps_divider_stub);
        ViewStub appsStub = (ViewStub) graphTabLayout.findViewById(R.id.apps_stub);
        boolean isAppSupported = false;

        // The profile may still be missing; the apps tab is then left out and loadData later polls
        // until the profile has activity windows.
        childProfile = ChildStateController.getChildProfile(usage, assetId);
        if (childProfile != null) {
            childProfile.getDevicePlatform();
            if (childProfile.hasApplicationUsagePermission() || childProfile.hasAppUsageData()) {
                isAppSupported = true;
            }
        }

        // The apps stubs are inflated only when app usage is supported, so appsTab stays null
        // otherwise; every later use of appsTab checks for null.
        if (isAppSupported) {
            String str = this.getString3(R.string.usage_apps_tab);
            appsTab = (FontedTextView) appsStub.inflate();
            appsTab.setText(str);
            appsTab.setOnClickListener(tabClickListener);
            appsTab.setEnabled(true);
            appsDividerStub.inflate();
        }
        graphView = new CompoundGraphView(this.usage);
        activityTabLayout = (LinearLayout) View.inflate(getDialog(), R.layout.activity_tab_layout, null);
        activityTabLayout.setFocusable(false);
        activityTab = (FontedTextView) activityTabLayout.findViewById(R.id.activity_tab);
        alertTab = (FontedTextView) activityTabLayout.findViewById(R.id.alert_tab);
        activityTab.setText(this.getString3(R.string.usage_activity_tab));
        alertTab.setText(this.getString3(R.string.usage_alerts_tab));
        activityTab.setOnClickListener(tabClickListener);
        alertTab.setOnClickListener(tabClickListener);
        // The selected tab is kept non-clickable throughout the class, so tapping the tab already
        // shown does nothing.
        activityTab.setClickable(false);
        activityTab.setSelected(true);

        listView = (ListView) view.findViewById(R.id.activityList);

        // The footer holds two alternative rows, a loading indicator and an error row;
        // setViewState and bindData switch which one is visible.
        loadingFooter = (LinearLayout) layoutInflater.inflate(R.layout.loading_more_activity_logs, listView, false);
        loadingMoreView = (LinearLayout) loadingFooter.findViewById(R.id.loading_more);
        errorView = (LinearLayout) loadingFooter.findViewById(R.id.error_occurred);

        summaryDivider = (LinearLayout) layoutInflater.inflate(R.layout.insights_divider, listView, false);
        ((TextView) summaryDivider.findViewById(R.id.tv_divider)).setText(R.string.usage_summary_text);

        allActivityDivider = (LinearLayout) layoutInflater.inflate(R.layout.insights_divider, listView, false);
        ((TextView) allActivityDivider.findViewById(R.id.tv_divider)).setText(R.string.usage_all_activity_text);

        // The footer is added before setAdapter and removed right after. On older Android versions
        // addFooterView only works if it was called before setAdapter, and onScroll adds this
        // footer again later.
        listView.addFooterView(loadingFooter);

        // Local alias of the same ListView field, used only for the fading-edge setup.
        ListView listView = this.listView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            listView.setVerticalFadingEdgeEnabled(true);
            listView.setFadingEdgeLength(3);
        }

        // Header rows in display order; the adapter places its event rows after these five views.
        List<View> list = new ArrayList<>();
        list.add(summaryDivider);
        list.add(graphTabLayout);
        list.add(graphView);
        list.add(allActivityDivider);
        list.add(activityTabLayout);

        adapter = new UsageToggleAdapter(this.usage, ITEM_THRESHOLD, list, dayOffset);
        this.listView.setAdapter(this.adapter);
        this.listView.removeFooterView(loadingFooter);

        OnListScrollListener onScrollerListener = new OnListScrollListener();
        this.listView.setOnScrollListener(onScrollerListener);

        itemClickListener = new UsageItemClickListener(this.usage, assetId, ITEM_THRESHOLD);
        this.listView.setOnItemClickListener(itemClickListener);

        ListDecorator.decorate(this.listView);
        ListDecorator.decorate((View) this.listView);

        // Paging is allowed from the start, but isLoaded remains false until the first
        // STATE_LOADED, so onScroll cannot page before then.
        this.hasMoreActivity = true;
        this.hasMoreAlerts = true;
        this.retryCount = 0;
        this.refreshCount = 0;
        this.listView.setFastScrollEnabled(false);
        // The aggregator must exist before loadData, which checks aggregator.awaitingResults
        // first.
        this.aggregator = new HistoryDataAggregator(this.usage, assetId, dataListener);
        viewState = VIEW_STATE.STATE_UNLOADED;
        loadData();
        return view;
    }

    /**
     * Two jobs on every scroll: a feedback prompt once the end of the list is fully visible, and
     * loading older events when the user nears the end.
     */
    private class OnListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (listView.getVisibility() == View.VISIBLE) {
                // A first visible position other than 0 means the user has scrolled away from the
                // top; the adapter's last index must be on screen, and the last child's bottom
                // within the list height means the end is fully shown.
                if ((listView.getFirstVisiblePosition() != 0)
                        && (listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1))) {
                    if ((listView.getChildAt(listView.getChildCount() - 1).getBottom()) <= listView.getHeight()) {
                        getUsage().showFeedbackPrompt(FeedbackConditions.Trigger.SCROLL_LOGS);
                    }
                }
            }

            // Example: totalItemCount 40, firstVisibleItem 20, visibleItemCount 12 leaves 8 items
            // below, so the threshold must exceed 8. Paging also needs more data for some list, no
            // pending reload, a completed first load and no fetch in flight.
            if ((totalItemCount - (firstVisibleItem + visibleItemCount) < LOAD_MORE_THRESHOLD)
                    && ((hasMoreActivity || hasMoreAlerts))
                    && !needsReload
                    && isLoaded
                    && !aggregator.awaitingResults) {

                // If the day rolled over while the page was open, the cached window is stale, so
                // the page resets (keeping stored data) instead of paging.
                if (baseDate.before(DateUtil.dayStart(dayOffset))) {
                    reset(true);
                } else {
                    // Only the list on screen is paged; hasMoreActivity and hasMoreAlerts are
                    // tracked separately.
                    if (adapter.showActivity && hasMoreActivity) {
                        Date endDate;
                        ActivityEventData lastItem = adapter.activityAdapter.getLastItem();
                        EventViewModelBase<ActivityEventData> activities = adapter.activityAdapter.getItems();

                        // For today's page, with a nonzero offset, paging is skipped when the
                        // first item's time minus LAST_ORDERED_EVENT_OFFSET_MS is earlier than
                        // DateUtil.normalizeDate(now).
                        if (HistoryDataAggregator.LAST_ORDERED_EVENT_OFFSET_MS != 0 && dayOffset == 0) {
                            // With no items there is no first item to measure from, so nothing is
                            // requested.
                            if (activities == null || activities.size() == 0) {
                                return;
                            }

                            Date currentDate = DateUtil.normalizeDate(new Date());
                            Date activityDate = activities.get(0).getDate();

                            Calendar calendar = FormatUtil.getCalendar();
                            calendar.setTimeInMillis(activityDate.getTime() - HistoryDataAggregator.LAST_ORDERED_EVENT_OFFSET_MS);
                            Date nextCachedWindow = calendar.getTime();

                            if (nextCachedWindow.compareTo(currentDate) < 0) {
                                return;
                            }
                        }

                        // The request covers day start up to the last item shown, or the whole day
                        // if the list is empty; dataListener later drops the boundary item if the
                        // first returned item equals it.
                        if (lastItem == null) {
                            endDate = DateUtil.dayEnd(dayOffset);
                        } else {
                            endDate = lastItem.getDate();
                        }
                        Date startDate = DateUtil.dayStart(dayOffset);
                        // Paging requests are trimmed to the limit, while loadData's initial fetch
                        // clears this flag.
                        aggregator.trimToLimit = true;
                        aggregator.aggregateActivity(startDate, endDate, HistoryDataAggregator.MAX_ACTIVITY_EVENTS);
                        aggregator.fetch(false);
                        getDialog().analytics.trackEvent("Activity Log", "Up Swipe", "Loaded More Activity Entries");
                        // Shows the loading footer while the page is fetched; dataListener removes
                        // it when a sync result is empty or has been appended.
                        listView.addFooterView(loadingFooter);
                    } else if (!adapter.showActivity && hasMoreAlerts) {
                        Date endDate;
                        UsageAlertAdapter alertAdapter = adapter.alertAdapter;
                        // Same paging flow as the activity branch, with the last alert taken
                        // straight from the adapter's alerts list.
                        AlertEventData lastAlert = (alertAdapter.alerts.isEmpty()) ? null : alertAdapter.alerts.get(alertAdapter.alerts.size() - 1);
                        EventViewModelBase<AlertEventData> alerts = adapter.alertAdapter.alerts;

                        if (HistoryDataAggregator.LAST_ORDERED_EVENT_OFFSET_MS != 0 && dayOffset == 0) {
                            if (alerts == null || alerts.size() == 0) {
                                return;
                            }

                            Date currentDate = DateUtil.normalizeDate(new Date());
                            Date alertDate = alerts.get(0).getDate();

                            Calendar calendar = FormatUtil.getCalendar();
                            calendar.setTimeInMillis(alertDate.getTime() - HistoryDataAggregator.LAST_ORDERED_EVENT_OFFSET_MS);
                            Date nextCachedWindow = calendar.getTime();

                            if (nextCachedWindow.compareTo(currentDate) < 0) {
                                return;
                            }
                        }

                        if (lastAlert == null) {
                            endDate = DateUtil.dayEnd(dayOffset);
                        } else {
                            endDate = lastAlert.getDate();
                        }
                        Date startDate = DateUtil.dayStart(dayOffset);
                        aggregator.trimToLimit = true;
                        aggregator.aggregateAlerts(startDate, endDate, HistoryDataAggregator.MAX_ACTIVITY_EVENTS);
                        aggregator.fetch(false);
                        getDialog().analytics.trackEvent("Activity Log", "Up Swipe", "Loaded More Alert Entries");
                        listView.addFooterView(loadingFooter);
                    }
                }
            }
        }
    }

    @Override
    protected final Usage getUsage() {
        return usage;
    }

    /**
     * Formats a string resource with the given arguments through the dialog's resources.
     */
    protected final String getString3(int resId, Object... args) {
        return getDialog().getResources().getString(resId, args);
    }

    /**
     * Clears the aggregator, the adapter's lists and the paging flags, then rebinds if this page
     * is current. With keepData false it also erases the day's stored usage, activity and alerts
     * and clears their first/last-loaded flags, so hasCachedData becomes false and the next load
     * fetches again.
     */
    public final void reset(boolean keepData) {
        Date dayStart = DateUtil.dayStart(dayOffset);

        aggregator.reset();
        if (!keepData) {
            dataStore.saveUsageData(assetId, dayStart, null);
            dataStore.saveActivityEvent(assetId, dayStart, null);
            dataStore.saveAlertEvent(assetId, dayStart, null);
            dataStore.updateFirstLoaded(assetId, dayStart, HistoryDataType.ACTIVITY, false);
            dataStore.updateFirstLoaded(assetId, dayStart, HistoryDataType.ALERT, false);
            dataStore.updateFirstLoaded(assetId, dayStart, HistoryDataType.USAGE, false);
            dataStore.updateLastLoaded(assetId, dayStart, HistoryDataType.ACTIVITY, false);
            dataStore.updateLastLoaded(assetId, dayStart, HistoryDataType.ALERT, false);
            dataStore.updateLastLoaded(assetId, dayStart, HistoryDataType.USAGE, false);
        }
        // The adapter is null until createView runs, so the lists are cleared only after that.
        if (adapter != null) {
            UsageToggleAdapter toggleAdapter = adapter;
            toggleAdapter.activityAdapter.clear();
            toggleAdapter.alertAdapter.alerts.clear();
        }
        baseDate = DateUtil.dayStart(dayOffset);
        hasMoreActivity = true;
        hasMoreAlerts = true;
        // Marking a reload makes the following bindData restore the spinner and loading footer
        // before fetching.
        needsReload = true;
        isLoaded = false;
        retryCount = 0;
        // Cancels any pending child-state poll so it cannot call loadData after this reset.
        handler.removeCallbacks(childStateChecker);

        if (usage != null && !usage.isFinishing()) {
            // Only the page on screen rebinds right away, and at most twice before a successful
            // load clears refreshCount; any other case goes to the error state.
            if (usage.getCurrentPageDays() == getPageId() && refreshCount < 2) {
                refreshCount++;
                this.bindData();
            } else {
                setViewState(VIEW_STATE.STATE_ERROR);
            }
        }
    }

    /*
     * A delayed poster to wait until the child state was updated.
     */
    private Runnable childStateChecker = new Runnable() {
        @Override
        public void run() {
            // Polls once a second after loadData for the child profile's activity windows. The
            // first poll also requests a child fetch; after twelve polls (about twelve seconds) it
            // gives up with an error.
            if (!usage.isFinishing()) {
                childProfile = ChildStateController.getChildProfile(usage, assetId);
                if (childProfile == null || childProfile.getActivityWindows() == null) {
                    // retryCount is 0 only on the first run after loadData or reset, so only one
                    // FetchChildService request is sent per wait.
                    if (retryCount <= 0) {
                        FetchChildService.requestFetch(usage, assetId);
                    }
                    retryCount++;
                    if (retryCount < 12) {
                        handler.postDelayed(this, 1000);
                    } else {
                        // If only the header rows are present, stored data for the day is wiped
                        // through reset(false); otherwise existing rows stay and needsReload makes
                        // bindData retry.
                        if (adapter.getCount() == ITEM_THRESHOLD) {
                            reset(false);
                        } else {
                            needsReload = true;
                        }
                        setViewState(VIEW_STATE.STATE_ERROR);
                        // Cleared so a later loadData starts a fresh wait and sends a new fetch
                        // request.
                        retryCount = 0;
                    }
                } else {
                    // The profile is now ready, so loadData passes its wait check and starts the
                    // fetch.
                    loadData();
                }
            }
        }
    };


    /**
     * Records the state and updates the views for it. The views change only when the child profile
     * can be read again; if it is null, only the field changes.
     */
    final void setViewState(VIEW_STATE viewState) {
        this.viewState = viewState;
        this.childProfile = ChildStateController.getChildProfile(usage, assetId);
        if (childProfile != null) {

            switch (this.viewState) {
                case STATE_LOADING:
                case STATE_UNLOADED:
                    // The list is made INVISIBLE rather than GONE, so it keeps its layout behind
                    // the loading spinner.
                    nullStateText.setVisibility(View.GONE);
                    nullStateIcon.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                    noEventsMessage.setVisibility(View.GONE);
                    break;
                case STATE_LOADED:
                    // Before any usage arrives an empty UsageViewModel is used, so the graph and
                    // empty-state checks have totals to read.
                    if (viewModel == null) {
                        viewModel = new UsageViewModel();
                    }

                    CompoundGraphView.GRAPH_TYPE type = graphView.getTypeShowing();

                    // The graph tab is picked only on the first load, when no type is showing yet.
                    // It prefers texts, falls back to calls when texts is 0 and calls is above 0,
                    // and to apps when both are 0 and the apps tab exists. Example: texts 0, calls
                    // 3 gives CALLS.
                    if (type == null) {
                        type = GRAPH_TYPE.TEXTS;
                        if (viewModel.texts.total == 0 && viewModel.calls.total > 0) {
                            type = GRAPH_TYPE.CALLS;
                        }

                        if (appsTab != null) {
                            if (viewModel.texts.total == 0 && viewModel.calls.total == 0) {
                                type = GRAPH_TYPE.APPS;
                            }
                            boolean isAppsType = (type == GRAPH_TYPE.APPS);
                            appsTab.setSelected(isAppsType);
                            appsTab.setClickable(!isAppsType);
                            this.updateTabDescription(appsTab, isAppsType);
                        }

                        boolean isTextsType = (type == GRAPH_TYPE.TEXTS);
                        boolean isCallsType = (type == GRAPH_TYPE.CALLS);
                        textsTab.setSelected(isTextsType);
                        textsTab.setClickable(!isTextsType);
                        this.updateTabDescription(textsTab, isTextsType);
                        callsTab.setSelected(isCallsType);
                        callsTab.setClickable(!isCallsType);
                        this.updateTabDescription(callsTab, isCallsType);
                    }
                    graphView.setUsage(viewModel, type);
                    updateEmptyState();
                    loadingLayout.setVisibility(View.GONE);


                    // If either event list is empty, that tab is disabled and relabeled, the other
                    // list is forced on screen, and the adapter footer is turned off.
                    boolean noActivity = adapter.activityAdapter.getItems().size() == 0;
                    boolean noAlerts = adapter.alertAdapter.alerts.size() == 0;

                    if (noActivity || noAlerts) {
                        if (noActivity && noAlerts) {
                            activityTab.setSelected(false);
                            activityTab.setClickable(false);
                            activityTab.setEnabled(false);
                            activityTab.setText(this.getString3(R.string.usage_no_activity_tab));
                            this.updateTabDescription(activityTab, false);

                            alertTab.setSelected(false);
                            alertTab.setClickable(false);
                            alertTab.setEnabled(false);
                            alertTab.setText(this.getString3(R.string.usage_no_alerts_tab));
                            this.updateTabDescription(alertTab, false);
                        } else if (noActivity) {
                            activityTab.setSelected(false);
                            activityTab.setClickable(false);
                            activityTab.setEnabled(false);
                            activityTab.setText(this.getString3(R.string.usage_no_activity_tab));
                            this.updateTabDescription(activityTab, false);

                            alertTab.setSelected(true);
                            alertTab.setClickable(false);
                            adapter.showActivity = false;
                            itemClickListener.showActivity = false;
                            this.updateTabDescription(alertTab, true);
                        } else {
                            activityTab.setSelected(true);
                            activityTab.setClickable(false);
                            this.updateTabDescription(activityTab, true);

                            alertTab.setText(this.getString3(R.string.usage_no_alerts_tab));
                            alertTab.setSelected(false);
                            alertTab.setClickable(false);
                            alertTab.setEnabled(false);
                            this.updateTabDescription(alertTab, false);

                            adapter.showActivity = true;
                            itemClickListener.showActivity = true;
                        }
                        adapter.footerEnabled = false;
                    } else {
                        // Both lists have items, so tabs disabled and relabeled by an earlier
                        // empty load get their normal labels and clickability back.
                        if (!activityTab.isEnabled()) {
                            activityTab.setText(this.getString3(R.string.usage_activity_tab));
                            activityTab.setEnabled(true);
                            activityTab.setClickable(true);
                        }
                        if (!alertTab.isEnabled()) {
                            alertTab.setText(this.getString3(R.string.usage_alerts_tab));
                            alertTab.setEnabled(true);
                            alertTab.setClickable(true);
                        }

                        if (adapter.showActivity) {
                            activityTab.setSelected(true);
                            alertTab.setSelected(false);
                            this.updateTabDescription(activityTab, true);
                            this.updateTabDescription(alertTab, false);
                        } else {
                            activityTab.setSelected(false);
                            alertTab.setSelected(true);
                            this.updateTabDescription(activityTab, false);
                            this.updateTabDescription(alertTab, true);
                        }
                        adapter.footerEnabled = true;
                    }

                    // Reports time from createView or bindData to the first loaded state, tagged
                    // with the day offset, and then disarms itself.
                    if (loadStartTime > 0) {
                        long diff = SystemClock.elapsedRealtime() - loadStartTime;
                        usage.analytics.trackTiming("Activity Log", diff, "Load Time", String.valueOf(dayOffset));
                        loadStartTime = -1;
                    }

                    this.refreshCount = 0;
                    this.retryCount = 0;
                    this.isLoaded = true;

                    Date dayStart = DateUtil.dayStart(this.dayOffset);
                    // Once the day's earliest events are recorded as loaded there is nothing older
                    // to page, so onScroll stops asking for that list.
                    hasMoreActivity = !dataStore.isFirstLoaded(assetId, dayStart, HistoryDataType.ACTIVITY);
                    hasMoreAlerts = !dataStore.isFirstLoaded(assetId, dayStart, HistoryDataType.ALERT);
                    break;
                case STATE_ERROR:
                    // If rows beyond the headers are present, the footer's error row replaces its
                    // loading row and the rows stay visible; otherwise the whole page is replaced
                    // by the error text.
                    if(adapter.getCount() > ITEM_THRESHOLD) {
                        errorView.setVisibility(View.VISIBLE);
                        loadingMoreView.setVisibility(View.GONE);
                    } else {
                        loadingLayout.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                        noEventsMessage.setVisibility(View.GONE);
                        String errorMessage =
                                ResultConverter.getMessage(R.string.error_usage_card_text);
                        nullStateText.setText(errorMessage);
                        nullStateText.setVisibility(View.VISIBLE);
                    }
                    nullStateIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    final VIEW_STATE getViewState() {
        return viewState;
    }

    /**
     * The graph tabs only change the graph type. The activity and alert tabs switch
     * adapter.showActivity and the click listener's copy of it, and only that switch needs the
     * list redrawn.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean dataChanged = false;

            switch (view.getId()) {

                case R.id.texts_tab:
                    graphView.setGraphType(GRAPH_TYPE.TEXTS);
                    textsTab.setSelected(true);
                    textsTab.setClickable(false);
                    updateTabDescription(textsTab, true);
                    callsTab.setSelected(false);
                    callsTab.setClickable(true);
                    updateTabDescription(callsTab, false);
                    if (appsTab != null) {
                        appsTab.setSelected(false);
                        appsTab.setClickable(true);
                        updateTabDescription(appsTab, false);
                    }
                    usage.analytics.trackEvent("Activity Log", "Tab Select", "Texts");
                    break;
                case R.id.calls_tab:
                    graphView.setGraphType(GRAPH_TYPE.CALLS);
                    callsTab.setSelected(true);
                    callsTab.setClickable(false);
                    updateTabDescription(callsTab, true);
                    textsTab.setSelected(false);
                    textsTab.setClickable(true);
                    updateTabDescription(textsTab, false);
                    if (appsTab != null) {
                        appsTab.setSelected(false);
                        appsTab.setClickable(true);
                        updateTabDescription(appsTab, false);
                    }
                    usage.analytics.trackEvent("Activity Log", "Tab Select", "Calls");
                    break;
                case R.id.activity_tab:
                    // Clicks on the tab already selected fall through without changes.
                    if (!adapter.showActivity) {
                        adapter.showActivity = true;
                        itemClickListener.showActivity = true;
                        dataChanged = true;
                        activityTab.setSelected(true);
                        activityTab.setClickable(false);
                        updateTabDescription(activityTab, true);
                        alertTab.setSelected(false);
                        alertTab.setClickable(true);
                        updateTabDescription(alertTab, false);
                    }
                    break;
                case R.id.alert_tab:
                    if (adapter.showActivity) {
                        adapter.showActivity = false;
                        itemClickListener.showActivity = false;
                        dataChanged = true;
                        alertTab.setSelected(true);
                        alertTab.setClickable(false);
                        updateTabDescription(alertTab, true);
                        activityTab.setSelected(false);
                        activityTab.setClickable(true);
                        updateTabDescription(activityTab, false);
                        getUsage().analytics.trackEvent("Activity Log", "Tab Select", "Viewed Alerts");
                    }
                    break;
                case R.id.apps_tab:
                    graphView.setGraphType(GRAPH_TYPE.APPS);
                    appsTab.setSelected(true);
                    appsTab.setClickable(false);
                    updateTabDescription(appsTab, true);
                    textsTab.setSelected(false);
                    textsTab.setClickable(true);
                    updateTabDescription(textsTab, false);
                    callsTab.setSelected(false);
                    callsTab.setClickable(true);
                    updateTabDescription(callsTab, false);
                    usage.analytics.trackEvent("Activity Log", "Tab Select", "Apps");
                    break;
            }

            // Redraws the list so the adapter serves rows from the newly selected event list.
            if (dataChanged) {
                listView.invalidate();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public final void bindData() {
        String gaDayOffset = dataStore.getGaDayOffset();
        // Keeps the largest offset seen. Example: stored "2" with this page at 5 stores 5; with
        // this page at 1 the stored 2 stays.
        if ((gaDayOffset == null) || (Integer.parseInt(gaDayOffset) < this.dayOffset)) {
            dataStore.setGaDayOffset(this.dayOffset);
        }

        Trackers.ActivityListTracker tracker = AmplitudeTrackerFactory.getInstance().getActivityListTracker(this.dayOffset);
        // The tracker runs only when it has a client.
        if (tracker.client != null) {
            tracker.dayOffset = dayOffset;
            tracker.childId = assetId;
            tracker.track();
        }

        if (baseDate.before(DateUtil.dayStart(dayOffset))) {
            reset(true);
        } else {
            // After an error or reset, the footer's loading row and the main spinner come back and
            // the state returns to UNLOADED, so loadData will fetch rather than show the old data.
            if (needsReload) {
                errorView.setVisibility(View.GONE);
                loadingMoreView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                viewState = VIEW_STATE.STATE_UNLOADED;
                needsReload = false;
                listView.removeFooterView(loadingFooter);
            }
            // Loads when no fetch is pending and either the day's activity and alerts are not both
            // cached or the page is not yet loaded; the start time is reset so the timing covers
            // this load.
            if (!aggregator.awaitingResults && (!hasCachedData() || viewState != VIEW_STATE.STATE_LOADED)) {
                loadStartTime = SystemClock.elapsedRealtime();
                loadData();
            }
        }
    }

    /**
     * Does nothing while a fetch is pending. A logged-out flag or a finishing screen gives the
     * error state. Without activity windows it shows loading and polls; otherwise it either
     * fetches or shows the data already held.
     */
    public final void loadData() {
        if (!aggregator.awaitingResults) {
            if (usage != null && !usage.isFinishing() && !dataStore.getMiscBoolean("_IS_LOGGED_OUT_KEY", false)) {
                boolean waitingForChildState = false;
                // The usage request needs the school-hour and late-night windows, so fetching
                // waits until the profile provides them.
                if (childProfile == null || childProfile.getActivityWindows() == null) {
                    handler.postDelayed(childStateChecker, 1000);
                    waitingForChildState = true;
                }
                if (waitingForChildState){
                    setViewState(VIEW_STATE.STATE_LOADING);
                } else if (!aggregator.awaitingResults && (!hasCachedData() || viewState == VIEW_STATE.STATE_UNLOADED)) {
                    // An already loaded page keeps its content on screen during the fetch instead
                    // of showing the spinner.
                    if(viewState != VIEW_STATE.STATE_LOADED) {
                        setViewState(VIEW_STATE.STATE_LOADING);
                    }
                    // Paging stays off during the initial fetch; STATE_LOADED turns it back on
                    // from the data store.
                    hasMoreActivity = false;
                    hasMoreAlerts = false;

                    ActivityWindowBase schoolHour = childProfile.getActivityWindow(ActivityWindowType.SCHOOL_HOUR_WINDOW);
                    ActivityWindowBase lateNight = childProfile.getActivityWindow(ActivityWindowType.LATE_NIGHT_WINDOW);

                    Date startDate = DateUtil.dayStart(this.dayOffset);
                    Date endDate = DateUtil.dayEnd(this.dayOffset);

                    // Queues all three requests for the whole day and sends them in one fetch.
                    this.aggregator.trimToLimit = false;
                    this.aggregator.aggregateUsage(schoolHour, lateNight, startDate, startDate);
                    this.aggregator.aggregateActivity(startDate, endDate, HistoryDataAggregator.MAX_ACTIVITY_EVENTS);
                    this.aggregator.aggregateAlerts(startDate, endDate, HistoryDataAggregator.MAX_ACTIVITY_EVENTS);
                    this.aggregator.fetch(true);
                } else {
                    setViewState(VIEW_STATE.STATE_LOADED);
                }
            } else {
                setViewState(VIEW_STATE.STATE_ERROR);
            }
        }
    }

    HistoryDataAggregator.HistoryDataListener dataListener = new HistoryDataAggregator.HistoryDataListener() {
        // Handles each aggregator response: stops on any failed result code, ignores empty partial
        // responses, merges usage and events, updates the empty state, may start contact sync, and
        // marks the page loaded.
        @Override
        public final void onData(HistoryDataAggregator.HistoryDataResponse response, boolean fromSyncService) {

            for (HistoryDataType key : response.resultCodes.keySet()) {
                // The first non-OK code shows its message, resets or flags a reload just as
                // childStateChecker does after a timeout, and stops; no data from this response is
                // applied.
                if (response.resultCodes.get(key) != ResultCode.RESULT_OK) {
                    int errorResId = ResultConverter.toMessageResource(response.resultCodes.get(key));
                    getUsage().showErrorWithListener(errorResId, null);

                    if (adapter.getCount() == ITEM_THRESHOLD) {
                        reset(false);
                    } else {
                        needsReload = true;
                    }
                    setViewState(VIEW_STATE.STATE_ERROR);
                    return;
                }
            }

            List<UsageViewModelBase> usage = response.usageList;
            EventViewModelBase<ActivityEventData> activity = response.activityEvents;
            EventViewModelBase<AlertEventData> alert = response.alertEvents;
            // While more results are pending, a response with no usage and no events is ignored,
            // so an empty partial result cannot clear or blank the page.
            if(aggregator.awaitingResults && ((usage == null || usage.size() == 0 || usage.get(0) == null || usage.get(0).isEmpty())
                    && (activity == null || activity.size() == 0)
                    && (alert == null || alert.size() == 0))) {
                    return;
             }
            // The usage model is taken when none is held, when the held one is empty and the new
            // one is not, or whenever the response comes from the sync service; other responses
            // never replace it.
            if (usage != null) {
                if (usage.size() == 1 && usage.get(0) != null) {
                    UsageViewModelBase newViewModel = usage.get(0);

                    if (viewModel == null) {
                        viewModel = newViewModel;
                    } else if ((viewModel.isEmpty() && !newViewModel.isEmpty()) || fromSyncService) {
                        viewModel = newViewModel;
                    }
                }
            }

            // An empty list is filled directly. Once rows exist, only sync-service responses
            // change them: an empty page removes the footer, a page starting with the current last
            // item is appended without that duplicate, and anything else replaces the list.
            // Example: shown [A,B,C] plus returned [C,D,E] gives [A,B,C,D,E].
            if (activity != null) {
                EventViewModelBase<ActivityEventData> currentActivity = adapter.activityAdapter.getItems();
                boolean initial = (currentActivity == null || currentActivity.isEmpty());

                // Names are resolved before the adapter receives the events, so rows show contact
                // names.
                resolveContactNames(activity);
                if(!initial || activity.isEmpty()) {
                    if (fromSyncService) {
                        if (!initial) {
                            ActivityEventData lastCurrentItem = currentActivity.get(currentActivity.size() - 1);
                            if (activity.size() == 0) {
                                // No more items were returned, so remove the loading footer
                                listView.removeFooterView(loadingFooter);
                            } else if (lastCurrentItem.equals(activity.get(0)) && currentActivity.size() > 1) {
                                // The top replacement item matches the previously last item in the current
                                // collection. In this case, add all but the replacement item to the end of the collection.
                                activity.remove(0);
                                currentActivity.addAll(activity);
                                adapter.setActivityData(currentActivity);

                                listView.removeFooterView(loadingFooter);
                            } else {
                                adapter.setActivityData(activity);
                            }
                        } else {
                            adapter.setActivityData(activity);
                        }
                    }
                } else {
                    adapter.setActivityData(activity);
                }
            }

            // Alerts are merged by the same rules as activity.
            if (alert != null) {
                EventViewModelBase<AlertEventData> currentActivity = adapter.alertAdapter.alerts;
                boolean initial = (currentActivity == null || currentActivity.isEmpty());

                resolveContactNames(alert);
                if(!initial || alert.isEmpty()) {
                    if (fromSyncService) {
                        if (!initial) {
                            AlertEventData lastCurrentItem = currentActivity.get(currentActivity.size() - 1);
                            if (alert.size() == 0) {
                                // No more items were returned, so remove the loading footer
                                listView.removeFooterView(loadingFooter);
                            } else if (lastCurrentItem.equals(alert.get(0)) && currentActivity.size() > 1) {
                                // The top replacement item matches the previously last item in the current
                                // collection. In this case, add all but the replacement item to the end of the collection.
                                alert.remove(0);
                                currentActivity.addAll(alert);
                                adapter.setAlertData(currentActivity);

                                listView.removeFooterView(loadingFooter);
                            } else {
                                adapter.setAlertData(alert);
                            }
                        } else {
                            adapter.setAlertData(alert);
                        }
                    }
                } else {
                    adapter.setAlertData(alert);
                }
            }

            updateEmptyState();

            // Contact sync runs only for today's page, on a sync-service response with at least
            // one event and no further results pending, and at most once per Usage screen through
            // contactSyncStarted.
            if (dayOffset == 0 && !aggregator.awaitingResults && fromSyncService
                    && ((activity != null && activity.size() > 0) || (alert != null && alert.size() > 0))) {
                Usage usagePage = UsagePageView.this.usage;
                // Start the contact sync once, prompting for the contacts permission when needed
                if (!usagePage.contactSyncStarted) {
                    usagePage.contactSyncStarted = true;
                    usagePage.syncDelegate.listener = usagePage.syncListener;
                    ContactSyncDelegate syncDelegate = usagePage.syncDelegate;
                    Activity hostActivity = syncDelegate.getActivity();
                    if (hostActivity != null) {
                        Activity syncActivity = syncDelegate.getActivity();
                        ContactSyncDelegate.SyncDialogType dialogType;
                        if (syncActivity != null) {
                            DataStore store = CNIApplication.getDataStore();
                            // A resync is due when no sync timestamp is stored or syncIntervalSec
                            // has passed since it. Example: last sync at time T with a 3600-second
                            // interval is due after T plus one hour.
                            long lastSyncTime = store.getMiscLong("_CONTACT_SYNC_TIMESTAMP");
                            Calendar now = FormatUtil.getCalendar();
                            boolean resyncDue;
                            if (lastSyncTime > 0L) {
                                Calendar nextSync = FormatUtil.getCalendar();
                                nextSync.setTimeInMillis(lastSyncTime);
                                nextSync.add(Calendar.SECOND, ContactSyncDelegate.syncIntervalSec);
                                resyncDue = now.after(nextSync);
                            } else {
                                resyncDue = true;
                            }
                            // With contacts permission, sync silently when due and otherwise do
                            // nothing; no dialog is needed.
                            if (DeviceUtils.hasPermission(syncActivity, "android.permission.READ_CONTACTS")) {
                                if (resyncDue) {
                                    dialogType = ContactSyncDelegate.SyncDialogType.NO_DIALOG_SYNC;
                                } else {
                                    dialogType = ContactSyncDelegate.SyncDialogType.NONE;
                                }
                            } else {
                                // Without permission, a stored view count decides: at 0 the view
                                // is only recorded, at 1 the first prompt shows, at 2 a second
                                // prompt shows once dialogIntervalSec has passed since the last
                                // sync timestamp, and above 2 no prompt shows.
                                int syncViews = store.getMiscInt("_CONTACT_SYNC_VIEWS");
                                if (syncViews <= 0) {
                                    syncDelegate.recordSyncView();
                                    dialogType = ContactSyncDelegate.SyncDialogType.NONE;
                                } else if (syncViews <= 2) {
                                    if (syncViews == 1) {
                                        dialogType = ContactSyncDelegate.SyncDialogType.FIRST_TIME;
                                    } else {
                                        boolean repromptDue = false;
                                        if (lastSyncTime > 0L) {
                                            Calendar nextPrompt = FormatUtil.getCalendar();
                                            nextPrompt.setTimeInMillis(lastSyncTime);
                                            nextPrompt.add(Calendar.SECOND, ContactSyncDelegate.dialogIntervalSec);
                                            repromptDue = now.after(nextPrompt);
                                        }
                                        if (repromptDue && syncViews == 2) {
                                            dialogType = ContactSyncDelegate.SyncDialogType.SECOND_TIME;
                                        } else {
                                            dialogType = ContactSyncDelegate.SyncDialogType.NONE;
                                        }
                                    }
                                } else {
                                    dialogType = ContactSyncDelegate.SyncDialogType.NONE;
                                }
                            }
                        } else {
                            dialogType = ContactSyncDelegate.SyncDialogType.NONE;
                        }
                        // NO_DIALOG_SYNC syncs without a dialog. A prompt type requests the
                        // permission when it is still missing; the result goes to the host
                        // activity's permission callback with request code 102. Otherwise it syncs
                        // with a dialog, and in both prompt cases the view count advances.
                        if (dialogType != ContactSyncDelegate.SyncDialogType.NONE) {
                            if (dialogType == ContactSyncDelegate.SyncDialogType.NO_DIALOG_SYNC) {
                                syncDelegate.startSync(false);
                            } else {
                                if (!DeviceUtils.hasPermission(hostActivity, "android.permission.READ_CONTACTS")) {
                                    ActivityCompat.requestPermissions(hostActivity,
                                            new String[]{"android.permission.READ_CONTACTS"}, 102);
                                } else {
                                    syncDelegate.startSync(true);
                                }
                                syncDelegate.recordSyncView();
                            }
                        }
                    }
                }
            }

            // Runs after every accepted response, so tabs, paging flags and timing are refreshed
            // from the merged data.
            setViewState(VIEW_STATE.STATE_LOADED);
        }

        @Override
        public final void onError(Exception e) {
            if (getDialog() != null) {
                getDialog().showExceptionError(e);
            }
        }
    };

    /**
     * Sets the accessibility description to the tab's current text plus a selected or not-selected
     * suffix, so it must be called again after the text or selection changes.
     */
    private void updateTabDescription(FontedTextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setContentDescription(textView.getText() + " "
                    + this.getString3(R.string.tab_selected_description));
        } else {
            textView.setContentDescription(textView.getText() + " "
                    + this.getString3(R.string.tab_not_selected_description));
        }
    }

    /**
     * The day counts as cached only when both activity and alerts are marked last-loaded; the
     * usage flag is not checked.
     */
    private boolean hasCachedData() {
        Date dayStart = DateUtil.dayStart(this.dayOffset);
        boolean hasActivity = dataStore.isLastLoaded(assetId, dayStart, HistoryDataType.ACTIVITY);
        boolean hasAlerts = dataStore.isLastLoaded(assetId, dayStart, HistoryDataType.ALERT);
        return hasActivity && hasAlerts;
    }

    /**
     * Refreshes the adapter first so isEmpty reflects the newest data. With no events and no usage
     * the list is hidden for a day-specific illustration and message; with usage but no events the
     * list stays and a no-events message shows.
     */
    private void updateEmptyState() {
        adapter.notifyDataSetChanged();
        boolean usageIsEmpty = (viewModel == null) || viewModel.isEmpty();
        if (adapter.isEmpty() && usageIsEmpty) {
            listView.setVisibility(View.GONE);
            noEventsMessage.setVisibility(View.GONE);
            String noActivityString;
            if (dayOffset == 0) {
                noActivityString = this.getString3(R.string.no_activity_today);
            } else {
                noActivityString = this.getString3(R.string.no_activity_other_day);
            }
            // The message resource is parsed as HTML, so markup in it is rendered.
            nullStateText.setText(Html.fromHtml(noActivityString));
            nullStateText.setVisibility(View.VISIBLE);
            nullStateIcon.setImageResource((dayOffset == 0) ? R.drawable.no_activity_today : R.drawable.no_activity);
            nullStateIcon.setVisibility(View.VISIBLE);
        } else {
            if (adapter.isEmpty()) {
                noEventsMessage.setVisibility(View.VISIBLE);
            } else {
                noEventsMessage.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
            nullStateText.setVisibility(View.GONE);
            nullStateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces event names that look like phone numbers with the profile's contact name for the
     * event's number, skipping null results and names that would not change. It stops at the first
     * null event or null name, leaving later entries untouched.
     */
    protected final void resolveContactNames(EventViewModelBase<? extends EventData> eventModel) {
        if (eventModel != null) {
            for (EventData event : eventModel.getList()) {
                if (event != null && event.getName() != null) {
                    if (FormatUtil.isPhoneNumber(event.getName())) {
                        String resolvedName = childProfile.getContactNames(event.getNumber());
                        if (resolvedName != null && !resolvedName.equals(event.getName())) {
                            event.setName(resolvedName);
                        }
                    }
                } else {
                    // Stop at the first entry without a name
                    return;
                }
            }
        }
    }
}
