/*
 * Holds one asset feature's request status, its unavailable reasons, two request dates and a set
 * of per-type modern capabilities. From that set it derives three deprecated maps keyed by
 * TFeatureCapability. Each map is rebuilt on every call: the code walks
 * TFeatureCapability.values(), takes each constant's modern capability type and scans
 * modernCapabilities for entries of that type, so the map reflects the set as it stands at call
 * time. Feature capabilities whose type is null, such as GEOFENCE, never appear in any derived
 * map. The three maps differ in how they treat a null set and several capabilities of one type.
 */
package com.cydalix.finder.core.v3.dto.account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TAssetFeatureStatus implements Serializable {
    private TStatus status;
    /**
     * Feature-level reasons, kept separate from the per-provider reasons that
     * getCapabilityUnavailableReasons gathers.
     */
    private List<TUnavailableReason> unavailableReasons;
    /**
     * Source for all three deprecated maps. The no-arg constructor leaves it null, and the maps
     * treat null as having no capabilities.
     */
    private Set<TCapability> modernCapabilities;
    private java.util.Date lastResendRequestDate;
    private java.util.Date statusRequestDate;

    public TAssetFeatureStatus() {
        super();
    }

    /**
     * Takes the two dates before the two collections, an order unlike the field order, so
     * positional arguments need checking. The collections are stored by reference as passed.
     */
    public TAssetFeatureStatus(TStatus status, java.util.Date lastResendRequestDate,
            java.util.Date statusRequestDate, List<TUnavailableReason> unavailableReasons,
            Set<TCapability> modernCapabilities) {
        super();
        this.status = status;
        this.unavailableReasons = unavailableReasons;
        this.modernCapabilities = modernCapabilities;
        this.lastResendRequestDate = lastResendRequestDate;
        this.statusRequestDate = statusRequestDate;
    }

    public void setStatus(TStatus status) {
        this.status = status;
    }

    public TStatus getStatus() {
        return status;
    }

    public void setUnavailableReasons(List<TUnavailableReason> unavailableReasons) {
        this.unavailableReasons = unavailableReasons;
    }

    public List<TUnavailableReason> getUnavailableReasons() {
        return unavailableReasons;
    }

    /**
     * Returns the modern capabilities for this feature. Capabilities whose capabilityType has no
     * matching TFeatureCapability will not be tagged onto a specific TFeatureCapability.
     */
    public Set<TCapability> getModernCapabilities() {
        return modernCapabilities;
    }

    public void setModernCapabilities(Set<TCapability> modernCapabilities) {
        this.modernCapabilities = modernCapabilities;
    }

    /**
     * @deprecated - use getModernCapabilities() instead
     */
    @Deprecated
    public Map<TFeatureCapability, Boolean> getCapabilities() {
        // Marks a feature capability enabled when any provider status of a matching capability is
        // true. LOCATE and CONTINUOUS_TRACKING share the LOCATE type, so a LOCATE capability with
        // SPARKLE false and CARRIER true maps both keys to true. With no matching capability the
        // key is absent, not false.
        Map<TFeatureCapability, Boolean> capabilityMap =
                new EnumMap<TFeatureCapability, Boolean>(TFeatureCapability.class);
        if (modernCapabilities == null) {
            return capabilityMap;
        }
        TCapabilityType modernCapabilityType;
        for (TFeatureCapability capability : TFeatureCapability.values()) {
            modernCapabilityType = capability.getModernCapabilityType();
            if (modernCapabilityType != null) {
                for (TCapability modernCapability : modernCapabilities) {
                    if (modernCapability.getCapabilityType() == modernCapabilityType) {
                        boolean isEnabled = false;

                        // Each matching capability must have a non-null provider status set, or
                        // this loop throws NullPointerException.
                        for (TCapabilityProviderStatus status : modernCapability.getProviderStatuses()) {
                            if (status.getStatus()) {
                                isEnabled = true;
                                break;
                            }
                        }

                        // a later capability of the same type overrides an earlier one
                        capabilityMap.put(capability, isEnabled);
                    }
                }
            }
        }
        return capabilityMap;
    }

    /**
     * @deprecated - use getModernCapabilities() instead
     */
    @Deprecated
    public Map<TFeatureCapability, List<TUnavailableReason>> getCapabilityUnavailableReasons() {
        // Unlike getCapabilities, this map has a key for every feature capability with a type even
        // when modernCapabilities is null, and such keys map to an empty list.
        Map<TFeatureCapability, List<TUnavailableReason>> capabilityReasonMap =
                new EnumMap<TFeatureCapability, List<TUnavailableReason>>(TFeatureCapability.class);

        TCapabilityType modernCapabilityType;
        List<TUnavailableReason> reasons;
        for (TFeatureCapability capability : TFeatureCapability.values()) {
            modernCapabilityType = capability.getModernCapabilityType();
            if (modernCapabilityType != null) {
                // A fresh list per key, so features sharing a type get equal but separate lists.
                reasons = new ArrayList<TUnavailableReason>();

                if (modernCapabilities != null) {
                    for (TCapability modernCapability : modernCapabilities) {
                        if (modernCapability.getCapabilityType() == modernCapabilityType) {
                            for (TCapabilityProviderStatus status : modernCapability.getProviderStatuses()) {
                                // Reasons from every provider of every matching capability are
                                // concatenated into one list, so a reason reported by both
                                // providers appears twice.
                                reasons.addAll(status.getUnavailableReasons());
                            }
                        }
                    }
                }

                capabilityReasonMap.put(capability, reasons);
            }
        }

        return capabilityReasonMap;
    }

    /**
     * @deprecated - use getModernCapabilities() instead
     */
    @Deprecated
    public Map<TFeatureCapability, Date> getCapabilityPauseTime() {
        Map<TFeatureCapability, Date> capabilityTimeMap =
                new EnumMap<TFeatureCapability, Date>(TFeatureCapability.class);

        if (modernCapabilities == null) {
            return capabilityTimeMap;
        }

        TCapabilityType modernCapabilityType;
        for (TFeatureCapability capability : TFeatureCapability.values()) {
            modernCapabilityType = capability.getModernCapabilityType();
            if (modernCapabilityType != null) {
                for (TCapability modernCapability : modernCapabilities) {
                    if (modernCapability.getCapabilityType() == modernCapabilityType) {
                        // The first matching capability in set iteration order wins, whereas
                        // getCapabilities keeps the last. The stored time may be null, which
                        // EnumMap allows as a value.
                        capabilityTimeMap.put(capability, modernCapability.getPauseUntilTime());
                        break;
                    }
                }
            }
        }
        return capabilityTimeMap;
    }

    public java.util.Date getLastResendRequestDate() {
        return lastResendRequestDate;
    }

    public void setLastResendRequestDate(java.util.Date lastResendRequestDate) {
        this.lastResendRequestDate = lastResendRequestDate;
    }

    public java.util.Date getStatusRequestDate() {
        return statusRequestDate;
    }

    public void setStatusRequestDate(java.util.Date statusRequestDate) {
        this.statusRequestDate = statusRequestDate;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("TAssetFeatureStatus [");

        sb.append("status=").append(this.status);
        sb.append(", unavailableReasons=").append(this.unavailableReasons);
        sb.append(", modernCapabilities=").append(this.modernCapabilities);
        sb.append(", lastResendRequestDate=").append(this.lastResendRequestDate);
        sb.append(", statusRequestDate=").append(this.statusRequestDate);
        sb.append("]");

        return sb.toString();
    }
}
