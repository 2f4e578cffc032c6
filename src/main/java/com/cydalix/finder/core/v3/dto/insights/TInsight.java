/*
 * Carries one insight as a descriptor paired with its list of data series, and implements
 * Serializable. The empty constructor and setters let a serializer fill the fields. The
 * two-argument constructor is the path that makes the list read-only.
 */
package com.cydalix.finder.core.v3.dto.insights;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class TInsight implements Serializable {

    private static final long serialVersionUID = 2;

    private TInsightDescriptor descriptor;

    private List<TInsightData> data;

    public TInsight() {
    }

    public TInsight(final TInsightDescriptor descriptor, final List<TInsightData> data) {
        this.descriptor = descriptor;
        // Collections.unmodifiableList throws NullPointerException when data is null. setData
        // stores whatever list it is given without wrapping it, so the list is read-only only when
        // it came through this constructor.
        this.data = Collections.unmodifiableList(data);
    }

    public TInsightDescriptor getDescriptor() {
        return this.descriptor;
    }

    public List<TInsightData> getData() {
        return this.data;
    }

    public void setData(final List<TInsightData> data) {
        this.data = data;
    }

    public void setDescriptor(final TInsightDescriptor descriptor) {
        this.descriptor = descriptor;
    }
}
