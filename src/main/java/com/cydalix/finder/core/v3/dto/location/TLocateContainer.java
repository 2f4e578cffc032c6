/*
 * Wraps the outcome of a locate request. It holds a TLocateData and a TLocateError side by side,
 * and TLocateJob carries it as its result.
 */
package com.cydalix.finder.core.v3.dto.location;

import java.io.Serializable;

public class TLocateContainer implements Serializable {

    private TLocateData locateData;
    private TLocateError locateError;

    public TLocateContainer() {
    }

    /**
     * Both values are stored as passed. Nothing here prevents both from being set or both from
     * being null, so readers must check each one.
     */
    public TLocateContainer(final TLocateData locateData, final TLocateError locateError) {
        this.locateData = locateData;
        this.locateError = locateError;
    }

    public TLocateData getLocateData() {
        return this.locateData;
    }

    public void setLocateData(final TLocateData locateData) {
        this.locateData = locateData;
    }

    public TLocateError getLocateError() {
        return this.locateError;
    }

    public void setLocateError(final TLocateError locateError) {
        this.locateError = locateError;
    }
}
