/*
 * Builds a fake Asset for a given user whose capability statuses, device details and client entry
 * follow the carrier and the isInSparkleMode flag. Capabilities from the carrier list and from the
 * sparkle list are merged in one map and turned into TCapability objects, which form the CNI
 * feature status. That status, the device info and the client list are then wrapped in a TAsset
 * and finally an Asset. Each Date passed in is the time of the call.
 */
package com.fenlazo.finder.android.common.model;

import com.cydalix.finder.core.v3.dto.TMessageType;
import com.cydalix.finder.core.v3.dto.TNotificationDeliveryType;
import com.cydalix.finder.core.v3.dto.TPlatform;
import com.cydalix.finder.core.v3.dto.account.TAsset;
import com.cydalix.finder.core.v3.dto.account.TAssetClientInfo;
import com.cydalix.finder.core.v3.dto.account.TAssetFeatureStatus;
import com.cydalix.finder.core.v3.dto.account.TCapability;
import com.cydalix.finder.core.v3.dto.account.TCapabilityProviderStatus;
import com.cydalix.finder.core.v3.dto.account.TDeviceInfo;
import com.cydalix.finder.core.v3.dto.account.TFeatureType;
import com.cydalix.finder.core.v3.dto.account.TProviderType;
import com.cydalix.finder.core.v3.dto.account.TUnavailableReason;
import com.cydalix.finder.core.v3.dto.cni.TCNIAssetFeatureInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MockV3 {

    public static Asset getMockAsset(int userID, String name, String ipAddress, boolean isInSparkleMode, Status stat, Carrier carrier) {
        Map<TMessageType, TNotificationDeliveryType> notificationSetting = new HashMap<>();
        TCNIAssetFeatureInfo assetInfo = new TCNIAssetFeatureInfo();
        assetInfo.setNotificationSettings(notificationSetting);
        assetInfo.setLockOverrideAllowed(isInSparkleMode);
        Capability[] sparkle = Capability.sparkleCapabilities();
        Capability[] c = Capability.capabilitiesByCarrier(carrier);
        Map<Capability, Set<TCapabilityProviderStatus>> tempCapMap = new HashMap<>();
        Set<TCapability> tCapabilitySet = new HashSet<>();
        // Every carrier capability gets exactly one CARRIER provider status, marked true, with no
        // unavailable reasons.
        for (Capability aC : c) {
            Set<TUnavailableReason> uavSet = new HashSet<>();
            TCapabilityProviderStatus tCaPrSt = new TCapabilityProviderStatus(TProviderType.CARRIER, true, uavSet);
            Set<TCapabilityProviderStatus> s = new HashSet<>();
            s.add(tCaPrSt);
            tempCapMap.put(aC, s);
        }

        // Each sparkle capability gets a SPARKLE status whose flag follows isInSparkleMode. If the
        // carrier loop already put that capability in the map, the status joins its existing set,
        // so the capability ends with two provider statuses, one per provider type.
        for (Capability aC : sparkle) {
            Set<TUnavailableReason> uavSet = new HashSet<>();
            Set<TCapabilityProviderStatus> s = tempCapMap.get(aC);
            if (s == null) {
                s = new HashSet<>();
            }
            TCapabilityProviderStatus tCaPrSt = new TCapabilityProviderStatus(TProviderType.SPARKLE, isInSparkleMode, uavSet);
            s.add(tCaPrSt);
            // Putting the set back matters only when a new set was created. For an existing set it
            // just replaces the entry with the same object.
            tempCapMap.put(aC, s);
        }

        for (Capability aC : tempCapMap.keySet()) {
            tCapabilitySet.add(new TCapability(aC.toV3(), null, tempCapMap.get(aC)));
        }

        List<TUnavailableReason> unavailableReasonList = new ArrayList<>();
        TAssetFeatureStatus tempFeatureStatus = new TAssetFeatureStatus(stat.toV3(), new Date(),
                new Date(), unavailableReasonList, tCapabilitySet);

        // Sparkle mode decides the platform: true gives an Android device and a SPARKLE client
        // type, false gives an iOS device and an UNKNOWN client type.
        TDeviceInfo deviceInfo;
        if(isInSparkleMode){
            deviceInfo = new TDeviceInfo(TPlatform.ANDROID, "4.2", "MockAndroidDevice");
        } else {
            deviceInfo = new TDeviceInfo(TPlatform.IOS, "5", "Mock.iPhone");
        }
        List<TAssetClientInfo> clientList = Collections.singletonList(new TAssetClientInfo(isInSparkleMode ?
                                                                                                   TAssetClientInfo.TAssetClientType.SPARKLE
                                                                                                   : TAssetClientInfo.TAssetClientType.UNKNOWN, new Date(),
                                                                                           null, null, Collections.singletonList(TFeatureType.CNI)));

        TAsset tempAsset = new TAsset(userID, name, ipAddress, new Date(), new Date(), assetInfo, null, null,
                                      Collections.singletonMap(TFeatureType.CNI, tempFeatureStatus), deviceInfo, clientList);
        return new Asset(tempAsset);
    }
}
