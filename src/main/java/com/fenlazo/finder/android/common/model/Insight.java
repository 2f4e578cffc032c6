/*
 * Builds a local copy of a server insight: fromV3 takes the descriptor's name and turns each
 * TInsightData into a Data holding its type and rows. Missing parts leave the name null or the
 * data list empty rather than failing.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.insights.TInsight;
import com.cydalix.finder.core.v3.dto.insights.TInsightData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A summary the server computed over a line's history, e.g. an hourly histogram or the totals in
 * a window. It has a name and a list of typed data sets, each a list of key/value rows.
 */
public class Insight {

    /** One typed data set of an insight. */
    public static class Data {

        private final String type;

        private final List<Map<String, String>> rows;

        public Data(String type, List<Map<String, String>> rows) {
            this.type = type;
            // A null row list becomes an empty one, so getRows never returns null; a non-null list
            // is kept as given, not copied.
            this.rows = rows == null ? new ArrayList<Map<String, String>>() : rows;
        }

        public final String getType() {
            return type;
        }

        public final List<Map<String, String>> getRows() {
            return rows;
        }
    }

    private String name;

    private final List<Data> data = new ArrayList<Data>();

    public Insight() {
    }

    /**
     * A null argument yields an Insight with a null name and no data.
     */
    public static Insight fromV3(TInsight tInsight) {
        Insight insight = new Insight();
        if (tInsight != null) {
            if (tInsight.getDescriptor() != null) {
                insight.name = tInsight.getDescriptor().getName();
            }
            if (tInsight.getData() != null) {
                for (TInsightData tData : tInsight.getData()) {
                    insight.data.add(new Data(tData.getType(), tData.getData()));
                }
            }
        }
        return insight;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the live list, so callers who add to it change this insight.
     */
    public final List<Data> getData() {
        return data;
    }
}
