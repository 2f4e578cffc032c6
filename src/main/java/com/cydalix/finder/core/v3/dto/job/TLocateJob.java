/*
 * Adds the asset id and the locate outcome to the job id and progress flags kept by TAsyncJob. A
 * caller can poll the in-progress flags and read result once they show the job is done.
 */
package com.cydalix.finder.core.v3.dto.job;

import com.cydalix.finder.core.v3.dto.location.TLocateContainer;

import java.io.Serializable;

public class TLocateJob extends TAsyncJob implements Serializable {

    private TLocateContainer result;
    private long assetId;

    public TLocateJob() {
    }

    public TLocateJob(final String jobId, final long assetId, final boolean jobInProgress,
                      final boolean isServerStillProcessing, final TLocateContainer result) {
        // The job id and the two progress flags go to the parent, so only result and assetId are
        // stored in this class.
        super(jobId, jobInProgress, isServerStillProcessing);
        this.result = result;
        this.assetId = assetId;
    }

    public TLocateContainer getResult() {
        return this.result;
    }

    public long getAssetId() {
        return this.assetId;
    }

    public void setResult(final TLocateContainer result) {
        this.result = result;
    }

    public void setAssetId(final long assetId) {
        this.assetId = assetId;
    }
}
