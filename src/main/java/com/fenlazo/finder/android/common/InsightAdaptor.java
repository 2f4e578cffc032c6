/*
 * Looks up one row of values in an Insight's data. It scans the data entries in order for the
 * first one whose type matches and whose first row is present, and returns that row's key/value
 * map, or a fresh empty map when none qualifies.
 */
package com.fenlazo.finder.android.common;

import com.fenlazo.finder.android.common.model.Insight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the values out of an Insight.
 */
public class InsightAdaptor {

    /**
     * Returns the first map of the first data entry of the given type (e.g. "Histogram",
     * "Aggregates"), or an empty map when the insight has none.
     */
    public static Map<String, String> getFirstInsightData(Insight insight, String type) {
        if (insight != null && insight.getData() != null) {
            for (Insight.Data data : insight.getData()) {
                // type must not be null, since equals is called on it; an entry with a null type
                // never matches.
                if (type.equals(data.getType())) {
                    List<Map<String, String>> maps = data.getRows();
                    // A matching entry with no rows, or with a null first row, is skipped and the
                    // search goes on. For example, rows [] followed by rows [{a=1}] gives {a=1}.
                    if (maps != null && !maps.isEmpty() && maps.get(0) != null) {
                        return maps.get(0);
                    }
                }
            }
        }
        // A new HashMap is made on every miss, so callers may fill it without affecting each
        // other.
        return new HashMap<String, String>();
    }
}
