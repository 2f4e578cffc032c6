/*
 * Draws usage counts as rows of stacked vertical bars built from plain views: 24 hourly bars from
 * usage, or one bar per entry of dailyUsage. setUsage, setGraphType, setBarHeights and
 * setAppsEnabled all end in a full rebuild through drawHourlyGraph or drawDailyGraph. Each of
 * these turns its models into per-bar value arrays through countsOf and hands them to drawBars.
 * typeShowing is shared by all of them and decides which counts go into a bar, so nothing is drawn
 * until a type is set.
 */
package com.fenlazo.finder.cni.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlazo.finder.android.common.model.Counts;
import com.fenlazo.finder.android.common.model.UsageViewModelBase;
import com.fenlazo.finder.cni.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar graph of usage: 24 bars for the hours of one usage model (hourlyLayout), or one bar per day
 * of dailyUsage (dailyLayout). Showing ALL stacks calls, texts and, when enabled, app use in each
 * bar. The tallest bar is the bar height; the others are scaled to it.
 */
public class CompoundGraphView extends LinearLayout {

    public enum GRAPH_TYPE {
        ALL,
        CALLS,
        TEXTS,
        APPS
    }

    private static final int DEFAULT_BAR_HEIGHT_DP = 125;

    public final LinearLayout hourlyLayout;

    public final LinearLayout dailyLayout;

    /**
     * The days drawn by drawDailyGraph, in drawing order.
     */
    public List<UsageViewModelBase> dailyUsage;

    /**
     * Whether daily bars show each day's total; otherwise its average per hour.
     */
    public boolean showTotals = true;

    private UsageViewModelBase usage;

    private GRAPH_TYPE typeShowing;

    private int barHeight;

    private boolean appsEnabled = true;

    private final int[] segmentColors;

    public CompoundGraphView(Context context) {
        this(context, null);
    }

    public CompoundGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts the default height from dp to pixels, rounding to the nearest pixel; at density
        // 2.0, 125 dp becomes 250 px.
        barHeight = (int) (DEFAULT_BAR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        int primary = ContextCompat.getColor(context, R.color.color_primary);
        // The third colour is color_primary with its alpha byte replaced by 0x80, so a third
        // segment shows half transparent; a segment index past the last colour reuses the colours
        // in turn.
        segmentColors = new int[]{primary, ContextCompat.getColor(context, R.color.color_primary_dark),
                (primary & 0x00FFFFFF) | 0x80000000};
        hourlyLayout = createBarRow(context);
        dailyLayout = createBarRow(context);
        // The hourly row starts visible and the daily row hidden, so redraw rebuilds the hourly
        // graph until a caller shows dailyLayout.
        dailyLayout.setVisibility(GONE);
        addView(hourlyLayout);
        addView(dailyLayout);
    }

    private static LinearLayout createBarRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.BOTTOM);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * @param barHeight height of the tallest bar, in pixels
     */
    public final void setBarHeights(int barHeight) {
        this.barHeight = barHeight;
        redraw();
    }

    /**
     * Whether app use is part of the ALL graph.
     */
    public final void setAppsEnabled(boolean appsEnabled) {
        this.appsEnabled = appsEnabled;
        redraw();
    }

    /**
     * Shows the hourly graph of the usage.
     */
    public final void setUsage(UsageViewModelBase usage, GRAPH_TYPE type) {
        this.usage = usage;
        this.typeShowing = type;
        hourlyLayout.setVisibility(VISIBLE);
        dailyLayout.setVisibility(GONE);
        drawHourlyGraph();
    }

    /**
     * @return the type drawn, or null before anything was drawn
     */
    public final GRAPH_TYPE getTypeShowing() {
        return typeShowing;
    }

    /**
     * Draws the graph shown again with the type.
     */
    public final void setGraphType(GRAPH_TYPE type) {
        typeShowing = type;
        redraw();
    }

    /**
     * Draws one bar per day of dailyUsage.
     */
    public final void drawDailyGraph(GRAPH_TYPE type, boolean showTotals) {
        this.typeShowing = type;
        this.showTotals = showTotals;
        List<long[]> bars = new ArrayList<long[]>();
        if (dailyUsage != null) {
            for (UsageViewModelBase day : dailyUsage) {
                List<Counts> counts = countsOf(day);
                long[] bar = new long[counts.size()];
                for (int i = 0; i < bar.length; i++) {
                    // A missing Counts is taken as 0. Without totals, a day's total is divided by
                    // 24 in integer division, so 50 becomes 2.
                    long total = counts.get(i) == null ? 0 : counts.get(i).total;
                    bar[i] = showTotals ? total : total / 24;
                }
                bars.add(bar);
            }
        }
        drawBars(dailyLayout, bars);
    }

    private void redraw() {
        // Returns before anything was drawn, because countsOf switches on typeShowing and a switch
        // on a null enum throws.
        if (typeShowing == null) {
            return;
        }
        // Daily mode is read from the row's visibility, not from a separate flag, so making
        // dailyLayout visible is what switches redraw to the daily graph.
        if (dailyLayout.getVisibility() == VISIBLE) {
            drawDailyGraph(typeShowing, showTotals);
        } else if (usage != null) {
            drawHourlyGraph();
        }
    }

    private void drawHourlyGraph() {
        List<Counts> counts = countsOf(usage);
        List<long[]> bars = new ArrayList<long[]>();
        for (int hour = 0; hour < 24; hour++) {
            long[] bar = new long[counts.size()];
            for (int i = 0; i < bar.length; i++) {
                Counts c = counts.get(i);
                // A null byHour, or an hour past the end of byHour, gives a 0 segment instead of
                // an exception.
                bar[i] = c == null || c.byHour == null || hour >= c.byHour.length ? 0 : c.byHour[hour];
            }
            bars.add(bar);
        }
        drawBars(hourlyLayout, bars);
    }

    /**
     * @return the counts the shown type stacks in a bar, bottom first
     */
    private List<Counts> countsOf(UsageViewModelBase model) {
        List<Counts> counts = new ArrayList<Counts>();
        if (model == null) {
            return counts;
        }
        switch (typeShowing) {
            case CALLS:
                counts.add(model.calls);
                break;
            case TEXTS:
                counts.add(model.texts);
                break;
            case APPS:
                counts.add(model.appActivity);
                break;
            // ALL stacks calls at the bottom, then texts, then app use when enabled, so a
            // segment's colour follows its index in this list.
            default:
                counts.add(model.calls);
                counts.add(model.texts);
                if (appsEnabled) {
                    counts.add(model.appActivity);
                }
                break;
        }
        return counts;
    }

    private void drawBars(LinearLayout row, List<long[]> bars) {
        row.removeAllViews();
        // max is the largest stacked sum over all bars, with negative values counted as 0, and it
        // maps to barHeight.
        long max = 0;
        for (long[] bar : bars) {
            long sum = 0;
            for (long value : bar) {
                sum += Math.max(0, value);
            }
            max = Math.max(max, sum);
        }
        // The margin on each side is the display density truncated, but at least 1 px; at density
        // 2.75 it is 2 px.
        int gap = Math.max(1, (int) getResources().getDisplayMetrics().density);
        for (long[] bar : bars) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.BOTTOM);
            // Zero width with equal weight splits the row evenly among the bars, and each column
            // is barHeight tall whatever it holds.
            LayoutParams columnParams = new LayoutParams(0, barHeight, 1f);
            columnParams.setMargins(gap, 0, gap, 0);
            // The first count is drawn at the bottom, so segments are added top down.
            for (int i = bar.length - 1; i >= 0; i--) {
                // Segments scale linearly to the tallest bar: with max 40 and barHeight 250, a
                // value of 10 gives 10*250/40 = 62 px. The product is taken in long before the
                // division, so large counts do not overflow an int.
                int height = max == 0 ? 0 : (int) (Math.max(0, bar[i]) * barHeight / max);
                // Zero-height segments are skipped, so empty counts add no views.
                if (height > 0) {
                    View segment = new View(getContext());
                    segment.setBackgroundColor(segmentColors[i % segmentColors.length]);
                    column.addView(segment, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                }
            }
            row.addView(column, columnParams);
        }
    }
}
