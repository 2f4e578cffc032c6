/*
 * Both fields can be null: start is a boxed Long with no unit stated here, and binSize is a
 * TDuration. TAssetStatsBin pairs one such bin with an asset's count.
 */
package com.cydalix.finder.core.v2.dto;

import java.io.Serializable;

/**
 * Stats bin: a start and a bin size.
 */
public class TStatsBin implements Serializable {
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
