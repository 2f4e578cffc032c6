/*
 * Describes what an insight covers: a name, an activity window descriptor and a date range. The
 * class is a plain serializable holder with an empty constructor plus setters for serializers, and
 * a full constructor that stores its arguments as given, without copying or checks.
 */
package com.cydalix.finder.core.v3.dto.insights;

import com.cydalix.finder.core.v3.dto.TActivityWindowDescriptor;
import com.cydalix.finder.core.v3.dto.TDateRange;

import java.io.Serializable;

public final class TInsightDescriptor implements Serializable {

    private static final long serialVersionUID = 1;

    private String name;
    private TActivityWindowDescriptor windowDescriptor;
    private TDateRange dateRange;

    public TInsightDescriptor() {
    }

    public TInsightDescriptor(final String name, final TActivityWindowDescriptor windowDescriptor,
                              final TDateRange duration) {

        this.name = name;
        this.windowDescriptor = windowDescriptor;
        // The constructor parameter is called duration but is stored as dateRange, so getDateRange
        // returns exactly the object passed here.
        this.dateRange = duration;
    }

    public String getName() {
        return this.name;
    }

    public TActivityWindowDescriptor getWindowDescriptor() {
        return this.windowDescriptor;
    }

    public TDateRange getDateRange() {
        return this.dateRange;
    }

    public void setDateRange(final TDateRange dateRange) {
        this.dateRange = dateRange;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setWindowDescriptor(final TActivityWindowDescriptor windowDescriptor) {
        this.windowDescriptor = windowDescriptor;
    }
}
