/*
 * Builds a client-side line from the server's TAsset in the constructor, where each feature entry
 * goes through readFeature. readFeature records the feature's status and sorts its working
 * capabilities into the per-feature map and the two provider sets. The getters then answer from
 * those maps and sets without going back to the server. The mock part keeps one shared Asset per
 * id in a static map guarded by the class lock, so repeated getMockList calls hand back the same
 * objects until clearMocks empties it.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.account.TAsset;
import com.cydalix.finder.core.v3.dto.account.TAssetFeatureStatus;
import com.cydalix.finder.core.v3.dto.account.TCapability;
import com.cydalix.finder.core.v3.dto.account.TCapabilityProviderStatus;
import com.cydalix.finder.core.v3.dto.account.TFeatureType;
import com.cydalix.finder.core.v3.dto.account.TProviderType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A line of the account as the server describes it: per feature its status and the capabilities
 * that work now (and whether the carrier or the companion app provides them), the phone's
 * platform, and the CNI settings. The static part
 * is the mock lines behind the mock connection.
 */
public class Asset extends AssetBase {

    /**
     * Mock lines by id, filled lazily by getMockList and shared by every caller, so a change made
     * through setStatus stays on the mock.
     */
    private static final Map<Long, Asset> mocks = new HashMap<Long, Asset>();

    private Map<FeatureType, Status> statuses = new HashMap<FeatureType, Status>();

    /** Per feature, the capabilities with at least one working provider. */
    private Map<FeatureType, Set<Capability>> activeCapabilities = new HashMap<FeatureType, Set<Capability>>();

    /** The capabilities the companion app provides now, over all features. */
    private Set<Capability> sparkleCapabilities = EnumSet.noneOf(Capability.class);

    /** The capabilities the carrier's network provides now, over all features. */
    private Set<Capability> carrierCapabilities = EnumSet.noneOf(Capability.class);

    private String devicePlatform;

    private CNIAssetFeatureInfo cniAssetFeatureInfo;

    /**
     * A null features map or device info leaves the status map empty and devicePlatform null; a
     * null CNI info leaves cniAssetFeatureInfo null.
     */
    public Asset(TAsset asset) {
        id = asset.getId();
        name = asset.getName();
        mdn = asset.getMdn();
        if (asset.getFeatures() != null) {
            for (Map.Entry<TFeatureType, TAssetFeatureStatus> entry : asset.getFeatures().entrySet()) {
                readFeature(FeatureType.fromV3(entry.getKey()), entry.getValue());
            }
        }
        if (asset.getDeviceInfo() != null && asset.getDeviceInfo().getPlatform() != null) {
            devicePlatform = asset.getDeviceInfo().getPlatform().toString();
        }
        if (asset.getCniAssetFeatureInfo() != null) {
            cniAssetFeatureInfo = new CNIAssetFeatureInfo(asset.getCniAssetFeatureInfo());
        }
    }

    /**
     * A null status for a feature skips it entirely, so getStatus later reports NOT_REQUESTED and
     * isCapabilityActive reports false for it.
     */
    private void readFeature(FeatureType featureType, TAssetFeatureStatus featureStatus) {
        if (featureStatus == null) {
            return;
        }
        statuses.put(featureType, Status.fromV3(featureStatus.getStatus()));
        Set<Capability> active = EnumSet.noneOf(Capability.class);
        if (featureStatus.getModernCapabilities() != null) {
            for (TCapability capability : featureStatus.getModernCapabilities()) {
                Capability type = Capability.fromV3(capability.getCapabilityType());
                // Skips capabilities whose type converts to null or that list no providers.
                if (type == null || capability.getProviderStatuses() == null) {
                    continue;
                }
                for (TCapabilityProviderStatus provider : capability.getProviderStatuses()) {
                    // A provider that reports off adds nothing; one working provider of any type
                    // is enough to make the capability active for this feature.
                    if (!provider.getStatus()) {
                        continue;
                    }
                    active.add(type);
                    // Only SPARKLE and CARRIER providers feed the provider sets, and those sets
                    // span all features, so a capability working for one feature counts for the
                    // whole line.
                    if (provider.getProviderType() == TProviderType.SPARKLE) {
                        sparkleCapabilities.add(type);
                    } else if (provider.getProviderType() == TProviderType.CARRIER) {
                        carrierCapabilities.add(type);
                    }
                }
            }
        }
        // Stored even when empty, so a listed feature with no working capability has an empty set
        // rather than none.
        activeCapabilities.put(featureType, active);
    }

    /**
     * The status of the feature on this line; NOT_REQUESTED when the line does not list it.
     */
    public final Status getStatus(FeatureType featureType) {
        Status status = statuses.get(featureType);
        return status == null ? Status.NOT_REQUESTED : status;
    }

    public final void setStatus(FeatureType featureType, Status status) {
        statuses.put(featureType, status);
    }

    /**
     * True when the capability works now for the feature, by any provider.
     */
    public final boolean isCapabilityActive(FeatureType featureType, Capability capability) {
        Set<Capability> active = activeCapabilities.get(featureType);
        return active != null && active.contains(capability);
    }

    /**
     * True when the companion app on the phone provides any capability now.
     */
    public final boolean isSparkleActivated() {
        return !sparkleCapabilities.isEmpty();
    }

    /**
     * True when the carrier provides the line's call and message records (CDR).
     */
    public final boolean supportsCDR() {
        // Checks only call and SMS records from the carrier; MMS records and anything the
        // companion app provides do not count here.
        return carrierCapabilities.contains(Capability.ACTIVITY_CALL_INC)
                || carrierCapabilities.contains(Capability.ACTIVITY_CALL_OUT)
                || carrierCapabilities.contains(Capability.ACTIVITY_SMS_INC)
                || carrierCapabilities.contains(Capability.ACTIVITY_SMS_OUT);
    }

    /**
     * The phone's platform name ("ANDROID", "IOS"); null when the server does not know it.
     */
    public final String getDevicePlatform() {
        return devicePlatform;
    }

    public final CNIAssetFeatureInfo getCniAssetFeatureInfo() {
        return cniAssetFeatureInfo;
    }

    public final void setCniAssetFeatureInfo(CNIAssetFeatureInfo cniAssetFeatureInfo) {
        this.cniAssetFeatureInfo = cniAssetFeatureInfo;
    }

    // --------------------
    // Mock lines
    // --------------------

    public static synchronized void clearMocks() {
        mocks.clear();
    }

    /**
     * count mock lines with ids 1..count and CNI active. All but the last have the companion app
     * active (an Android phone); the last is an iPhone without it.
     */
    public static synchronized List<Asset> getMockList(int count, Carrier carrier) {
        List<Asset> assets = new ArrayList<Asset>();
        // A count below 1 gives an empty list, and a count smaller than before returns only the
        // first count cached lines.
        for (int i = 1; i <= count; i++) {
            Asset asset = mocks.get((long) i);
            if (asset == null) {
                // i < count is false only for the last id; the number pads the id to four digits,
                // so id 7 gets 5555550007.
                asset = MockV3.getMockAsset(i, "Mock Child " + i, String.format("555555%04d", i), i < count,
                        Status.REQUESTED_ACTIVE, carrier);
                mocks.put((long) i, asset);
            }
            assets.add(asset);
        }
        return assets;
    }

    /**
     * The mock line with this id from getMockList; null when there is none.
     */
    public static synchronized Asset getMockById(long assetId) {
        return mocks.get(assetId);
    }

    public static synchronized boolean mockAssetIsSparkleActivated(long assetId) {
        Asset asset = mocks.get(assetId);
        return asset != null && asset.isSparkleActivated();
    }
}
