// Stand-in for the product's backend, which is not rebuilt (it commands the children's phones).
// This part reads the seed data file (stubs/backend/seed.json) into the stand-in's state.
package com.fenlazo.finder.backend;

import com.cydalix.finder.core.v3.dto.TActivityWindow;
import com.cydalix.finder.core.v3.dto.TActivityWindowType;
import com.cydalix.finder.core.v3.dto.TApplication;
import com.cydalix.finder.core.v3.dto.TContact;
import com.cydalix.finder.core.v3.dto.TContactAlias;
import com.cydalix.finder.core.v3.dto.TContactNumber;
import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TMessageType;
import com.cydalix.finder.core.v3.dto.TNotificationDeliveryType;
import com.cydalix.finder.core.v3.dto.TPlatform;
import com.cydalix.finder.core.v3.dto.TTimeOfDay;
import com.cydalix.finder.core.v3.dto.TTimeUnit;
import com.cydalix.finder.core.v3.dto.TTimeWindow;
import com.cydalix.finder.core.v3.dto.TTrustState;
import com.cydalix.finder.core.v3.dto.TWeekday;
import com.cydalix.finder.core.v3.dto.account.TAccountData;
import com.cydalix.finder.core.v3.dto.account.TAsset;
import com.cydalix.finder.core.v3.dto.account.TAssetClientInfo;
import com.cydalix.finder.core.v3.dto.account.TAssetFeatureStatus;
import com.cydalix.finder.core.v3.dto.account.TAssetImageInfo;
import com.cydalix.finder.core.v3.dto.account.TCapability;
import com.cydalix.finder.core.v3.dto.account.TCapabilityProviderStatus;
import com.cydalix.finder.core.v3.dto.account.TCapabilityType;
import com.cydalix.finder.core.v3.dto.account.TDeviceInfo;
import com.cydalix.finder.core.v3.dto.account.TFeatureType;
import com.cydalix.finder.core.v3.dto.account.TProviderType;
import com.cydalix.finder.core.v3.dto.account.TStatus;
import com.cydalix.finder.core.v3.dto.account.TUnavailableReason;
import com.cydalix.finder.core.v3.dto.cni.TCNIAssetFeatureInfo;
import com.cydalix.finder.core.v3.dto.event.TActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TApplicationActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TAssetEvent;
import com.cydalix.finder.core.v3.dto.event.TCallActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TEventContainer;
import com.cydalix.finder.core.v3.dto.event.TEventType;
import com.cydalix.finder.core.v3.dto.event.TMmsActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TPhoneActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TSmsActivityEvent;
import com.cydalix.finder.core.v3.dto.event.cni.TCNINewAppEvent;
import com.cydalix.finder.util.gson.GsonUtil;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.HistoryItem;
import unnamed.LocationFix;
import unnamed.Place;
import unnamed.Point;
import unnamed.ScheduleItem;

/**
 * The seed file's shape. The account is written as the API's TAccountData; lines, contacts, apps,
 * windows and events in a short form that this class turns into the API's objects. Event times are
 * days back from today at a time of day in the account's time zone, so the data is always recent.
 */
class Seed {
    TAccountData account;
    String password;
    Map<String, String> viewProperties;
    List<LineSeed> lines;
    /**
     * The location screens' data: the account's places, and by line id its last position, history
     * and schedules. A seed file may leave them out.
     */
    List<Place> places = new ArrayList<Place>();
    Map<Long, LocationFix> lastPositions = new HashMap<Long, LocationFix>();
    Map<Long, List<LocationSeed>> locationHistory = new HashMap<Long, List<LocationSeed>>();
    Map<Long, List<ScheduleItem>> locationSchedules = new HashMap<Long, List<ScheduleItem>>();

    static class LineSeed {
        long id;
        String name;
        String mdn;
        TStatus cni;
        TPlatform platform;
        String model;
        String osVersion;
        TAssetClientInfo client;
        /** Capabilities the carrier's network provides. */
        List<TCapabilityType> carrier;
        /** Capabilities the companion app on the phone provides. */
        List<TCapabilityType> companion;
        int stockImageId;
        boolean lockOverrideAllowed;
        Map<TMessageType, TNotificationDeliveryType> notifications;
        List<ContactSeed> contacts;
        List<AppSeed> apps;
        List<WindowSeed> windows;
        List<EventSeed> events;
    }

    static class ContactSeed {
        long id;
        String name;
        String number;
        TTrustState trust;
    }

    static class AppSeed {
        long id;
        String name;
        @SerializedName("package")
        String packageName;
        TTrustState trust;
        int installedDaysAgo;
    }

    static class WindowSeed {
        long id;
        String name;
        TActivityWindowType type;
        List<TWeekday> days;
        /** "HH:mm" */
        String start;
        int minutes;
        boolean locked;
    }

    /** kind CALL, SMS, MMS (with dir INCOMING/OUTGOING and number), APP or NEW_APP (with app). */
    static class EventSeed {
        String kind;
        String dir;
        String number;
        long app;
        int daysAgo;
        /** "HH:mm" */
        String at;
        int seconds;
    }

    /** A position the line's phone was at, accuracy in meters. */
    static class LocationSeed {
        Point location;
        double accuracy;
        int daysAgo;
        /** "HH:mm" */
        String at;
    }

    /** Reads the file into a fresh backend. */
    static Backend load(Path file) throws IOException {
        Seed seed;
        Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8);
        try {
            seed = GsonUtil.getGson().fromJson(reader, Seed.class);
        } finally {
            reader.close();
        }
        Backend.Account account = new Backend.Account();
        account.data = seed.account;
        if (account.data.getFeatures() == null) {
            account.data.setFeatures(new EnumMap<TFeatureType, TStatus>(TFeatureType.class));
        }
        account.password = seed.password;
        if (seed.viewProperties != null) {
            account.viewProperties.putAll(seed.viewProperties);
        }
        ZoneId zone = Backend.zone(account.data);
        for (LineSeed lineSeed : seed.lines) {
            account.lines.add(line(lineSeed, zone));
        }
        account.places.addAll(seed.places);
        for (Backend.Line line : account.lines) {
            long id = line.asset.getId();
            line.position = seed.lastPositions.get(id);
            for (LocationSeed location : seed.locationHistory.getOrDefault(id, Collections.<LocationSeed>emptyList())) {
                line.locations.add(new HistoryItem(location.location, location.accuracy, at(location.daysAgo, location.at, zone)));
            }
            line.locationSchedules.addAll(seed.locationSchedules.getOrDefault(id, Collections.<ScheduleItem>emptyList()));
        }
        Backend backend = new Backend();
        backend.accounts.put(Backend.digits(account.data.getAccountMdn()), account);
        return backend;
    }

    private static Backend.Line line(LineSeed seed, ZoneId zone) {
        Backend.Line line = new Backend.Line();
        TAsset asset = new TAsset();
        asset.setId(seed.id);
        asset.setName(seed.name);
        asset.setMdn(seed.mdn);
        asset.setDeviceInfo(new TDeviceInfo(seed.platform, seed.osVersion, seed.model));
        asset.setClientInfo(seed.client == null ? new ArrayList<TAssetClientInfo>()
                : new ArrayList<TAssetClientInfo>(Collections.singletonList(seed.client)));
        TAssetFeatureStatus cni = Backend.featureStatus(seed.cni);
        if (seed.cni == TStatus.REQUESTED_UNAVAILABLE) {
            cni.setUnavailableReasons(new ArrayList<TUnavailableReason>(
                    Collections.singletonList(TUnavailableReason.DEVICE_CLIENT_NOT_INSTALLED)));
        }
        Set<TCapability> capabilities = new HashSet<TCapability>();
        addCapabilities(capabilities, seed.carrier, TProviderType.CARRIER);
        addCapabilities(capabilities, seed.companion, TProviderType.SPARKLE);
        cni.setModernCapabilities(capabilities);
        Map<TFeatureType, TAssetFeatureStatus> features = new EnumMap<TFeatureType, TAssetFeatureStatus>(TFeatureType.class);
        features.put(TFeatureType.CNI, cni);
        asset.setFeatures(features);
        TCNIAssetFeatureInfo info = new TCNIAssetFeatureInfo();
        info.setLockOverrideAllowed(seed.lockOverrideAllowed);
        info.setNotificationSettings(seed.notifications == null ? new HashMap<TMessageType, TNotificationDeliveryType>()
                : new HashMap<TMessageType, TNotificationDeliveryType>(seed.notifications));
        // Every CNI notification has a setting; those the seed leaves out are all off.
        for (TMessageType type : TMessageType.values()) {
            if (type.name().startsWith("CNI_") && !info.getNotificationSettings().containsKey(type)) {
                info.getNotificationSettings().put(type, new TNotificationDeliveryType());
            }
        }
        asset.setCniAssetFeatureInfo(info);
        line.asset = asset;
        line.image = new TAssetImageInfo(null, seed.stockImageId);

        for (ContactSeed contactSeed : seed.contacts) {
            TContact contact = new TContact();
            contact.setId(contactSeed.id);
            contact.setRank(line.contacts.size() + 1);
            contact.setParentVisible(true);
            contact.setTrustState(contactSeed.trust);
            contact.setAliases(new ArrayList<TContactAlias>(Collections.singletonList(new TContactAlias(contactSeed.name))));
            contact.setContactNumbers(new ArrayList<TContactNumber>(Collections.singletonList(
                    new TContactNumber(contactSeed.id * 10, contactSeed.number, true, false, false))));
            line.contacts.add(contact);
        }
        for (AppSeed appSeed : seed.apps) {
            Date installed = at(appSeed.installedDaysAgo, "12:00", zone);
            line.apps.add(new TApplication(appSeed.id, appSeed.trust, installed, null, seed.platform, appSeed.name, null,
                    appSeed.packageName, null));
        }
        for (WindowSeed windowSeed : seed.windows) {
            LocalTime start = LocalTime.parse(windowSeed.start);
            TActivityWindow window = new TActivityWindow(windowSeed.id, windowSeed.name, new TTimeWindow(windowSeed.days,
                    new TTimeOfDay(start.getHour(), start.getMinute()), new TDuration(windowSeed.minutes, TTimeUnit.MINUTES)));
            window.setAssetId(seed.id);
            window.setWindowType(windowSeed.type);
            window.setLocked(windowSeed.locked);
            line.windows.add(window);
        }
        for (EventSeed eventSeed : seed.events) {
            line.events.add(event(eventSeed, line, zone));
        }
        return line;
    }

    private static void addCapabilities(Set<TCapability> capabilities, List<TCapabilityType> types, TProviderType provider) {
        if (types == null) {
            return;
        }
        for (TCapabilityType type : types) {
            Set<TCapabilityProviderStatus> statuses = new HashSet<TCapabilityProviderStatus>();
            statuses.add(new TCapabilityProviderStatus(provider, true, new HashSet<TUnavailableReason>()));
            capabilities.add(new TCapability(type, null, statuses));
        }
    }

    private static TEventContainer event(EventSeed seed, Backend.Line line, ZoneId zone) {
        Date date = at(seed.daysAgo, seed.at, zone);
        if ("APP".equals(seed.kind) || "NEW_APP".equals(seed.kind)) {
            TApplication app = null;
            for (TApplication candidate : line.apps) {
                if (candidate.getId() == seed.app) {
                    app = candidate;
                }
            }
            if ("NEW_APP".equals(seed.kind)) {
                TCNINewAppEvent event = new TCNINewAppEvent();
                app.setDateInstalled(date);
                event.setApp(app);
                return container(TEventType.CNI_NEW_APP, event, line, date);
            }
            TApplicationActivityEvent event = new TApplicationActivityEvent();
            event.setApplication(app);
            return container(TEventType.CNI_APPLICATION_ACTIVITY, activity(event, seed, line, date, zone), line, date);
        }
        TPhoneActivityEvent event;
        TEventType type;
        if ("CALL".equals(seed.kind)) {
            event = new TCallActivityEvent();
            type = TEventType.CNI_CALL_ACTIVITY;
        } else if ("SMS".equals(seed.kind)) {
            event = new TSmsActivityEvent();
            type = TEventType.CNI_SMS_ACTIVITY;
        } else {
            event = new TMmsActivityEvent();
            type = TEventType.CNI_MMS_ACTIVITY;
        }
        event.setContactedMdn(seed.number);
        event.setActivityDirection(seed.dir);
        List<TContact> contacts = new ArrayList<TContact>();
        for (TContact contact : line.contacts) {
            if (Backend.digits(contact.getContactNumbers().get(0).getPhoneNumber()).equals(Backend.digits(seed.number))) {
                contacts.add(contact);
                event.setContactName(contact.getAliases().get(0).getAlias());
                event.setTrustStates(Collections.singleton(contact.getTrustState()));
            }
        }
        event.setContactsAtActivityTime(contacts);
        return container(type, activity(event, seed, line, date, zone), line, date);
    }

    private static TActivityEvent activity(TActivityEvent event, EventSeed seed, Backend.Line line, Date date, ZoneId zone) {
        event.setDuration(new TDuration(seed.seconds, TTimeUnit.SECONDS));
        event.setOriginalPrecision(TTimeUnit.SECONDS);
        List<TActivityWindowType> windowTypes = new ArrayList<TActivityWindowType>();
        for (TActivityWindow window : line.windows) {
            if (Backend.contains(window.getTimeWindow(), date, zone)) {
                windowTypes.add(window.getWindowType());
            }
        }
        event.setActivityWindowTypes(windowTypes);
        return event;
    }

    private static TEventContainer container(TEventType type, TAssetEvent event, Backend.Line line, Date date) {
        event.setType(type);
        event.setDateRecorded(date);
        event.setAssetId(line.asset.getId());
        event.setAssetName(line.asset.getName());
        return new TEventContainer(type, event);
    }

    private static Date at(int daysAgo, String time, ZoneId zone) {
        return Date.from(LocalDate.now(zone).minusDays(daysAgo).atTime(LocalTime.parse(time)).atZone(zone).toInstant());
    }
}
