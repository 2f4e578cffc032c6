// Stand-in for the product's backend, which is not rebuilt (it commands the children's phones).
// It serves the app's v3 client from in-memory state seeded by Seed.
package com.fenlazo.finder.backend;

import com.cydalix.finder.core.v3.api.AccountService;
import com.cydalix.finder.core.v3.api.ActivityWindowService;
import com.cydalix.finder.core.v3.api.AuthService;
import com.cydalix.finder.core.v3.api.ContactsService;
import com.cydalix.finder.core.v3.api.HistoryService;
import com.cydalix.finder.core.v3.api.ImageService;
import com.cydalix.finder.core.v3.api.InsightService;
import com.cydalix.finder.core.v3.api.LocationService;
import com.cydalix.finder.core.v3.api.LockingService;
import com.cydalix.finder.core.v3.api.PhoneAppService;
import com.cydalix.finder.core.v3.api.SignUpService;
import com.cydalix.finder.core.v3.api.StatsService;
import com.cydalix.finder.core.v3.api.exception.AuthenticationException;
import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.api.result.AuthResult;
import com.cydalix.finder.core.v3.dto.TActivityStats;
import com.cydalix.finder.core.v3.dto.TActivityWindow;
import com.cydalix.finder.core.v3.dto.TActivityWindowDescriptor;
import com.cydalix.finder.core.v3.dto.TActivityWindowType;
import com.cydalix.finder.core.v3.dto.TApplication;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TContact;
import com.cydalix.finder.core.v3.dto.TContactAlias;
import com.cydalix.finder.core.v3.dto.TContactNumber;
import com.cydalix.finder.core.v3.dto.TCrashData;
import com.cydalix.finder.core.v3.dto.TDateRange;
import com.cydalix.finder.core.v3.dto.TDescriptor;
import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TDurationRange;
import com.cydalix.finder.core.v3.dto.TLockStatus;
import com.cydalix.finder.core.v3.dto.TLockStatusChange;
import com.cydalix.finder.core.v3.dto.TMessageType;
import com.cydalix.finder.core.v3.dto.TNotificationDeliveryType;
import com.cydalix.finder.core.v3.dto.TPaymentScheme;
import com.cydalix.finder.core.v3.dto.TTimeUnit;
import com.cydalix.finder.core.v3.dto.TTimeWindow;
import com.cydalix.finder.core.v3.dto.TTrustState;
import com.cydalix.finder.core.v3.dto.TWeekday;
import com.cydalix.finder.core.v3.dto.account.TAccountData;
import com.cydalix.finder.core.v3.dto.account.TAsset;
import com.cydalix.finder.core.v3.dto.account.TAssetClientInfo;
import com.cydalix.finder.core.v3.dto.account.TAssetFeatureStatus;
import com.cydalix.finder.core.v3.dto.account.TAssetImageInfo;
import com.cydalix.finder.core.v3.dto.account.TFeatureType;
import com.cydalix.finder.core.v3.dto.account.TStatus;
import com.cydalix.finder.core.v3.dto.account.TUnavailableReason;
import com.cydalix.finder.core.v3.dto.auth.TAuthSessionType;
import com.cydalix.finder.core.v3.dto.auth.TCredential;
import com.cydalix.finder.core.v3.dto.auth.TCredentialContainer;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestDeliveryType;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestDestination;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestPurpose;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestType;
import com.cydalix.finder.core.v3.dto.auth.TCredentialType;
import com.cydalix.finder.core.v3.dto.auth.TPhoneNumberPasswordAuthCredential;
import com.cydalix.finder.core.v3.dto.auth.signup.TTempPasswordSignUpCredential;
import com.cydalix.finder.core.v3.dto.event.TActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TEvent;
import com.cydalix.finder.core.v3.dto.event.TEventContainer;
import com.cydalix.finder.core.v3.dto.event.TEventType;
import com.cydalix.finder.core.v3.dto.event.TPhoneActivityEvent;
import com.cydalix.finder.core.v3.dto.insights.TInsight;
import com.cydalix.finder.core.v3.dto.insights.TInsightData;
import com.cydalix.finder.core.v3.dto.insights.TInsightDescriptor;
import com.cydalix.finder.core.v3.dto.pagination.TApplicationPaginationResult;
import com.cydalix.finder.core.v3.dto.signup.TAccountAvailabilityInfo;
import com.cydalix.finder.core.v3.dto.signup.TAccountAvailabilityStatus;
import com.cydalix.finder.core.v3.dto.signup.TUserSignUpInfo;
import com.cydalix.finder.core.v3.dto.stats.TActivityStatsDailyReport;
import com.cydalix.finder.core.v3.dto.stats.TActivityStatsInterval;
import com.cydalix.finder.core.v3.dto.stats.TActivityStatsKey;
import com.cydalix.finder.core.v3.dto.stats.TStatisticType;
import com.cydalix.finder.util.gson.GsonUtil;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.HistoryData;
import unnamed.HistoryItem;
import unnamed.LocationFix;
import unnamed.LocationSchedule;
import unnamed.Place;
import unnamed.PlaceList;
import unnamed.PlaceResult;
import unnamed.ScheduleItem;
import unnamed.ScheduleResult;

/**
 * The backend's state (accounts with their lines and places) and the v3 service calls the app makes, answered
 * from and written to that state. Every call with a token checks it first: an unknown or expired
 * token gives AuthorizationException.InvalidToken. Calls the app never makes throw
 * ServiceException("Not implemented").
 */
public class Backend implements AccountService, ActivityWindowService, AuthService, ContactsService, HistoryService,
        ImageService, InsightService, LocationService, LockingService, PhoneAppService, SignUpService, StatsService {

    /** One parent account: its data, password, view properties and lines. */
    static class Account {
        TAccountData data;
        String password;
        Map<String, String> viewProperties = new HashMap<String, String>();
        Map<String, String> pushTokens = new HashMap<String, String>();
        List<Line> lines = new ArrayList<Line>();
        List<Place> places = new ArrayList<Place>();
    }

    /** One line (a child's phone) with what the phone reported and what the parent set. */
    static class Line {
        TAsset asset;
        List<TContact> contacts = new ArrayList<TContact>();
        List<TApplication> apps = new ArrayList<TApplication>();
        List<TActivityWindow> windows = new ArrayList<TActivityWindow>();
        List<TEventContainer> events = new ArrayList<TEventContainer>();
        TAssetImageInfo image;
        byte[] imageData;
        byte[] tempImageData;
        /** End of the on-demand lock, or null. */
        Date lockedUntil;
        /** End of an on-demand unlock of a scheduled lock, or null. */
        Date unlockedUntil;
        /** The phone's last position, or null when it has none. */
        LocationFix position;
        List<HistoryItem> locations = new ArrayList<HistoryItem>();
        List<ScheduleItem> locationSchedules = new ArrayList<ScheduleItem>();
    }

    private static final List<TStatisticType> STAT_KEYS = Arrays.asList(TStatisticType.COUNT, TStatisticType.TOTAL_DURATION_SEC);

    /** Accounts by phone number (digits only). */
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** Phone number (digits only) of each live token. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** Temporary passwords sent by requestCredential, by phone number. */
    private final Map<String, String> tempPasswords = new HashMap<String, String>();
    private final Random random = new Random();
    private long nextId = 100000;

    /** Drops every token, as when they expire on the server. */
    public synchronized void expireTokens() {
        sessions.clear();
    }

    /** The temporary password last sent to a phone number (as by SMS), or null. */
    public synchronized String getTempPassword(String phoneNumber) {
        return tempPasswords.get(digits(phoneNumber));
    }

    // ---------------------------------------------------------------- auth

    public synchronized AuthResult auth(TCredentialContainer credentials, String clientId)
            throws AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount,
                   OperationException.InvalidParameter {
        if (credentials == null || credentials.getCredential() == null) {
            throw new OperationException.InvalidParameter("no credentials");
        }
        TCredential credential = credentials.getCredential();
        String number;
        String password;
        if (credential instanceof TTempPasswordSignUpCredential) {
            number = ((TTempPasswordSignUpCredential) credential).getPhoneNumber();
            password = ((TTempPasswordSignUpCredential) credential).getPassword();
        } else {
            number = ((TPhoneNumberPasswordAuthCredential) credential).getPhoneNumber();
            password = ((TPhoneNumberPasswordAuthCredential) credential).getPassword();
        }
        if (number == null || password == null) {
            throw new OperationException.InvalidParameter("phone number or password missing");
        }
        number = digits(number);
        Account account = accounts.get(number);
        boolean temp = password.equals(tempPasswords.get(number));
        if (credentials.getType() == TCredentialType.SIGN_UP_TEMP_PASSWORD) {
            if (!temp) {
                throw new AuthenticationException.BadCredentials("wrong temporary password");
            }
            return new AuthResult(newToken(number), TAuthSessionType.SIGN_UP, account == null ? null : account.data, null, null);
        }
        if (account == null) {
            throw new AuthenticationException.NoSuchAccount("no account for " + number);
        }
        if (!temp && !password.equals(account.password)) {
            throw new AuthenticationException.BadCredentials("wrong password");
        }
        return new AuthResult(newToken(number), TAuthSessionType.STANDARD, account.data, null, null);
    }

    public synchronized Boolean requestCredential(TDescriptor identifier, String locale, TCredentialRequestPurpose purpose,
                                                  TCredentialRequestDestination destination,
                                                  TCredentialRequestDeliveryType deliveryType,
                                                  TCredentialRequestType requestType)
            throws AuthenticationException.NoSuchAccount, OperationException.NotFound {
        if (identifier == null || identifier.getValue() == null) {
            throw new OperationException.NotFound("no phone number");
        }
        String number = digits(identifier.getValue());
        if (purpose == TCredentialRequestPurpose.RESET_PASSWORD && !accounts.containsKey(number)) {
            throw new AuthenticationException.NoSuchAccount("no account for " + number);
        }
        String password = String.format("%06d", random.nextInt(1000000));
        tempPasswords.put(number, password);
        System.out.println("backend: temporary password for " + number + ": " + password);
        return Boolean.TRUE;
    }

    public synchronized void changePassword(TAuthToken authToken, String oldPassword, String newPassword)
            throws AuthenticationException.BadCredentials, AuthenticationException.RejectedPassword.TooShort,
                   AuthenticationException.RejectedPassword.TooLong,
                   AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                   AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                   AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        Account account = account(authToken);
        if (oldPassword == null || !oldPassword.equals(account.password)) {
            throw new AuthenticationException.BadCredentials("wrong password");
        }
        validatePassword(newPassword);
        account.password = newPassword;
    }

    public synchronized void resetPassword(TAuthToken authToken, TDescriptor identifier, String newPassword)
            throws AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong,
                   AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                   AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                   AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NotFound {
        Account account = account(authToken);
        if (identifier == null || account != accounts.get(digits(identifier.getValue()))) {
            throw new OperationException.NotFound("not this account's number");
        }
        validatePassword(newPassword);
        account.password = newPassword;
        tempPasswords.remove(digits(identifier.getValue()));
    }

    /** 6 to 20 characters, letters and digits only, at least one of each. */
    public void validatePassword(String password)
            throws AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong,
                   AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                   AuthenticationException.RejectedPassword.IllegalCharactersInPassword {
        if (password == null || password.length() < 6) {
            throw new AuthenticationException.RejectedPassword.TooShort("at least 6 characters");
        }
        if (password.length() > 20) {
            throw new AuthenticationException.RejectedPassword.TooLong("at most 20 characters");
        }
        if (!password.matches("[A-Za-z0-9]*")) {
            throw new AuthenticationException.RejectedPassword.IllegalCharactersInPassword("letters and digits only");
        }
        if (!password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*")) {
            throw new AuthenticationException.RejectedPassword.MissingRequiredCharacterType("needs a letter and a digit");
        }
    }

    // ---------------------------------------------------------------- sign-up

    public synchronized TAccountAvailabilityInfo getAccountAvailabilityInfo(TAuthToken authToken, String accountMdn,
                                                                         List<TFeatureType> desiredFeatures)
            throws AuthorizationException.InvalidToken, OperationException.InvalidParameter {
        session(authToken);
        if (accountMdn == null) {
            throw new OperationException.InvalidParameter("no phone number");
        }
        Account account = accounts.get(digits(accountMdn));
        TAccountAvailabilityStatus status = TAccountAvailabilityStatus.AVAILABLE;
        if (account != null) {
            status = TAccountAvailabilityStatus.EXISTING_FEATURE;
            for (TFeatureType feature : desiredFeatures) {
                if (account.data.getFeatures().get(feature) != TStatus.REQUESTED_ACTIVE) {
                    status = TAccountAvailabilityStatus.EXISTING_ACCOUNT;
                }
            }
        }
        return new TAccountAvailabilityInfo(status);
    }

    public synchronized TAccountData requestAccount(TAuthToken authToken, String accountMdn, TUserSignUpInfo userInfo,
                                                    TPaymentScheme paymentScheme, List<TFeatureType> features,
                                                    String promoCode, String clientId)
            throws AuthenticationException.RejectedPassword, AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted, OperationException.DuplicateAccount,
                   OperationException.InvalidParameter {
        String number = session(authToken);
        if (accountMdn == null || userInfo == null || features == null) {
            throw new OperationException.InvalidParameter("phone number, user info and features are needed");
        }
        if (!number.equals(digits(accountMdn))) {
            throw new AuthorizationException.NotPermitted("signed in for another number");
        }
        if (accounts.containsKey(number)) {
            throw new OperationException.DuplicateAccount("account exists for " + number);
        }
        validatePassword(userInfo.getPassword());
        Map<TFeatureType, TStatus> statuses = new EnumMap<TFeatureType, TStatus>(TFeatureType.class);
        for (TFeatureType feature : features) {
            statuses.put(feature, TStatus.REQUESTED_ACTIVE);
        }
        Account account = new Account();
        account.data = new TAccountData(nextId++, userInfo.getName(), number, userInfo.getEmail(), null,
                userInfo.getLocale(), userInfo.getTimezone(), userInfo.getZipcode(), 0, statuses, paymentScheme, null);
        account.password = userInfo.getPassword();
        accounts.put(number, account);
        tempPasswords.remove(number);
        return account.data;
    }

    // ---------------------------------------------------------------- account

    public synchronized TAccountData getAccountData(TAuthToken authToken)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        return account(authToken).data;
    }

    public synchronized List<TAsset> getAssets(TAuthToken authToken)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        List<TAsset> assets = new ArrayList<TAsset>();
        for (Line line : account(authToken).lines) {
            assets.add(line.asset);
        }
        return assets;
    }

    public synchronized TAsset getAssetById(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        for (Line line : account(authToken).lines) {
            if (line.asset.getId() == assetId) {
                return line.asset;
            }
        }
        throw new AuthorizationException.NotPermitted("no line " + assetId + " on this account");
    }

    /** The account's lines, each now listing the features (NOT_REQUESTED where new). */
    public synchronized List<TAsset> createAssetsForFeatureType(TAuthToken authToken, List<TFeatureType> assetFeatureTypes)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter {
        if (assetFeatureTypes == null || assetFeatureTypes.isEmpty()) {
            throw new OperationException.InvalidParameter("no feature type");
        }
        List<TAsset> assets = new ArrayList<TAsset>();
        for (Line line : account(authToken).lines) {
            for (TFeatureType feature : assetFeatureTypes) {
                if (line.asset.getFeatures().get(feature) == null) {
                    line.asset.getFeatures().put(feature, featureStatus(TStatus.NOT_REQUESTED));
                }
            }
            assets.add(line.asset);
        }
        return assets;
    }

    /** Active at once when the companion app is on the phone, else waiting for it. */
    public synchronized void requestAssetFeature(TAuthToken authToken, long assetId, TFeatureType featureType, String note)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.Duplicate, OperationException.NoSuchAsset {
        TAsset asset = line(authToken, assetId).asset;
        TAssetFeatureStatus status = asset.getFeatures().get(featureType);
        if (status != null && status.getStatus() != TStatus.NOT_REQUESTED) {
            throw new OperationException.Duplicate(featureType + " already requested");
        }
        if (status == null) {
            status = featureStatus(TStatus.NOT_REQUESTED);
            asset.getFeatures().put(featureType, status);
        }
        boolean installed = asset.getClientInfo() != null && !asset.getClientInfo().isEmpty()
                && asset.getClientInfo().get(0).getChildClientIdentifier() != null;
        status.setStatus(installed ? TStatus.REQUESTED_ACTIVE : TStatus.REQUESTED_UNAVAILABLE);
        status.setUnavailableReasons(installed ? new ArrayList<TUnavailableReason>()
                : new ArrayList<TUnavailableReason>(Collections.singletonList(TUnavailableReason.DEVICE_CLIENT_NOT_INSTALLED)));
        status.setStatusRequestDate(new Date());
    }

    public synchronized void removeAssetFeature(TAuthToken authToken, long assetId, TFeatureType featureType)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NotFound {
        TAssetFeatureStatus status = line(authToken, assetId).asset.getFeatures().get(featureType);
        if (status == null || status.getStatus() == TStatus.NOT_REQUESTED) {
            throw new OperationException.NotFound(featureType + " not requested");
        }
        status.setStatus(TStatus.NOT_REQUESTED);
        status.setUnavailableReasons(new ArrayList<TUnavailableReason>());
    }

    public synchronized void sendDownloadLink(TAuthToken authToken, long assetId, TFeatureType featureType)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.FeatureNotPresent {
        TAsset asset = requestedFeature(authToken, assetId, featureType).asset;
        if (asset.getClientInfo() == null || asset.getClientInfo().isEmpty()) {
            asset.setClientInfo(new ArrayList<TAssetClientInfo>(Collections.singletonList(new TAssetClientInfo(
                    TAssetClientInfo.TAssetClientType.UNKNOWN, null, null, null, Collections.singletonList(featureType)))));
        }
        asset.getClientInfo().get(0).setLastDownloadLinkSent(new Date());
        System.out.println("backend: download link sent to " + asset.getMdn());
    }

    public synchronized void sendChildPermissionLink(TAuthToken authToken, long assetId, TFeatureType featureType)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.FeatureNotPresent {
        TAsset asset = requestedFeature(authToken, assetId, featureType).asset;
        asset.getFeatures().get(featureType).setLastResendRequestDate(new Date());
        System.out.println("backend: permission link sent to " + asset.getMdn());
    }

    public synchronized void changeAssetFeatureNotificationSettings(TAuthToken authToken, long assetId, TFeatureType featureType,
                                                                    Map<TMessageType, TNotificationDeliveryType> settings)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter, OperationException.NoSuchAsset,
                   OperationException.FeatureNotPresent {
        if (settings == null) {
            throw new OperationException.InvalidParameter("no settings");
        }
        TAsset asset = requestedFeature(authToken, assetId, featureType).asset;
        if (featureType != TFeatureType.CNI || asset.getCniAssetFeatureInfo() == null) {
            throw new OperationException.FeatureNotPresent(featureType + " has no notification settings here");
        }
        asset.getCniAssetFeatureInfo().getNotificationSettings().putAll(settings);
    }

    public synchronized String getViewProperty(TAuthToken authToken, String keyName)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter {
        Account account = account(authToken);
        if (keyName == null) {
            throw new OperationException.InvalidParameter("no key");
        }
        return account.viewProperties.get(keyName);
    }

    public synchronized void putViewProperty(TAuthToken authToken, String keyName, String value)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter {
        Account account = account(authToken);
        if (keyName == null) {
            throw new OperationException.InvalidParameter("no key");
        }
        account.viewProperties.put(keyName, value);
    }

    public synchronized void changeAccountEmail(TAuthToken authToken, String userEmail)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter, OperationException.DuplicateEmail {
        Account account = account(authToken);
        if (userEmail == null || !userEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new OperationException.InvalidParameter("not an email address: " + userEmail);
        }
        for (Account other : accounts.values()) {
            if (other != account && userEmail.equalsIgnoreCase(other.data.getEmail())) {
                throw new OperationException.DuplicateEmail(userEmail + " is taken");
            }
        }
        account.data.setEmail(userEmail);
    }

    public synchronized void changeAccountTimezone(TAuthToken authToken, String userTimeZone, boolean dayLightSavingsFlag)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter {
        Account account = account(authToken);
        try {
            ZoneId.of(userTimeZone);
        } catch (RuntimeException e) {
            throw new OperationException.InvalidParameter("unknown time zone " + userTimeZone);
        }
        account.data.setTimezone(userTimeZone);
    }

    /** The listed features stay or become active; every other one becomes NOT_REQUESTED. */
    public synchronized TAccountData changeAccountFeatures(TAuthToken authToken, TPaymentScheme paymentScheme,
                                                         List<TFeatureType> features, String promoCode)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter {
        TAccountData data = account(authToken).data;
        if (features == null) {
            throw new OperationException.InvalidParameter("no features");
        }
        for (TFeatureType feature : TFeatureType.values()) {
            TStatus old = data.getFeatures().get(feature);
            if (!features.contains(feature)) {
                if (old != null) {
                    data.getFeatures().put(feature, TStatus.NOT_REQUESTED);
                }
            } else if (old == null || old == TStatus.NOT_REQUESTED) {
                data.getFeatures().put(feature, TStatus.REQUESTED_ACTIVE);
            }
        }
        if (paymentScheme != null) {
            data.setPaymentScheme(paymentScheme);
        }
        return data;
    }

    public synchronized void changeAssetName(TAuthToken authToken, long assetId, String newAssetName)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.DuplicateName, OperationException.InvalidParameter,
                   OperationException.NoSuchAsset {
        if (newAssetName == null || newAssetName.trim().isEmpty()) {
            throw new OperationException.InvalidParameter("empty name");
        }
        rename(account(authToken), assetId, newAssetName);
    }

    public synchronized void renameAssets(TAuthToken authToken, Map<Long, String> assets)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.DuplicateName, OperationException.NoSuchAsset {
        Account account = account(authToken);
        for (Map.Entry<Long, String> entry : assets.entrySet()) {
            rename(account, entry.getKey(), entry.getValue());
        }
    }

    public synchronized void updatePushNotificationInfo(TAuthToken authToken, String deviceId, String clientId,
                                                        String pushNotificationToken)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter {
        Account account = account(authToken);
        if (deviceId == null || pushNotificationToken == null) {
            throw new OperationException.InvalidParameter("device id and push token are needed");
        }
        account.pushTokens.put(deviceId, pushNotificationToken);
    }

    // ---------------------------------------------------------------- activity windows

    public synchronized List<TActivityWindow> getActivityWindowsForAsset(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        return line(authToken, assetId).windows;
    }

    /**
     * A new custom window, not locking until switched on. It has no window type: the app lists a
     * typed ALL_HOUR_WINDOW as the all-hours lock, which cannot be edited.
     */
    public synchronized TActivityWindow addActivityWindow(TAuthToken authToken, long assetId, String name, TTimeWindow timeWindow)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter, OperationException.NoSuchAsset {
        Line line = line(authToken, assetId);
        checkTimeWindow(timeWindow);
        TActivityWindow window = new TActivityWindow(nextId++, name, timeWindow);
        window.setAssetId(assetId);
        line.windows.add(window);
        return window;
    }

    public synchronized TActivityWindow updateActivityWindow(TAuthToken authToken, long activityWindowId, long assetId,
                                                             String name, TTimeWindow timeWindow)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter, OperationException.NotFound,
                   OperationException.NoSuchAsset {
        Line line = line(authToken, assetId);
        checkTimeWindow(timeWindow);
        TActivityWindow window = window(line, activityWindowId);
        if (name != null) {
            window.setName(name);
        }
        window.setTimeWindow(timeWindow);
        return window;
    }

    public synchronized void deleteActivityWindow(TAuthToken authToken, long activityWindowId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NotFound {
        for (Line line : account(authToken).lines) {
            for (TActivityWindow window : line.windows) {
                if (window.getId() == activityWindowId) {
                    line.windows.remove(window);
                    return;
                }
            }
        }
        throw new OperationException.NotFound("no window " + activityWindowId);
    }

    /**
     * The app passes a window's id here (ActivityWindowManager); a line's id switches all of the
     * line's windows.
     */
    public synchronized void setActivityWindowLock(TAuthToken authToken, long assetId, boolean locked)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NotFound {
        for (Line line : account(authToken).lines) {
            for (TActivityWindow window : line.windows) {
                if (window.getId() == assetId || line.asset.getId() == assetId) {
                    window.setLocked(locked);
                    if (window.getId() == assetId) {
                        return;
                    }
                }
            }
            if (line.asset.getId() == assetId) {
                return;
            }
        }
        throw new OperationException.NotFound("no window or line " + assetId);
    }

    // ---------------------------------------------------------------- locking

    public synchronized TLockStatusChange onDemandUnlock(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        Line line = line(authToken, assetId);
        line.lockedUntil = null;
        TLockStatusChange status = lockStatus(line, zone(authToken));
        if (status.getCurrentStatus() == TLockStatus.LOCKED) {
            line.unlockedUntil = status.getCurrentStatusEndTime();
        }
        return lockStatus(line, zone(authToken));
    }

    public synchronized TLockStatusChange addOnDemandLock(TAuthToken authToken, long assetId, TDuration duration)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        Line line = line(authToken, assetId);
        line.lockedUntil = new Date(System.currentTimeMillis() + 1000L * seconds(duration));
        return lockStatus(line, zone(authToken));
    }

    public synchronized TLockStatusChange getNextLockStatusChange(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        return lockStatus(line(authToken, assetId), zone(authToken));
    }

    public synchronized boolean isLockOverrideAllowed(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        return line(authToken, assetId).asset.getCniAssetFeatureInfo().isLockOverrideAllowed();
    }

    public synchronized void updateLockOverrideAllowed(TAuthToken authToken, long assetId, boolean allowed)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        line(authToken, assetId).asset.getCniAssetFeatureInfo().setLockOverrideAllowed(allowed);
    }

    // ---------------------------------------------------------------- contacts and apps

    public synchronized List<TContact> getContacts(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        return line(authToken, assetId).contacts;
    }

    public synchronized TContact updateContactTrustState(TAuthToken authToken, long assetId, long contactId, TTrustState trustState)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NotFound, OperationException.InvalidParameter {
        if (trustState == null) {
            throw new OperationException.InvalidParameter("no trust state");
        }
        TContact contact = contact(line(authToken, assetId), contactId);
        contact.setTrustState(trustState);
        return contact;
    }

    public synchronized TContact updateContactDisplayName(TAuthToken authToken, long assetId, long contactId, String displayName)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NotFound, OperationException.InvalidParameter {
        if (displayName == null) {
            throw new OperationException.InvalidParameter("no name");
        }
        TContact contact = contact(line(authToken, assetId), contactId);
        contact.setAliases(new ArrayList<TContactAlias>(Collections.singletonList(new TContactAlias(displayName))));
        return contact;
    }

    /** The line's apps, each with its use today (from the app activity events). */
    public synchronized List<TApplication> getApplications(TAuthToken token, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        Line line = line(token, assetId);
        ZoneId zone = zone(token);
        Date start = Date.from(LocalDate.now(zone).atStartOfDay(zone).toInstant());
        Date end = new Date();
        for (TApplication app : line.apps) {
            long used = 0;
            for (TEventContainer container : line.events) {
                if (container.getType() == TEventType.CNI_APPLICATION_ACTIVITY && within(container, start, end)
                        && container.getApplicationActivityEvent().getApplication().getId() == app.getId()) {
                    used += seconds(container.getApplicationActivityEvent().getDuration());
                }
            }
            app.setUsage(new TDurationRange(new TDuration(used, TTimeUnit.SECONDS), new TDateRange(start, end)));
        }
        return line.apps;
    }

    public synchronized TApplication setApplicationTrustState(TAuthToken token, long assetId, long applicationId, TTrustState trustState)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NotFound {
        for (TApplication app : line(token, assetId).apps) {
            if (app.getId() == applicationId) {
                app.setTrustState(trustState);
                return app;
            }
        }
        throw new OperationException.NotFound("no app " + applicationId);
    }

    public TApplicationPaginationResult getApplicationsPaginated(TAuthToken token, long assetId, String pageKey, String filterText)
            throws ServiceException {
        throw new ServiceException("Not implemented");
    }

    public List<TApplication> getApplicationsByIds(TAuthToken token, long assetId, List<Long> applicationIds)
            throws ServiceException {
        throw new ServiceException("Not implemented");
    }

    public List<TApplication> getNewApplications(TAuthToken token, long assetId) throws ServiceException {
        throw new ServiceException("Not implemented");
    }

    public List<TApplication> getApplicationsSince(TAuthToken token, long assetId, Date since) throws ServiceException {
        throw new ServiceException("Not implemented");
    }

    // ---------------------------------------------------------------- images

    public synchronized byte[] getAssetImageData(TAuthToken authToken, long assetId, int preferredWidth, int preferredHeight)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoDataFound, OperationException.NoSuchAsset {
        Line line = line(authToken, assetId);
        if (line.imageData == null) {
            throw new OperationException.NoDataFound("line " + assetId + " has a stock image");
        }
        return line.imageData;
    }

    public synchronized TAssetImageInfo getAssetImageInfo(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        return line(authToken, assetId).image;
    }

    public synchronized void uploadCustomImageToTemp(TAuthToken authToken, long assetId, byte[] imageData)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.UnsupportedImageFormat {
        Line line = line(authToken, assetId);
        if (imageData == null || imageData.length == 0) {
            throw new OperationException.UnsupportedImageFormat("no image data");
        }
        line.tempImageData = imageData;
    }

    public synchronized void promoteTempImageData(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NoDataFound {
        Line line = line(authToken, assetId);
        if (line.tempImageData == null) {
            throw new OperationException.NoDataFound("nothing uploaded");
        }
        line.imageData = line.tempImageData;
        line.tempImageData = null;
        line.image = new TAssetImageInfo(new Date(), -1);
    }

    // ---------------------------------------------------------------- history, stats, insights

    public synchronized List<TEventContainer> getHistory(TAuthToken authToken, Date startDate, Date endDate, int maxResults)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        List<TEventContainer> result = new ArrayList<TEventContainer>();
        for (Line line : account(authToken).lines) {
            for (TEventContainer container : line.events) {
                if (within(container, startDate, endDate)) {
                    result.add(container);
                }
            }
        }
        return newestFirst(result, maxResults);
    }

    public synchronized List<TEventContainer> getHistoryByTypesForAsset(TAuthToken authToken, long assetId, Date startDate,
                                                                       Date endDate, List<TEventType> types,
                                                                       String callAddress, int maxResults)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset {
        List<TEventContainer> result = new ArrayList<TEventContainer>();
        for (TEventContainer container : line(authToken, assetId).events) {
            if (within(container, startDate, endDate) && (types == null || types.contains(container.getType()))
                    && (callAddress == null || digits(callAddress).equals(digits(contactedMdn(container))))) {
                result.add(container);
            }
        }
        return newestFirst(result, maxResults);
    }

    public synchronized List<TEventContainer> getHistoryByTypesForContact(TAuthToken authToken, long assetId, long contactId,
                                                                         Date startDate, Date endDate,
                                                                         List<TEventType> types, TTimeWindow window)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NotFound {
        return newestFirst(contactEvents(authToken, assetId, contactId, types, startDate, endDate, window), 0);
    }

    public synchronized TActivityStats getActivityStatsForContact(TAuthToken authToken, long assetId, long contactId,
                                                                  List<TEventType> types, Date startDate, Date endDate,
                                                                  TTimeWindow window)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NotFound {
        long count = contactEvents(authToken, assetId, contactId, types, startDate, endDate, window).size();
        return new TActivityStats(assetId, count);
    }

    public synchronized TActivityStats getActivityDurationStatsForContact(TAuthToken authToken, long assetId, long contactId,
                                                                          List<TEventType> types, Date startDate,
                                                                          Date endDate, TTimeWindow window)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NotFound {
        long total = 0;
        for (TEventContainer container : contactEvents(authToken, assetId, contactId, types, startDate, endDate, window)) {
            total += seconds(container.getEvent());
        }
        return new TActivityStats(assetId, total);
    }

    /**
     * Per line, the days from firstDaysAgo to lastDaysAgo (either sign counts as days back) cut
     * into intervals of the given length; each interval that holds events of the given types
     * (CALL_INCOMING_ACTIVITY, SMS_OUTGOING_ACTIVITY, ...) gives [count, total seconds].
     */
    public synchronized List<TActivityStatsDailyReport> getDailyActivityStats(TAuthToken authToken, List<TEventType> types,
                                                                             int firstDaysAgo, int lastDaysAgo,
                                                                             TDuration interval)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter {
        long step = 1000L * seconds(interval);
        if (types == null || step <= 0) {
            throw new OperationException.InvalidParameter("types and a positive interval are needed");
        }
        ZoneId zone = zone(authToken);
        LocalDate today = LocalDate.now(zone);
        long from = today.minusDays(Math.max(Math.abs(firstDaysAgo), Math.abs(lastDaysAgo))).atStartOfDay(zone).toInstant().toEpochMilli();
        long to = today.minusDays(Math.min(Math.abs(firstDaysAgo), Math.abs(lastDaysAgo)) - 1).atStartOfDay(zone).toInstant().toEpochMilli();
        List<TActivityStatsKey> keys = new ArrayList<TActivityStatsKey>();
        for (TStatisticType type : STAT_KEYS) {
            keys.add(new TActivityStatsKey(type));
        }
        List<TActivityStatsDailyReport> reports = new ArrayList<TActivityStatsDailyReport>();
        for (Line line : account(authToken).lines) {
            TreeMap<Long, int[]> bins = new TreeMap<Long, int[]>();
            for (TEventContainer container : line.events) {
                long time = container.getEvent().getDateRecorded().getTime();
                if (time >= from && time < to && types.contains(directedType(container))) {
                    long bin = from + (time - from) / step * step;
                    if (!bins.containsKey(bin)) {
                        bins.put(bin, new int[2]);
                    }
                    bins.get(bin)[0]++;
                    bins.get(bin)[1] += (int) seconds(container.getEvent());
                }
            }
            List<TActivityStatsInterval> intervals = new ArrayList<TActivityStatsInterval>();
            for (Map.Entry<Long, int[]> bin : bins.entrySet()) {
                intervals.add(new TActivityStatsInterval(new TDateRange(new Date(bin.getKey()), new Date(bin.getKey() + step)),
                        Arrays.asList(bin.getValue()[0], bin.getValue()[1])));
            }
            reports.add(new TActivityStatsDailyReport(line.asset.getId(), keys, intervals));
        }
        return reports;
    }

    /**
     * APPLICATION_HISTOGRAM, CALL_HISTOGRAM (minutes per hour "00".."23") and SMS_MMS_HISTOGRAM
     * (messages per hour) as "Histogram"; AGGREGATE as "Aggregates" (APPLICATION_DURATION,
     * CALLS_DURATION in seconds, SMS_/MMS_INCOMING/OUTGOING counts). Only events in the date range
     * and, unless it is ALL_HOUR_WINDOW, inside the named window count.
     */
    public synchronized TInsight getInsight(TAuthToken authToken, long assetId, TInsightDescriptor descriptor)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.InvalidParameter {
        Line line = line(authToken, assetId);
        ZoneId zone = zone(authToken);
        if (descriptor == null || descriptor.getName() == null || descriptor.getDateRange() == null) {
            throw new OperationException.InvalidParameter("insight name and date range are needed");
        }
        TTimeWindow window = insightWindow(line, descriptor.getWindowDescriptor());
        List<TEventContainer> events = new ArrayList<TEventContainer>();
        for (TEventContainer container : line.events) {
            if (within(container, descriptor.getDateRange().getStart(), descriptor.getDateRange().getEnd())
                    && (window == null || contains(window, container.getEvent().getDateRecorded(), zone))) {
                events.add(container);
            }
        }
        String name = descriptor.getName();
        Map<String, String> data = new LinkedHashMap<String, String>();
        if ("AGGREGATE".equals(name)) {
            long appSeconds = 0;
            long callSeconds = 0;
            Map<TEventType, Integer> counts = new EnumMap<TEventType, Integer>(TEventType.class);
            for (TEventContainer container : events) {
                TEventType type = directedType(container);
                counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
                if (type == TEventType.CNI_APPLICATION_ACTIVITY) {
                    appSeconds += seconds(container.getEvent());
                } else if (container.getType() == TEventType.CNI_CALL_ACTIVITY) {
                    callSeconds += seconds(container.getEvent());
                }
            }
            data.put("APPLICATION_DURATION", Long.toString(appSeconds));
            data.put("APPLICATION_DURATION_UNITS", "SECONDS");
            data.put("CALLS_DURATION", Long.toString(callSeconds));
            data.put("CALLS_DURATION_UNITS", "SECONDS");
            for (TEventType type : Arrays.asList(TEventType.SMS_INCOMING_ACTIVITY, TEventType.SMS_OUTGOING_ACTIVITY,
                    TEventType.MMS_INCOMING_ACTIVITY, TEventType.MMS_OUTGOING_ACTIVITY)) {
                data.put(type.name().replace("_ACTIVITY", ""), Integer.toString(counts.containsKey(type) ? counts.get(type) : 0));
            }
            return insight(descriptor, "Aggregates", data);
        }
        List<TEventType> kinds;
        if ("APPLICATION_HISTOGRAM".equals(name)) {
            kinds = Collections.singletonList(TEventType.CNI_APPLICATION_ACTIVITY);
        } else if ("CALL_HISTOGRAM".equals(name)) {
            kinds = Collections.singletonList(TEventType.CNI_CALL_ACTIVITY);
        } else if ("SMS_MMS_HISTOGRAM".equals(name)) {
            kinds = Arrays.asList(TEventType.CNI_SMS_ACTIVITY, TEventType.CNI_MMS_ACTIVITY);
        } else {
            throw new OperationException.InvalidParameter("unknown insight " + name);
        }
        boolean durations = !"SMS_MMS_HISTOGRAM".equals(name);
        long[] byHour = new long[24];
        for (TEventContainer container : events) {
            if (kinds.contains(container.getType())) {
                int hour = container.getEvent().getDateRecorded().toInstant().atZone(zone).getHour();
                byHour[hour] += durations ? seconds(container.getEvent()) : 1;
            }
        }
        data.put("HISTOGRAM_TYPE", durations ? "DURATION_MINUTES" : "COUNT");
        for (int hour = 0; hour < 24; hour++) {
            data.put(String.format("%02d", hour), Long.toString(durations ? (byHour[hour] + 59) / 60 : byHour[hour]));
        }
        return insight(descriptor, "Histogram", data);
    }

    public synchronized void logCrash(TAuthToken authToken, Map<String, TCrashData> crashData, String clientId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter {
        account(authToken);
        if (crashData == null) {
            throw new OperationException.InvalidParameter("no crash data");
        }
        for (Map.Entry<String, TCrashData> entry : crashData.entrySet()) {
            System.out.println("backend: crash from " + clientId + " [" + entry.getKey() + "]: " + entry.getValue().getStringValue());
        }
    }

    // ---------------------------------------------------------------- location

    /** The phone's last position. */
    public synchronized LocationFix locate(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NoDataFound {
        Line line = line(authToken, assetId);
        if (line.position == null) {
            throw new OperationException.NoDataFound("no position of line " + assetId);
        }
        return line.position;
    }

    public synchronized PlaceList getPlaces(TAuthToken authToken)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        PlaceList list = new PlaceList();
        list.getPlaces().addAll(account(authToken).places);
        return list;
    }

    public synchronized PlaceResult addPlace(TAuthToken authToken, Place place)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        Place saved = new Place(nextId++, place.getPoint());
        saved.setName(place.getName());
        account(authToken).places.add(saved);
        return new PlaceResult(saved.getName());
    }

    public synchronized void updatePlace(TAuthToken authToken, Place place)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NotFound {
        place(account(authToken), place.getId()).setName(place.getName());
    }

    public synchronized void deletePlace(TAuthToken authToken, long placeId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NotFound {
        Account account = account(authToken);
        account.places.remove(place(account, placeId));
    }

    public synchronized HistoryData getLocationHistory(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NoSuchAsset {
        HistoryData history = new HistoryData();
        history.getItems().addAll(line(authToken, assetId).locations);
        Collections.sort(history.getItems(), new Comparator<HistoryItem>() {
            public int compare(HistoryItem a, HistoryItem b) {
                return b.getTimestamp().compareTo(a.getTimestamp());
            }
        });
        return history;
    }

    public synchronized ScheduleResult getLocationSchedules(TAuthToken authToken, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NoSuchAsset {
        ScheduleResult result = new ScheduleResult();
        result.getSchedules().addAll(line(authToken, assetId).locationSchedules);
        return result;
    }

    public synchronized LocationSchedule createLocationSchedule(TAuthToken authToken, long assetId, LocationSchedule schedule)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NoSuchAsset {
        ScheduleItem saved = scheduleItem(schedule, nextId++);
        line(authToken, assetId).locationSchedules.add(saved);
        return saved;
    }

    public synchronized LocationSchedule updateLocationSchedule(TAuthToken authToken, LocationSchedule schedule)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NotFound {
        for (Line line : account(authToken).lines) {
            for (int i = 0; i < line.locationSchedules.size(); i++) {
                if (line.locationSchedules.get(i).getId().equals(schedule.getId())) {
                    line.locationSchedules.set(i, scheduleItem(schedule, schedule.getId()));
                    return line.locationSchedules.get(i);
                }
            }
        }
        throw new OperationException.NotFound("no location schedule " + schedule.getId());
    }

    public synchronized void deleteLocationSchedule(TAuthToken authToken, long scheduleId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NotFound {
        for (Line line : account(authToken).lines) {
            for (ScheduleItem schedule : line.locationSchedules) {
                if (schedule.getId() == scheduleId) {
                    line.locationSchedules.remove(schedule);
                    return;
                }
            }
        }
        throw new OperationException.NotFound("no location schedule " + scheduleId);
    }

    private static Place place(Account account, long placeId) throws OperationException.NotFound {
        for (Place place : account.places) {
            if (place.getId() == placeId) {
                return place;
            }
        }
        throw new OperationException.NotFound("no place " + placeId);
    }

    /** The schedule as stored under the id. */
    private static ScheduleItem scheduleItem(LocationSchedule schedule, long id) {
        JsonObject json = GsonUtil.getGson().toJsonTree(schedule).getAsJsonObject();
        json.addProperty("id", id);
        return GsonUtil.getGson().fromJson(json, ScheduleItem.class);
    }

    // ---------------------------------------------------------------- helpers

    private TAuthToken newToken(String number) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, number);
        return new TAuthToken(token);
    }

    /** The phone number the token was issued for. */
    private String session(TAuthToken token) throws AuthorizationException.InvalidToken {
        String number = token == null ? null : sessions.get(token.getToken());
        if (number == null) {
            throw new AuthorizationException.InvalidToken("unknown or expired token");
        }
        return number;
    }

    private Account account(TAuthToken token) throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        Account account = accounts.get(session(token));
        if (account == null) {
            throw new AuthorizationException.NotPermitted("no account for this sign-in");
        }
        return account;
    }

    private Line line(TAuthToken token, long assetId)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NoSuchAsset {
        for (Line line : account(token).lines) {
            if (line.asset.getId() == assetId) {
                return line;
            }
        }
        throw new OperationException.NoSuchAsset("no line " + assetId + " on this account");
    }

    private Line requestedFeature(TAuthToken token, long assetId, TFeatureType featureType)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.FeatureNotPresent {
        Line line = line(token, assetId);
        TAssetFeatureStatus status = line.asset.getFeatures().get(featureType);
        if (status == null || status.getStatus() == TStatus.NOT_REQUESTED) {
            throw new OperationException.FeatureNotPresent(featureType + " not requested for line " + assetId);
        }
        return line;
    }

    private ZoneId zone(TAuthToken token) throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        return zone(account(token).data);
    }

    static ZoneId zone(TAccountData data) {
        return data.getTimezone() == null ? ZoneId.systemDefault() : ZoneId.of(data.getTimezone());
    }

    static TAssetFeatureStatus featureStatus(TStatus status) {
        TAssetFeatureStatus featureStatus = new TAssetFeatureStatus();
        featureStatus.setStatus(status);
        featureStatus.setUnavailableReasons(new ArrayList<TUnavailableReason>());
        return featureStatus;
    }

    private void rename(Account account, long assetId, String name)
            throws OperationException.DuplicateName, OperationException.NoSuchAsset {
        Line found = null;
        for (Line line : account.lines) {
            if (line.asset.getId() == assetId) {
                found = line;
            } else if (name.equalsIgnoreCase(line.asset.getName())) {
                throw new OperationException.DuplicateName(name + " is taken");
            }
        }
        if (found == null) {
            throw new OperationException.NoSuchAsset("no line " + assetId + " on this account");
        }
        found.asset.setName(name);
    }

    private static TActivityWindow window(Line line, long windowId) throws OperationException.NotFound {
        for (TActivityWindow window : line.windows) {
            if (window.getId() == windowId) {
                return window;
            }
        }
        throw new OperationException.NotFound("no window " + windowId);
    }

    private static TContact contact(Line line, long contactId) throws OperationException.NotFound {
        for (TContact contact : line.contacts) {
            if (contact.getId() == contactId) {
                return contact;
            }
        }
        throw new OperationException.NotFound("no contact " + contactId);
    }

    private static void checkTimeWindow(TTimeWindow window) throws OperationException.InvalidParameter {
        if (window == null || window.getDays() == null || window.getDays().isEmpty() || window.getStartTime() == null
                || seconds(window.getWindowLength()) <= 0) {
            throw new OperationException.InvalidParameter("a window needs days, a start and a length");
        }
    }

    private List<TEventContainer> contactEvents(TAuthToken token, long assetId, long contactId, List<TEventType> types,
                                                Date start, Date end, TTimeWindow window)
            throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.NotFound {
        Line line = line(token, assetId);
        ZoneId zone = zone(token);
        List<String> numbers = new ArrayList<String>();
        for (TContactNumber number : contact(line, contactId).getContactNumbers()) {
            numbers.add(digits(number.getPhoneNumber()));
        }
        List<TEventContainer> result = new ArrayList<TEventContainer>();
        for (TEventContainer container : line.events) {
            String mdn = contactedMdn(container);
            if (mdn != null && numbers.contains(digits(mdn)) && within(container, start, end)
                    && (types == null || types.contains(container.getType()))
                    && (window == null || contains(window, container.getEvent().getDateRecorded(), zone))) {
                result.add(container);
            }
        }
        return result;
    }

    /** The line's window of the descriptor (by id, else by type name); null for all hours. */
    private static TTimeWindow insightWindow(Line line, TActivityWindowDescriptor descriptor) {
        if (descriptor == null || TActivityWindowType.ALL_HOUR_WINDOW.name().equals(descriptor.getActivityWindowType())
                && descriptor.getActivityWindowId() == null) {
            return null;
        }
        for (TActivityWindow window : line.windows) {
            if (window.getId().equals(descriptor.getActivityWindowId())
                    || descriptor.getActivityWindowId() == null && window.getWindowType() != null
                    && window.getWindowType().name().equals(descriptor.getActivityWindowType())) {
                return window.getTimeWindow();
            }
        }
        // a window the line does not have holds no events
        TTimeWindow none = new TTimeWindow();
        none.setDays(new ArrayList<TWeekday>());
        return none;
    }

    private static TInsight insight(TInsightDescriptor descriptor, String type, Map<String, String> data) {
        return new TInsight(descriptor, Collections.singletonList(new TInsightData(type, Collections.singletonList(data))));
    }

    /**
     * The lock state now: an on-demand lock, else a switched-on window holding now (unless unlocked
     * on demand), else unlocked until the next switched-on window starts.
     */
    static TLockStatusChange lockStatus(Line line, ZoneId zone) {
        Date now = new Date();
        if (line.lockedUntil != null && line.lockedUntil.after(now)) {
            return new TLockStatusChange(TLockStatus.LOCKED, line.lockedUntil, nextLock(line, line.lockedUntil, zone));
        }
        for (TActivityWindow window : line.windows) {
            ZonedDateTime[] current = window.isLocked() ? occurrence(window.getTimeWindow(), now, zone) : null;
            if (current != null && (line.unlockedUntil == null || !line.unlockedUntil.after(now))) {
                Date end = Date.from(current[1].toInstant());
                return new TLockStatusChange(TLockStatus.LOCKED, end, nextLock(line, end, zone));
            }
        }
        Date next = nextLock(line, line.unlockedUntil != null && line.unlockedUntil.after(now) ? line.unlockedUntil : now, zone);
        return new TLockStatusChange(TLockStatus.UNLOCKED, next, next);
    }

    /** The first start of a switched-on window after the given time, within a week; or null. */
    private static Date nextLock(Line line, Date after, ZoneId zone) {
        ZonedDateTime from = after.toInstant().atZone(zone);
        ZonedDateTime best = null;
        for (TActivityWindow window : line.windows) {
            for (int day = 0; window.isLocked() && day <= 7; day++) {
                ZonedDateTime[] occurrence = occurrence(window.getTimeWindow(), from.toLocalDate().plusDays(day), zone);
                if (occurrence != null && occurrence[0].isAfter(from) && (best == null || occurrence[0].isBefore(best))) {
                    best = occurrence[0];
                }
            }
        }
        return best == null ? null : Date.from(best.toInstant());
    }

    /** Start and end of the window's run that begins on the given day, or null if it has none. */
    private static ZonedDateTime[] occurrence(TTimeWindow window, LocalDate day, ZoneId zone) {
        if (window.getDays() == null || !window.getDays().contains(TWeekday.valueOf(day.getDayOfWeek().name()))) {
            return null;
        }
        ZonedDateTime start = day.atStartOfDay(zone).plusSeconds(seconds(window.getStartTime().getHour())
                + seconds(window.getStartTime().getMinute()));
        return new ZonedDateTime[] { start, start.plusSeconds(seconds(window.getWindowLength())) };
    }

    /** The window's run that holds the time, or null. */
    private static ZonedDateTime[] occurrence(TTimeWindow window, Date time, ZoneId zone) {
        ZonedDateTime at = time.toInstant().atZone(zone);
        for (int back = 0; back <= 1; back++) {
            ZonedDateTime[] occurrence = occurrence(window, at.toLocalDate().minusDays(back), zone);
            if (occurrence != null && !at.isBefore(occurrence[0]) && at.isBefore(occurrence[1])) {
                return occurrence;
            }
        }
        return null;
    }

    static boolean contains(TTimeWindow window, Date time, ZoneId zone) {
        return occurrence(window, time, zone) != null;
    }

    static long seconds(TDuration duration) {
        if (duration == null || duration.getTimeUnit() == null) {
            return 0;
        }
        return TimeUnit.valueOf(duration.getTimeUnit().name()).toSeconds(duration.getDuration());
    }

    private static long seconds(TEvent event) {
        return event instanceof TActivityEvent ? seconds(((TActivityEvent) event).getDuration()) : 0;
    }

    private static boolean within(TEventContainer container, Date start, Date end) {
        Date date = container.getEvent().getDateRecorded();
        return (start == null || !date.before(start)) && (end == null || !date.after(end));
    }

    private static String contactedMdn(TEventContainer container) {
        TEvent event = container.getEvent();
        return event instanceof TPhoneActivityEvent ? ((TPhoneActivityEvent) event).getContactedMdn() : null;
    }

    /** CNI_CALL_ACTIVITY going out gives CALL_OUTGOING_ACTIVITY, and so on; other types stay. */
    private static TEventType directedType(TEventContainer container) {
        TEvent event = container.getEvent();
        if (!(event instanceof TPhoneActivityEvent)) {
            return container.getType();
        }
        String kind = container.getType().name().replace("CNI_", "").replace("_ACTIVITY", "");
        String direction = "OUTGOING".equals(((TPhoneActivityEvent) event).getActivityDirection()) ? "OUTGOING" : "INCOMING";
        return TEventType.valueOf(kind + "_" + direction + "_ACTIVITY");
    }

    private static List<TEventContainer> newestFirst(List<TEventContainer> events, int max) {
        Collections.sort(events, new Comparator<TEventContainer>() {
            public int compare(TEventContainer a, TEventContainer b) {
                return b.getEvent().getDateRecorded().compareTo(a.getEvent().getDateRecorded());
            }
        });
        return max > 0 && events.size() > max ? new ArrayList<TEventContainer>(events.subList(0, max)) : events;
    }

    static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
