/*
 * Serializable status of one feature on an asset: an overall TStatus with reasons it is
 * unavailable, a capability-to-boolean map, per-capability reasons and two request dates. Beyond
 * accessors, the only logic is a toString that joins all fields. Every collection is stored by
 * reference and may be null.
 */
package com.cydalix.finder.core.v2.dto.account;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TAssetFeatureStatus implements Serializable {

    private TStatus status;

    // reasons why the feature is unavailable
    private List<TUnavailableReason> unavailableReasons;

    // Capabilities contains the detailed capabilities of a given feature
    private Map<TFeatureCapability, Boolean> capabilities;

    // reasons why each capability is unavailable
    private Map<TFeatureCapability, List<TUnavailableReason>> capabilityUnavailableReasons;
    private Date lastResendRequestDate;
    /**
     * Both dates are plain Date references held as given, so changing the caller's Date object
     * later also changes what this status reports.
     */
    private Date statusRequestDate;

    public TAssetFeatureStatus() {
    }

    /**
     * Parameter order differs from field order: status, then the two dates, then the reasons list
     * and the two maps. The two Date arguments are adjacent, so passing them swapped compiles
     * silently.
     */
    public TAssetFeatureStatus(TStatus status, Date lastResendRequestDate, Date statusRequestDate, List<TUnavailableReason> unavailableReasons, Map<TFeatureCapability, Boolean> capabilities, Map<TFeatureCapability, List<TUnavailableReason>> capabilityUnavailableReasons) {
        this.status = status;
        this.unavailableReasons = unavailableReasons;
        this.capabilities = capabilities;
        this.capabilityUnavailableReasons = capabilityUnavailableReasons;
        this.lastResendRequestDate = lastResendRequestDate;
        this.statusRequestDate = statusRequestDate;
    }

    public void setStatus(TStatus status) {
        this.status = status;
    }

    public TStatus getStatus() {
        return status;
    }

    public void setUnavailableReasons(
            List<TUnavailableReason> unavailableReasons) {
        this.unavailableReasons = unavailableReasons;
    }

    public List<TUnavailableReason> getUnavailableReasons() {
        return unavailableReasons;
    }

    public void setCapabilities(Map<TFeatureCapability, Boolean> capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Values are boxed Booleans. A capability with no entry yields null from get, and unboxing
     * that directly throws NullPointerException, so check for the key or the null first.
     */
    public Map<TFeatureCapability, Boolean> getCapabilities() {
        return capabilities;
    }

    public void setCapabilityUnavailableReasons(
            Map<TFeatureCapability, List<TUnavailableReason>> capabilityUnavailableReasons) {
        this.capabilityUnavailableReasons = capabilityUnavailableReasons;
    }

    public Map<TFeatureCapability, List<TUnavailableReason>> getCapabilityUnavailableReasons() {
        return capabilityUnavailableReasons;
    }

    public Date getLastResendRequestDate() {
        return lastResendRequestDate;
    }

    public void setLastResendRequestDate(Date lastResendRequestDate) {
        this.lastResendRequestDate = lastResendRequestDate;
    }

    public Date getStatusRequestDate() {
        return statusRequestDate;
    }

    public void setStatusRequestDate(Date statusRequestDate) {
        this.statusRequestDate = statusRequestDate;
    }

    /**
     * Concatenates every field, so null collections print as "null" and lists and maps use their
     * own toString.
     */
    @Override
    public String toString() {
        return "TAssetFeatureStatus [status=" + status + ", unavailabileReasons="
                + unavailableReasons + ", capabilities=" + capabilities
                + ", capabilityUnavailableReasons=" + capabilityUnavailableReasons
                + ", lastResendRequestDate=" + lastResendRequestDate + ", statusRequestDate=" + statusRequestDate + "]";
    }
}
