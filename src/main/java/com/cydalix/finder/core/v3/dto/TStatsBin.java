/*
 * Pairs a bin's start with its width as a TDuration; e.g. start 0 with 1 HOURS names the first
 * hour after the epoch.
 */
package com.cydalix.finder.core.v3.dto;

import java.io.Serializable;

/**
 * A statistics bin: its start time (ms since the epoch) and its size.
 */
public class TStatsBin implements Serializable {
    /**
     * A boxed Long, so start may be null as well as zero.
     */
    private Long start;
    private TDuration binSize;

    public TStatsBin() {
    }

    public TStatsBin(Long start, TDuration binSize) {
        this.start = start;
        this.binSize = binSize;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public TDuration getBinSize() {
        return binSize;
    }

    public void setBinSize(TDuration binSize) {
        this.binSize = binSize;
    }
}
