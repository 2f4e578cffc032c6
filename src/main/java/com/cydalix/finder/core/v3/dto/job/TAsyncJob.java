/*
 * Holds a job id and two independent flags, one for the job's progress and one for the server's
 * processing. Nothing ties the flags together, so any mix of true and false can be stored. Values
 * come from the three-argument constructor or the setters, with no checks.
 */
package com.cydalix.finder.core.v3.dto.job;

import java.io.Serializable;

/**
 * A job the server runs in the background; polled by its id.
 */
public class TAsyncJob implements Serializable {
    /**
     * Null after the no-argument constructor until setJobId or the full constructor supplies it;
     * both flags then start false.
     */
    private String jobId;
    private boolean jobInProgress;
    private boolean serverStillProcessing;

    public TAsyncJob() {
    }

    public TAsyncJob(String jobId, boolean jobInProgress, boolean serverStillProcessing) {
        this.jobId = jobId;
        this.jobInProgress = jobInProgress;
        this.serverStillProcessing = serverStillProcessing;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public boolean isJobInProgress() {
        return jobInProgress;
    }

    public void setJobInProgress(boolean jobInProgress) {
        this.jobInProgress = jobInProgress;
    }

    public boolean isServerStillProcessing() {
        return serverStillProcessing;
    }

    public void setServerStillProcessing(boolean serverStillProcessing) {
        this.serverStillProcessing = serverStillProcessing;
    }
}
