/*
 * Holds one TDateRange and a list of Integer values for it. Both are stored as given, with no copy
 * and no length check.
 */
package com.cydalix.finder.core.v3.dto.stats;

import com.cydalix.finder.core.v3.dto.TDateRange;
import java.io.Serializable;
import java.util.List;

/**
 * The statistics of one interval; data[i] is the value described by the report's key[i].
 */
public class TActivityStatsInterval implements Serializable {
    private TDateRange span;
    /**
     * Integer entries can be null, and a total in seconds tops out at 2147483647, about 68 years.
     */
    private List<Integer> data;

    public TActivityStatsInterval() {
    }

    public TActivityStatsInterval(TDateRange span, List<Integer> data) {
        this.span = span;
        this.data = data;
    }

    public TDateRange getSpan() {
        return span;
    }

    public void setSpan(TDateRange span) {
        this.span = span;
    }

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
