/*
 * Shows a child's usage history for apps, calls and texts as a bar graph. The graph switches
 * between a per-day view and an hourly view, and between totals and per-day averages. onCreate
 * wires the views and starts a seven-day history request, whose answer arrives in historyListener.
 * That listener and the seek-bar listener both slice the received list, reverse the slice and
 * derive summed and averaged counts with the static helpers. Every click, seek and successful data
 * callback then reads the same mode fields (graphType, showHourly, showTotals) and ends in the
 * same redraw step, so a state change shows only through that redraw.
 */
package com.fenlazo.finder.cni.insights.stats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.android.common.model.Counts;
import com.fenlazo.finder.android.common.model.UsageViewModel;
import com.fenlazo.finder.android.common.model.UsageViewModelBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.HistoryDataAggregator;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.debug.FeatureTester;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CompoundGraphView;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.ChildMenuActivity;
import com.fenlazo.finder.cni.util.HistoryDataType;
import com.fenlazo.util.android.FormatUtil;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Graph view displaying a child's activity metrics
 */
public class StatsAggregates extends ChildMenuActivity {
    // The child whose metrics are displayed
    private ChildProfile childProfile;

    // The compound graph we're displaying
    private CompoundGraphView hourlyGraph;
    /**
     * Kind of data the graph draws for the selected tab; it starts as ALL and only
     * tabClickListener changes it afterwards.
     */
    private CompoundGraphView.GRAPH_TYPE graphType;

    // The tab(s) along with information about current state here
    private TextView textsTab;
    /**
     * The Texts and Calls tabs are always in the layout, while the All and Apps tabs come from
     * ViewStubs; appsTab stays null when the Apps tab is not added, which is why the handlers
     * null-check it.
     */
    private TextView callsTab;
    private TextView allTab;
    private TextView appsTab;
    private LinearLayout tabsLayout;

    /**
     * The initial values of showTotals and showHourly are overwritten in onCreate (daily view,
     * totals) before any data arrives, so these initializers do not decide the first display.
     */
    private RadioButton hourlyAveragesRadio;
    private RadioButton dailyTotalsRadio;
    boolean showTotals = false;
    boolean showHourly = true;
    private TextView daysBackText;

    // Information we'll obtain for the graph
    private HistoryDataAggregator dataAggregator;
    /**
     * Raw usage list as received from the history response; its first seven entries are what the
     * seek bar slices.
     */
    private List<UsageViewModelBase> allUsage;
    /**
     * Chosen slice of allUsage in reversed order, a separate copy rather than a subList view; in
     * daily mode it is handed to the graph by reference as its dailyUsage.
     */
    private List<UsageViewModelBase> selectedUsage;
    private UsageViewModelBase totalUsage; // sum of the slice of allUsage chosen with the days-back seek bar
    /**
     * Recomputed together with totalUsage, and like it stays null until data has been received.
     */
    private UsageViewModelBase averageUsage; // average of slice of allUsage based on days-back seek bar

    /**
     * Builds the screen in a fixed order: layout and title bar, graph and mode controls, seek bar,
     * tabs, then the data request, which must come last because its callback redraws the views set
     * up here. itemId, titleBar and dataStore are not declared in this class and come from
     * ChildMenuActivity. The click listeners used below are instance-field initializers, so they
     * already exist when onCreate runs even though they are declared further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -------------------------------------------------------

        setContentView(R.layout.stats_sidenav);
        // The profile is needed later for the Apps tab decision and for the activity windows
        // passed to the aggregator.
        this.childProfile = ChildStateController.getChildProfile(this, this.itemId);

        this.titleBar = (TitleBar) findViewById(R.id.title_bar_id);
        this.titleBar.setChild(this.childProfile);
        // The title bar gets a single navigation option, so index 0 is the only position the
        // listener acts on.
        final String[] childuiFeatureTestOption = { "Go To Feature Tester" };
        TitleBar.OnNavigationOptionSelectListener featureTestListener = new TitleBar.OnNavigationOptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {
                switch (position) {
                    case 0: {
                        // Opens the FeatureTester activity on top of this one.
                        Intent goToFeatureTesterPage = new Intent(StatsAggregates.this, FeatureTester.class);
                        startActivity(goToFeatureTesterPage);
                    } break;
                    default:
                        break;
                }
            }
        };
        this.titleBar.setNavigationOptions(childuiFeatureTestOption, null, featureTestListener);

        // -------------------------------------------------------

        // Locate the hourly graph layout and set as current graph view to show
        this.hourlyGraph = (CompoundGraphView) findViewById(R.id.hourly_graph);
        // Starts on ALL to match the All tab, which is selected by default further down.
        this.graphType = CompoundGraphView.GRAPH_TYPE.ALL;

        // Scale up bar size
        float scale = this.getResources().getDisplayMetrics().density;
        // Converts 125 density-independent pixels to pixels, adding 0.5 before the int cast so the
        // value rounds to the nearest pixel; at density 2.0 this gives 250.5, cast to 250.
        int barHeight = (int) ((125 * scale) + 0.5f);
        this.hourlyGraph.setBarHeights(barHeight);

        // Set listener for view related buttons
        this.hourlyAveragesRadio = (RadioButton) findViewById(R.id.show_hourly_averages);
        this.hourlyAveragesRadio.setOnClickListener(this.optionClickListener);

        this.dailyTotalsRadio = (RadioButton) findViewById(R.id.show_daily_totals);
        this.dailyTotalsRadio.setOnClickListener(this.optionClickListener);
        // Checking the daily-totals radio matches the showHourly=false and showTotals=true set
        // near the end of onCreate.
        this.dailyTotalsRadio.setChecked(true);

        // The total/average and hourly/daily buttons share one listener with the radios; onStart
        // decides which of the two control sets is visible.
        Button showTotalButton = (Button) findViewById(R.id.show_total);
        showTotalButton.setOnClickListener(this.optionClickListener);

        Button showAverageButton = (Button) findViewById(R.id.show_average);
        showAverageButton.setOnClickListener(this.optionClickListener);

        // Prepare to scroll back
        this.daysBackText = (TextView) findViewById(R.id.days_back_text);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress counts backwards: progress 0 gives 6 days back and progress 6 gives 0.
                // The slice holds daysRequested+1 entries, so progress 4 gives 2 days back, a
                // slice of 3 entries, and averages divided by 3. subList requires daysRequested+1
                // to lie between 0 and the size of allUsage.
                int daysRequested = 6 - progress;
                // The label shows days back, which is one less than the number of days in the
                // slice.
                StatsAggregates.this.daysBackText.setText(String.valueOf(daysRequested));

                // Compute totalUsage based on requested day range
                if (StatsAggregates.this.allUsage != null) {
                    // Slice of the requested days
                    List<UsageViewModelBase> nonEmptyData = StatsAggregates.this.allUsage.subList(0, daysRequested + 1);

                    // Reverse list order
                    StatsAggregates.this.selectedUsage = new ArrayList<UsageViewModelBase>();
                    // Walks the slice from its last index down to 0 so selectedUsage holds the
                    // same entries in reverse order; copying also detaches it from allUsage, since
                    // subList is only a view of that list.
                    for (int i = nonEmptyData.size() - 1; i >= 0; i--) {
                        StatsAggregates.this.selectedUsage.add(nonEmptyData.get(i));
                    }

                    // Sums each kind across the selected days; the averages below divide these
                    // sums by the same day count.
                    StatsAggregates.this.totalUsage = StatsAggregates.sumUsage(StatsAggregates.this.selectedUsage);

                    // Create average usage
                    UsageViewModelBase avgs = new UsageViewModel();
                    // Each kind is averaged separately over daysRequested+1 days, which is at
                    // least 1 whenever progress is at most 6.
                    avgs.appActivity = StatsAggregates.averageCounts(StatsAggregates.this.totalUsage.appActivity,
                                                                     daysRequested + 1);
                    avgs.calls = StatsAggregates.averageCounts(StatsAggregates.this.totalUsage.calls,
                                                               daysRequested + 1);
                    avgs.texts = StatsAggregates.averageCounts(StatsAggregates.this.totalUsage.texts,
                                                               daysRequested + 1);
                    StatsAggregates.this.averageUsage = avgs;
                }

                // Display based on hourly or daily selection
                if (StatsAggregates.this.showHourly) {
                    // This redraw runs even while allUsage is still null; then nothing was
                    // recomputed above and the graph gets whatever totalUsage, averageUsage and
                    // selectedUsage last held.
                    StatsAggregates.this.hourlyGraph.setUsage(StatsAggregates.this.showTotals
                                                                  ? StatsAggregates.this.totalUsage
                                                                  : StatsAggregates.this.averageUsage,
                                                              StatsAggregates.this.graphType);
                } else {
                    // Daily mode hands the whole day list and the totals flag to the graph, hides
                    // its hourly layout, shows its daily layout, then asks it to draw for the
                    // current tab.
                    StatsAggregates.this.hourlyGraph.dailyUsage = StatsAggregates.this.selectedUsage;
                    StatsAggregates.this.hourlyGraph.showTotals = StatsAggregates.this.showTotals;
                    StatsAggregates.this.hourlyGraph.hourlyLayout.setVisibility(View.GONE);
                    StatsAggregates.this.hourlyGraph.dailyLayout.setVisibility(View.VISIBLE);
                    StatsAggregates.this.hourlyGraph.drawDailyGraph(StatsAggregates.this.graphType,
                                                                    StatsAggregates.this.showTotals);
                }
            }

            // Only progress changes matter; touch start and stop need no work.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // Listen for the hourly button
        Button showHourlyButton = (Button) findViewById(R.id.show_hourly);
        showHourlyButton.setOnClickListener(this.optionClickListener);

        // Listen for the daily button
        Button showDailyButton = (Button) findViewById(R.id.show_daily);
        showDailyButton.setOnClickListener(this.optionClickListener);

        // -------------------------------------------------------

        // Initiate tab behavior
        this.tabsLayout = (LinearLayout) findViewById(R.id.tabs);
        // The Texts and Calls tabs are looked up inside tabsLayout, labelled from string
        // resources, and share tabClickListener with the inflated tabs.
        this.textsTab = (TextView) this.tabsLayout.findViewById(R.id.texts_tab);
        this.callsTab = (TextView) this.tabsLayout.findViewById(R.id.calls_tab);

        // Bind event handlers
        String usageTextsTabText = this.getString(R.string.usage_texts_tab);
        String usageCallsTabText = this.getString(R.string.usage_calls_tab);

        this.textsTab.setText(usageTextsTabText);
        this.callsTab.setText(usageCallsTabText);

        this.textsTab.setOnClickListener(this.tabClickListener);
        this.callsTab.setOnClickListener(this.tabClickListener);

        this.textsTab.setEnabled(true);
        this.callsTab.setEnabled(true);

        // -- Creating the All tab ------------------------------
        ViewStub allDividerStub = (ViewStub) this.tabsLayout.findViewById(R.id.all_divider_stub);
        // A ViewStub can be inflated only once, since inflate replaces it in the layout; the All
        // tab and its divider are inflated unconditionally, so allTab is never null after
        // onCreate.
        ViewStub allStub = (ViewStub) this.tabsLayout.findViewById(R.id.all_stub);

        // Inflate the ALL tab
        this.allTab = (TextView) allStub.inflate();

        // Setting the text and action handler for the ALL tabs
        this.allTab.setText("All");
        this.allTab.setOnClickListener(this.tabClickListener);

        // Select and enable the ALL tab by default
        this.allTab.setEnabled(true);
        // The All tab is selected by default, matching the ALL graph type set above.
        this.allTab.setSelected(true);
        allDividerStub.inflate();

        // -- Creating the Apps tab ------------------------------
        ViewStub appsDividerStub = (ViewStub) this.tabsLayout.findViewById(R.id.apps_divider_stub);
        ViewStub appsStub = (ViewStub) this.tabsLayout.findViewById(R.id.apps_stub);

        this.childProfile.getDevicePlatform();
        // The Apps tab is added when the child either grants app-usage permission or already has
        // app-usage data, and the graph receives the same decision through setAppsEnabled.
        boolean shouldShowTab = this.childProfile.hasApplicationUsagePermission() || this.childProfile.hasAppUsageData();

        // Check if we should display the Apps tab or not
        if (shouldShowTab) {
            // Enable Apps tab only if app usage is permitted or app data is available
            String usageAppsTabText = this.getString(R.string.usage_apps_tab);
            this.appsTab = (TextView) appsStub.inflate();

            this.appsTab.setText(usageAppsTabText);
            this.appsTab.setOnClickListener(this.tabClickListener);
            this.appsTab.setEnabled(true);
            appsDividerStub.inflate();

            this.hourlyGraph.setAppsEnabled(true);
        } else {
            this.hourlyGraph.setAppsEnabled(false);
        }

        // -------------------------------------------------------

        // Show "daily totals" date bar graph by default (as totals)
        this.showHourly = false;
        // Starts in the daily view with totals, a mode the ALL tab allows, since the hourly view
        // is refused while ALL is selected.
        this.showTotals = true;

        // Initialize the data we're going to display in the graph
        this.dataAggregator = new HistoryDataAggregator(this, this.itemId, this.historyListener);

        // Load 7-day usage
        final Calendar calendar = FormatUtil.getCalendar();

        // The range runs from today back six calendar days, seven days inclusive, matching the
        // seven-entry slice (6 + 1) taken when the data arrives.
        Date endDate = calendar.getTime(); // Today
        calendar.add(Calendar.DATE,-6);
        Date startDate = calendar.getTime(); // Six days ago

        // The school-hour and late-night windows from the profile are passed along with the date
        // range; results are delivered to historyListener, which was given to the aggregator's
        // constructor.
        this.dataAggregator.aggregateUsage(this.childProfile.getActivityWindow(ActivityWindowType.SCHOOL_HOUR_WINDOW),
                                      this.childProfile.getActivityWindow(ActivityWindowType.LATE_NIGHT_WINDOW),
                                      startDate,
                                      endDate);

        // Fetch data
        this.dataAggregator.fetch(false);
    }

    /**
     * Runs on every start, so a changed stored setting takes effect the next time the screen
     * becomes visible. The flag read from dataStore, false when unset, picks one of two control
     * sets that drive the same optionClickListener; exactly one of them is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Show the fancy buttons instead of the demo buttons, if configured via settings
        RadioGroup demoButtons = (RadioGroup) this.findViewById(R.id.demo_buttons);
        LinearLayout fancyButtons = (LinearLayout) this.findViewById(R.id.fancy_buttons);

        boolean fullButtons = this.dataStore.getMiscBoolean("_TOGGLE_STATS_BUTTONS", false);

        if (fullButtons) {
            fancyButtons.setVisibility(View.VISIBLE);
            demoButtons.setVisibility(View.GONE);
        } else {
            fancyButtons.setVisibility(View.GONE);
            demoButtons.setVisibility(View.VISIBLE);
        }
    }

    // Click action for the view option buttons
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        // Handles every mode control: each radio sets both flags at once, each button sets one
        // flag. Hourly mode is refused while the ALL tab is selected, and together with the check
        // in tabClickListener this keeps showHourly and GRAPH_TYPE.ALL from being set at the same
        // time. Each accepted change ends in a redraw.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.show_hourly: {
                    if (StatsAggregates.this.graphType == CompoundGraphView.GRAPH_TYPE.ALL) {
                        // Returning here skips the redraw, so flags and display stay as they were.
                        Toaster.show(StatsAggregates.this, "Currently not implemented");
                        return;
                    }
                    StatsAggregates.this.showHourly = true;
                } break;
                case R.id.show_daily: {
                    StatsAggregates.this.showHourly = false;
                } break;
                case R.id.show_total: {
                    StatsAggregates.this.showTotals = true;
                } break;
                case R.id.show_average: {
                    StatsAggregates.this.showTotals = false;
                } break;
                case R.id.show_hourly_averages: {
                    if (StatsAggregates.this.graphType == CompoundGraphView.GRAPH_TYPE.ALL) {
                        Toaster.show(StatsAggregates.this, "Currently not implemented");
                        // A clicked RadioButton checks itself before this listener runs, so the
                        // refusal moves the check back to the daily-totals radio to match the
                        // unchanged flags.
                        StatsAggregates.this.hourlyAveragesRadio.setChecked(false);
                        StatsAggregates.this.dailyTotalsRadio.setChecked(true);
                        return;
                    }
                    StatsAggregates.this.showHourly = true;
                    StatsAggregates.this.showTotals = false;
                } break;
                case R.id.show_daily_totals: {
                    StatsAggregates.this.showHourly = false;
                    StatsAggregates.this.showTotals = true;
                } break;
                // Unknown ids change no flag but still fall through to the redraw.
                default:
                    break;
            }

            // Hourly mode gives setUsage a single model, summed or averaged, together with the tab
            // type.
            if (StatsAggregates.this.showHourly) {
                StatsAggregates.this.hourlyGraph.setUsage(StatsAggregates.this.showTotals
                                                              ? StatsAggregates.this.totalUsage
                                                              : StatsAggregates.this.averageUsage,
                                                          StatsAggregates.this.graphType);
            } else {
                StatsAggregates.this.hourlyGraph.dailyUsage = StatsAggregates.this.selectedUsage;
                StatsAggregates.this.hourlyGraph.showTotals = StatsAggregates.this.showTotals;
                StatsAggregates.this.hourlyGraph.hourlyLayout.setVisibility(View.GONE);
                StatsAggregates.this.hourlyGraph.dailyLayout.setVisibility(View.VISIBLE);
                StatsAggregates.this.hourlyGraph.drawDailyGraph(StatsAggregates.this.graphType,
                                                                StatsAggregates.this.showTotals);
            }
        }
    };

    /**
     * The clicked tab becomes selected and non-clickable, so tapping it again does nothing, and
     * every other tab is deselected and made clickable again; the graph is then redrawn for the
     * new type. The apps_tab case uses appsTab without a check because it can only be clicked when
     * onCreate inflated it.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Select proper graph type
            switch (view.getId()) {
                case R.id.calls_tab: {
                    StatsAggregates.this.graphType = CompoundGraphView.GRAPH_TYPE.CALLS;
                    StatsAggregates.this.callsTab.setClickable(false);
                    StatsAggregates.this.callsTab.setSelected(true);

                    StatsAggregates.this.textsTab.setSelected(false);
                    StatsAggregates.this.textsTab.setClickable(true);

                    if (StatsAggregates.this.allTab != null) {
                        StatsAggregates.this.allTab.setSelected(false);
                        StatsAggregates.this.allTab.setClickable(true);
                    }
                    if (StatsAggregates.this.appsTab != null) {
                        StatsAggregates.this.appsTab.setSelected(false);
                        StatsAggregates.this.appsTab.setClickable(true);
                    }
                }
                    break;
                case R.id.texts_tab: {
                    StatsAggregates.this.graphType = CompoundGraphView.GRAPH_TYPE.TEXTS;
                    StatsAggregates.this.textsTab.setClickable(false);
                    StatsAggregates.this.textsTab.setSelected(true);

                    StatsAggregates.this.callsTab.setSelected(false);
                    StatsAggregates.this.callsTab.setClickable(true);

                    if (StatsAggregates.this.allTab != null) {
                        StatsAggregates.this.allTab.setSelected(false);
                        StatsAggregates.this.allTab.setClickable(true);
                    }
                    if (StatsAggregates.this.appsTab != null) {
                        StatsAggregates.this.appsTab.setSelected(false);
                        StatsAggregates.this.appsTab.setClickable(true);
                    }
                }
                    break;
                case R.id.all_tab: {
                    // ALL is refused in hourly mode, matching the checks in optionClickListener;
                    // the early return skips the redraw and leaves the selection unchanged.
                    if (StatsAggregates.this.showHourly) {
                        Toaster.show(StatsAggregates.this, "Currently not implemented");
                        return;
                    }
                    StatsAggregates.this.graphType = CompoundGraphView.GRAPH_TYPE.ALL;
                    StatsAggregates.this.allTab.setClickable(false);
                    StatsAggregates.this.allTab.setSelected(true);

                    StatsAggregates.this.textsTab.setSelected(false);
                    StatsAggregates.this.textsTab.setClickable(true);

                    StatsAggregates.this.callsTab.setSelected(false);
                    StatsAggregates.this.callsTab.setClickable(true);

                    if (StatsAggregates.this.appsTab != null) {
                        StatsAggregates.this.appsTab.setSelected(false);
                        StatsAggregates.this.appsTab.setClickable(true);
                    }
                }
                    break;
                case R.id.apps_tab: {
                    StatsAggregates.this.graphType = CompoundGraphView.GRAPH_TYPE.APPS;
                    StatsAggregates.this.appsTab.setClickable(false);
                    StatsAggregates.this.appsTab.setSelected(true);

                    StatsAggregates.this.textsTab.setSelected(false);
                    StatsAggregates.this.textsTab.setClickable(true);

                    StatsAggregates.this.callsTab.setSelected(false);
                    StatsAggregates.this.callsTab.setClickable(true);

                    if (StatsAggregates.this.allTab != null) {
                        StatsAggregates.this.allTab.setSelected(false);
                        StatsAggregates.this.allTab.setClickable(true);
                    }
                }
                    break;
            }

            // Display based on hourly or daily selection
            if (StatsAggregates.this.showHourly) {
                StatsAggregates.this.hourlyGraph.setUsage(StatsAggregates.this.showTotals
                                                              ? StatsAggregates.this.totalUsage
                                                              : StatsAggregates.this.averageUsage,
                                                          StatsAggregates.this.graphType);
            } else {
                StatsAggregates.this.hourlyGraph.dailyUsage = StatsAggregates.this.selectedUsage;
                StatsAggregates.this.hourlyGraph.showTotals = StatsAggregates.this.showTotals;
                StatsAggregates.this.hourlyGraph.hourlyLayout.setVisibility(View.GONE);
                StatsAggregates.this.hourlyGraph.dailyLayout.setVisibility(View.VISIBLE);
                StatsAggregates.this.hourlyGraph.drawDailyGraph(StatsAggregates.this.graphType,
                                                                StatsAggregates.this.showTotals);
            }
        }
    };

    // Receives the loaded usage history
    private HistoryDataAggregator.HistoryDataListener historyListener = new HistoryDataAggregator.HistoryDataListener() {
        // Runs when the history request answers, and only the USAGE result code is consulted. On
        // success with a non-null list it stores the list and computes the full seven-day slice,
        // totals and averages without reading the seek bar, so an earlier bar position is not
        // applied until the bar moves again.
        @Override
        public final void onData(HistoryDataAggregator.HistoryDataResponse response, boolean usageOnly) {
            ResultCode code = response.resultCodes.get(HistoryDataType.USAGE);

            // Received successful usage data, update the UI accordingly
            if (code == ResultCode.RESULT_OK) {
                List<UsageViewModelBase> usage = response.usageList;
                // A successful response with a null list changes neither state nor display.
                if (usage != null) {

                    StatsAggregates.this.allUsage = usage;

                    if (StatsAggregates.this.allUsage != null) {
                        // Use the full seven-day range
                        List<UsageViewModelBase> nonEmptyData = StatsAggregates.this.allUsage.subList(0, 6 + 1);

                        // Same reversal as in the seek listener, giving selectedUsage its own list
                        // rather than a view of allUsage.
                        StatsAggregates.this.selectedUsage = new ArrayList<UsageViewModelBase>();

                        // Reverse list order
                        for (int i = nonEmptyData.size() - 1; i >= 0; i--) {
                            StatsAggregates.this.selectedUsage.add(nonEmptyData.get(i));
                        }

                        StatsAggregates.this.totalUsage = StatsAggregates.sumUsage(StatsAggregates.this.selectedUsage);

                        // Create average usage
                        UsageViewModelBase avgs = new UsageViewModel();
                        // Dividing by 7 gives the same averages as the seek listener produces at
                        // progress 0.
                        avgs.appActivity = StatsAggregates.averageCounts(StatsAggregates.this.totalUsage.appActivity, 6 + 1);
                        avgs.calls = StatsAggregates.averageCounts(StatsAggregates.this.totalUsage.calls, 6 + 1);
                        avgs.texts = StatsAggregates.averageCounts(StatsAggregates.this.totalUsage.texts, 6 + 1);
                        StatsAggregates.this.averageUsage = avgs;
                    }

                    // Display based on hourly or daily selection
                    if (StatsAggregates.this.showHourly) {
                        StatsAggregates.this.hourlyGraph.setUsage(StatsAggregates.this.showTotals
                                                                      ? StatsAggregates.this.totalUsage
                                                                      : StatsAggregates.this.averageUsage,
                                                                  StatsAggregates.this.graphType);
                    } else {
                        // Same daily redraw as in the other listeners, using the freshly built
                        // seven-day list.
                        StatsAggregates.this.hourlyGraph.dailyUsage = StatsAggregates.this.selectedUsage;
                        StatsAggregates.this.hourlyGraph.showTotals = StatsAggregates.this.showTotals;
                        StatsAggregates.this.hourlyGraph.hourlyLayout.setVisibility(View.GONE);
                        StatsAggregates.this.hourlyGraph.dailyLayout.setVisibility(View.VISIBLE);
                        StatsAggregates.this.hourlyGraph.drawDailyGraph(StatsAggregates.this.graphType,
                                                                        StatsAggregates.this.showTotals);
                    }
                }
            } else {
                // Any other code is turned into a message resource and shown with no click action;
                // the stored usage stays as it was.
                int message = ResultConverter.toMessageResource(code);
                StatsAggregates.this.showErrorWithListener(message, (View.OnClickListener) null);
            }
        }

        @Override
        public final void onError(Exception e) {
            // Request exceptions go to the inherited error display without touching the usage
            // fields.
            StatsAggregates.this.showExceptionError(e);
        }
    };

    // Utils
    private static UsageViewModelBase sumUsage(List<UsageViewModelBase> usages) {
        // Folds the list into one model, summing each kind with addCounts starting from new Counts
        // objects; an empty list returns a model holding those fresh Counts. The local names do
        // not match what they hold: appsTotal accumulates calls and callTotal accumulates texts,
        // and the assignments below store each sum under its own kind.
        UsageViewModelBase value = new UsageViewModel();

        Counts total = new Counts();
        Counts appsTotal = new Counts();
        Counts callTotal = new Counts();

        for (UsageViewModelBase usage : usages) {
            Counts appsStats = usage.appActivity;
            Counts callStats = usage.calls;
            Counts textStats = usage.texts;

            total = StatsAggregates.addCounts(total, appsStats);
            appsTotal = StatsAggregates.addCounts(appsTotal, callStats);
            callTotal = StatsAggregates.addCounts(callTotal, textStats);
        }

        value.appActivity = total;
        value.calls = appsTotal;
        value.texts = callTotal;

        return value;
    }

    /**
     * Returns a new Counts and leaves both arguments unchanged, adding total, school, night and
     * every hourly slot. The hour loop runs over the length of left.byHour, so right.byHour and
     * the new object's byHour must be at least that long.
     */
    private static Counts addCounts(Counts left, Counts right) {
        Counts newCounts = new Counts();

        // Add the totals and bars to the new Count object
        newCounts.total = left.total + right.total;
        newCounts.school = left.school + right.school;
        newCounts.night = left.night + right.night;

        for (int i = 0; i < left.byHour.length; i++) {
            newCounts.byHour[i] = left.byHour[i] + right.byHour[i];
        }
        return newCounts;
    }

    /**
     * Divides each field of the totals, including every hourly slot, by days into a new Counts;
     * days must not be zero. For example, a total of 21 over 7 days gives an average total of 3.
     */
    private static Counts averageCounts(Counts totals, int days) {
        Counts averages = new Counts();
        averages.total = totals.total / days;
        averages.school = totals.school / days;
        averages.night = totals.night / days;

        for (int i = 0; i < totals.byHour.length; i++) {
            averages.byHour[i] = totals.byHour[i] / days;
        }

        return averages;
    }
}
