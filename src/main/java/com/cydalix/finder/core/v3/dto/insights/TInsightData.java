/*
 * Holds one typed series of string key-value rows for an insight. The constructor builds a
 * read-only copy of the rows it is given, while the empty constructor and setters store values as
 * they are passed.
 */
package com.cydalix.finder.core.v3.dto.insights;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TInsightData implements Serializable {

    private static final long serialVersionUID = 1;

    private String type;

    private List<Map<String, String>> data;

    public TInsightData() {

    }

    public TInsightData(final String type, final List<Map<String, String>> data) {
        this.type = type;
        // data.size() throws NullPointerException on a null list. Sizing the new list up front
        // avoids growth while copying.
        final List<Map<String, String>> newDataList = new ArrayList<>(data.size());
        for (final Map<String, String> oldDataMap : data) {
            // Each row is wrapped rather than copied, so later edits to a caller's map still show
            // through the read-only view. A row that is null fails here.
            newDataList.add(Collections.unmodifiableMap(oldDataMap));
        }
        // The outer list is a fresh copy, so adding or removing rows in the caller's list
        // afterwards has no effect here.
        this.data = Collections.unmodifiableList(newDataList);
    }

    public String getType() {
        return this.type;
    }

    public List<Map<String, String>> getData() {
        return this.data;
    }

    public void setData(final List<Map<String, String>> data) {
        this.data = data;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
