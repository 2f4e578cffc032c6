/*
 * Declares the client API as one interface that callers use through implementations. The sign-in
 * calls doAuth, doAuthRenew, superuserAuth and signup each return an AuthResultInfo. The token and
 * session queries and setters declare no checked exceptions. Every other call declares the
 * network, server and authorization exceptions it can raise, so failures reach callers as catch
 * clauses, not as a status code. Most calls address one line by a long assetId, and void calls
 * signal success only by returning normally. The three subscription calls have default bodies that
 * throw, so an implementation compiles without writing them.
 */
package com.fenlazo.finder.android.common;

import com.fenlazo.finder.android.common.exception.AuthenticationException;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.android.common.model.AccountAvailabilityStatus;
import com.fenlazo.finder.android.common.model.AccountData;
import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.ActivityStats;
import com.fenlazo.finder.android.common.model.ActivityWindow;
import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.App;
import com.fenlazo.finder.android.common.model.Asset;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.ChildHashStatusSet;
import com.fenlazo.finder.android.common.model.Contact;
import com.fenlazo.finder.android.common.model.EventType;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.FinderApiResponse;
import com.fenlazo.finder.android.common.model.HashStatus;
import com.fenlazo.finder.android.common.model.Insight;
import com.fenlazo.finder.android.common.model.Limit;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.android.common.model.LockStatusChange;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryType;
import com.fenlazo.finder.android.common.model.SignupRequestInfo;
import com.fenlazo.finder.android.common.model.SubscriptionBase;
import com.fenlazo.finder.android.common.model.SubscriptionStatusBase;
import com.fenlazo.finder.android.common.model.TimeWindow;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.android.common.model.UsageViewModel;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's connection to the backend: sign-in and session, the account, its lines (assets) and,
 * per line, locks and schedules, contacts, apps, history, usage and limits. Every call may block
 * on the network, so it is made off the main thread. Server errors arrive as the checked
 * exceptions of com.fenlazo.finder.android.common.exception.
 */
public interface FinderConnection {

    /**
     * The saved credentials used to renew an expired session, or null when there are none.
     */
    AuthRequestInfo getSessionRenewInfo();

    /**
     * Signs in again with getSessionRenewInfo(); true when that worked.
     */
    boolean isAutomaticSessionRenewSuccessful();

    /**
     * Like the token calls and setters down to clearMocks, it declares no checked exceptions, so
     * it can be called without the try blocks the server calls below need.
     */
    boolean isSuccessfullyLoggedIn();

    /**
     * The auth token and the SSO token are tracked apart, each with its own has, clear and
     * setInvalid call, so code resetting both must call both.
     */
    boolean hasAuthToken();

    boolean hasSsoToken();

    void clearAuthToken();

    void clearSsoToken();

    void setInvalidAuthToken();

    void setInvalidSsoToken();

    /**
     * Resets the state of the mock data, where the connection serves mock data.
     */
    void clearMocks();

    /**
     * Returns nothing, so a caller sees its effect only through other calls; it declares network
     * and authorization failures like the server calls below.
     */
    void updateSavedAccountDataFromAuthToken()
            throws MalformedURLException, AuthorizationException, GatewayException,
            ServiceException;

    /**
     * The account data held since the last sign-in, without a server call; null when signed out.
     */
    AccountData getLocalAccountData();

    /**
     * The signed-in account's id, or null when signed out.
     */
    Long getAdminId();

    /**
     * Each account state the server can refuse has its own exception type (blocked, suspended,
     * pending, expired password, bad credentials, no such account or user id, several accounts,
     * service down), so callers branch in catch clauses. Suspension arrives as either
     * AuthenticationException.AccountSuspended or AuthorizationException.AccountSuspended. These
     * are two separate types, so a handler for suspended accounts must catch both.
     */
    AuthResultInfo doAuth(AuthRequestInfo authRequestInfo)
            throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended,
            AuthorizationException.AccountSuspended, AuthenticationException.PasswordExpired,
            AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount,
            AuthenticationException.NoSuchUserId, AuthenticationException.PendingAccount,
            AuthenticationException.ServiceNotAvailable, AuthorizationException.NotPermitted,
            OperationException.InvalidParameter, OperationException.MultipleAccounts,
            ServiceException, GatewayException, MalformedURLException, AuthorizationException;

    /**
     * Takes the same AuthRequestInfo as doAuth, such as the one getSessionRenewInfo gives, and
     * declares the same exceptions except NoSuchUserId.
     */
    AuthResultInfo doAuthRenew(AuthRequestInfo authRequestInfo)
            throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended,
            AuthorizationException.AccountSuspended, AuthenticationException.PasswordExpired,
            AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount,
            AuthenticationException.PendingAccount, AuthenticationException.ServiceNotAvailable,
            AuthorizationException.NotPermitted, OperationException.InvalidParameter,
            OperationException.MultipleAccounts, ServiceException, GatewayException,
            MalformedURLException, AuthorizationException;

    /**
     * Takes an identifier and a password instead of an AuthRequestInfo, plus a FeatureType and a
     * schoolId. Unlike doAuth and doAuthRenew, it also declares NotFound, RejectedPassword and the
     * plain OperationException.
     */
    AuthResultInfo superuserAuth(String identifier, String password, FeatureType featureType, String schoolId)
            throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended,
            AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount,
            AuthenticationException.PasswordExpired, AuthenticationException.PendingAccount,
            AuthenticationException.ServiceNotAvailable, AuthorizationException.AccountSuspended,
            AuthorizationException.NotPermitted, OperationException.InvalidParameter,
            OperationException.MultipleAccounts, OperationException.NotFound, ServiceException,
            GatewayException, MalformedURLException, AuthorizationException,
            AuthenticationException.RejectedPassword, OperationException;

    /**
     * Answers with one AccountAvailabilityStatus for an identifier and a feature type. It declares
     * no AuthenticationException types and, among the operation errors, only InvalidParameter.
     */
    AccountAvailabilityStatus getAccountAvailabilityStatus(String identifier, FeatureType featureType)
            throws MalformedURLException, ServiceException, GatewayException,
            AuthorizationException, OperationException.InvalidParameter;

    /**
     * Returns the same AuthResultInfo type as doAuth. A duplicate account and a duplicate phone
     * number are separate exception types, and a refused password comes as RejectedPassword.
     */
    AuthResultInfo signup(SignupRequestInfo signupRequestInfo)
            throws AuthenticationException.RejectedPassword,
            AuthenticationException.ServiceNotAvailable, AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
            OperationException.DuplicateAccount, OperationException.DuplicatePhoneNumber,
            OperationException.InvalidParameter, ServiceException, GatewayException,
            MalformedURLException;

    /**
     * Declares the plain OperationException rather than chosen subtypes, so any operation failure
     * may surface here.
     */
    List<Asset> createAssetsForFeatureType(FeatureType featureType)
            throws AuthorizationException, GatewayException, ServiceException, OperationException,
            MalformedURLException;

    /**
     * Declares no OperationException, so none of its failures is an operation error such as
     * NoSuchAsset.
     */
    List<Asset> getAssets()
            throws AuthorizationException, GatewayException, ServiceException,
            MalformedURLException;

    /**
     * An unknown id is declared as OperationException.NoSuchAsset, the usual signal for that case
     * across the per-asset calls.
     */
    Asset getAssetById(long assetId)
            throws AuthorizationException, GatewayException, OperationException.NoSuchAsset,
            ServiceException, MalformedURLException;

    /**
     * Shares its failure set with sendPermissionLink: an unknown asset, a feature the asset lacks
     * and a parameter value the call does not support each have their own type. The method is
     * void, so success is a normal return.
     */
    void sendDownloadLink(long assetId, FeatureType featureType)
            throws OperationException.NoSuchAsset, OperationException.FeatureNotPresent,
            OperationException.UnsupportedParameterValue, AuthorizationException, GatewayException,
            ServiceException, MalformedURLException;

    /**
     * Takes several asset ids in one request; Duplicate and AlreadyAtMaximum are declared as
     * separate failures, so callers can tell them apart.
     */
    void requestAssetFeatures(List<Long> assetIds, FeatureType featureTypeToRequest)
            throws OperationException.Duplicate, OperationException.NoSuchAsset,
            OperationException.AlreadyAtMaximum, AuthorizationException, GatewayException,
            ServiceException, MalformedURLException, OperationException.InvalidParameter;

    void sendPermissionLink(long assetId, FeatureType featureTypeToRequest)
            throws AuthorizationException, OperationException.NoSuchAsset,
            OperationException.FeatureNotPresent, OperationException.UnsupportedParameterValue,
            GatewayException, ServiceException, MalformedURLException;

    /**
     * Writes a map from MessageType to NotificationDeliveryType for one feature type;
     * getNotificationSettings reads the same map shape back but takes no feature type.
     */
    void changeNotificationSettings(long assetId, FeatureType featureType, Map<MessageType, NotificationDeliveryType> settings)
            throws AuthorizationException, AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
            GatewayException, OperationException.InvalidParameter, OperationException.NoSuchAsset,
            OperationException.FeatureNotPresent, ServiceException, MalformedURLException;

    Map<MessageType, NotificationDeliveryType> getNotificationSettings(long assetId)
            throws AuthorizationException, GatewayException, ServiceException,
            MalformedURLException;

    /**
     * With putViewProperty it reads and writes a String under a String key; both declare
     * InvalidParameter.
     */
    String getViewProperty(String key)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter,
            ServiceException, MalformedURLException;

    void putViewProperty(String key, String value)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter,
            ServiceException, MalformedURLException;

    /**
     * Image bytes come back whole in one array. NotFound, NoDataFound and NoSuchAsset are three
     * separate failures, shared with the sized overload and isDefaultAssetImage.
     */
    byte[] getAssetImageData(long assetId)
            throws AuthorizationException, GatewayException, OperationException.NotFound,
            OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException,
            MalformedURLException;

    /**
     * Same as the overload above but also passes imageWidth and imageHeight; the signature puts no
     * bound on either int.
     */
    byte[] getAssetImageData(long assetId, int imageWidth, int imageHeight)
            throws AuthorizationException, GatewayException, OperationException.NotFound,
            OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException,
            MalformedURLException;

    boolean isDefaultAssetImage(long assetId)
            throws AuthorizationException, GatewayException, OperationException.NotFound,
            OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException,
            MalformedURLException;

    /**
     * Adds UnsupportedImageFormat to the image failures above; the whole image goes up as one byte
     * array.
     */
    void uploadChildImage(long assetId, byte[] imageData)
            throws MalformedURLException, OperationException.NotFound,
            OperationException.NoDataFound, OperationException.NoSuchAsset,
            OperationException.UnsupportedImageFormat, AuthorizationException, GatewayException,
            ServiceException;

    /**
     * Declares the plain OperationException, so failures beyond the named authorization ones may
     * arrive under that type.
     */
    List<ActivityWindow> getActivityWindowsForAsset(long assetId)
            throws AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted,
            AuthorizationException.InvalidToken, GatewayException, ServiceException,
            OperationException, MalformedURLException;

    /**
     * Takes a single boolean per asset rather than a window id, and reports a missing target as
     * NotFound, not NoSuchAsset.
     */
    void setActivityWindowLock(long assetId, boolean locked)
            throws MalformedURLException, OperationException.NotFound,
            AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted, GatewayException, ServiceException;

    /**
     * Addresses one window by assetId plus activityWindowId and returns the resulting
     * ActivityWindow; addActivityWindow takes the same name and TimeWindow without an id.
     */
    ActivityWindow updateActivityWindow(long assetId, long activityWindowId, String name, TimeWindow timeWindow)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            OperationException, AuthorizationException.NotPermitted,
            OperationException.InvalidParameter, OperationException.NotFound, GatewayException,
            MalformedURLException, ServiceException;

    ActivityWindow addActivityWindow(long assetId, String name, TimeWindow timeWindow)
            throws GatewayException, MalformedURLException, OperationException, ServiceException,
            AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted;

    /**
     * Takes only the asset id; a missing lock is declared as NotFound.
     */
    void deleteCustomLock(long assetId)
            throws OperationException.NotFound, GatewayException, MalformedURLException,
            ServiceException, AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken, AuthorizationException.NotPermitted;

    /**
     * Returns a LockStatusChange, as addOnDemandLock and getNextLockStatusChange do.
     */
    LockStatusChange onDemandUnlock(long assetId)
            throws AuthorizationException.AccountSuspended, OperationException.NoSuchAsset,
            AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
            GatewayException, ServiceException, MalformedURLException;

    /**
     * The duration is in milliseconds, so a 15-minute lock is 15 * 60 * 1000 = 900000.
     */
    LockStatusChange addOnDemandLock(long assetId, long durationInMilliseconds)
            throws AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken, GatewayException, ServiceException,
            MalformedURLException, OperationException.NoSuchAsset;

    /**
     * Takes a whole Asset where the calls around it take an asset id.
     */
    LockStatusChange getNextLockStatusChange(Asset asset)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted, GatewayException, ServiceException,
            MalformedURLException, OperationException.NoSuchAsset;

    /**
     * A boolean read per asset id, paired in name and exceptions with the boolean write of
     * updateChildLockOverride.
     */
    boolean getLockOverrideStatus(long assetId)
            throws AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken, GatewayException, ServiceException,
            MalformedURLException, OperationException.NoSuchAsset;

    void updateChildLockOverride(long assetId, boolean override)
            throws GatewayException, ServiceException, AuthorizationException.NotPermitted,
            AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            MalformedURLException, OperationException.NoSuchAsset;

    /**
     * Shares its parameters, return type and exceptions with getActivityDurationStatsForContact.
     * startDate, endDate and the TimeWindow bound the data, and the signature does not rule out an
     * empty eventTypes list.
     */
    ActivityStats getActivityStatsForContact(long assetId, long contactId, List<EventType> eventTypes, Date startDate, Date endDate, TimeWindow window)
            throws MalformedURLException, AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
            OperationException.InvalidParameter, OperationException.NoSuchAsset,
            OperationException.NotFound, GatewayException, ServiceException;

    ActivityStats getActivityDurationStatsForContact(long assetId, long contactId, List<EventType> eventTypes, Date startDate, Date endDate, TimeWindow window)
            throws MalformedURLException, AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
            OperationException.InvalidParameter, OperationException.NoSuchAsset,
            OperationException.NotFound, GatewayException, ServiceException;

    /**
     * groupBy is a free-form string and maxResults a plain int, so the signature checks neither;
     * results come wrapped in an EventViewModel of ActivityEventData.
     */
    EventViewModel<ActivityEventData> getActivityEvents(long assetId, String groupBy, Date startDate, Date endDate, int maxResults)
            throws OperationException.NoSuchAsset, MalformedURLException, AuthorizationException,
            GatewayException, ServiceException;

    /**
     * Narrows to one contact by contactId in place of groupBy and adds the plain
     * OperationException.
     */
    EventViewModel<ActivityEventData> getActivityEventsForContact(long assetId, long contactId, Date startDate, Date endDate, int maxResults)
            throws MalformedURLException, AuthorizationException, GatewayException,
            OperationException.NoSuchAsset, OperationException, ServiceException;

    /**
     * Same parameters as getActivityEvents, but the view model holds AlertEventData.
     */
    EventViewModel<AlertEventData> getAlerts(long assetId, String groupBy, Date startDate, Date endDate, int maxResults)
            throws OperationException.NoSuchAsset, AuthorizationException, GatewayException,
            ServiceException, MalformedURLException;

    /**
     * Shares every parameter and exception with getDailyActivityStatsForCurrentWindows; both take
     * two ActivityWindow values and a daysCount and return a UsageViewModel.
     */
    UsageViewModel getDailyActivityStats(long assetId, ActivityWindow schedule, ActivityWindow dailyScheduleMask, int daysCount)
            throws MalformedURLException, AuthorizationException,
            OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException,
            ServiceException;

    UsageViewModel getDailyActivityStatsForCurrentWindows(long assetId, ActivityWindow schedule, ActivityWindow dailyScheduleMask, int daysCount)
            throws MalformedURLException, AuthorizationException,
            OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException,
            ServiceException;

    List<Contact> getContacts(long assetId)
            throws AuthorizationException, OperationException.NoSuchAsset, GatewayException,
            ServiceException, MalformedURLException;

    /**
     * numbers is a Set, so a number given twice is passed once; Duplicate and InvalidParameter are
     * declared apart.
     */
    Contact addContact(long assetId, String name, Set<String> numbers, TrustState trustState)
            throws AuthorizationException, OperationException.NoSuchAsset,
            OperationException.InvalidParameter, OperationException.Duplicate, GatewayException,
            ServiceException, MalformedURLException;

    /**
     * Changes only the name and the trust state; there is no parameter for numbers, so this call
     * cannot change a contact's numbers.
     */
    Contact updateContact(long assetId, long contactId, String name, TrustState trustState)
            throws AuthorizationException, OperationException.NoSuchAsset,
            OperationException.NotFound, OperationException.InvalidParameter, GatewayException,
            ServiceException, MalformedURLException;

    /**
     * Returns a boolean and also declares exceptions, so callers handle both a false result and
     * thrown failures; removeAnyTimeApp has the same shape for apps.
     */
    boolean removeAnyTimeContact(long assetId, long contactId)
            throws OperationException.NoSuchAsset, OperationException, AuthorizationException,
            GatewayException, ServiceException, MalformedURLException;

    List<App> getAppList(long assetId)
            throws OperationException.NoSuchAsset, AuthorizationException, GatewayException,
            ServiceException, MalformedURLException;

    boolean removeAnyTimeApp(long assetId, long appId)
            throws OperationException.NoSuchAsset, OperationException, AuthorizationException,
            GatewayException, ServiceException, MalformedURLException;

    /**
     * Returns the App after the change, as updateContact returns the Contact.
     */
    App updateAppTrustState(long assetId, long appId, TrustState trustState)
            throws AuthorizationException, OperationException.NoSuchAsset, OperationException,
            GatewayException, ServiceException, MalformedURLException;

    /**
     * Has the same parameter, return type and exception list as sendTempPasswordForPasswordReset;
     * only the method chosen differs.
     */
    boolean sendTempPasswordForSignup(String email)
            throws AuthenticationException.NoSuchAccount, AuthenticationException.PasswordExpired,
            AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted,
            AuthorizationException.UnprovisionedAccount, GatewayException, ServiceException,
            OperationException.NotFound, OperationException, OperationException.DuplicateAccount,
            MalformedURLException;

    boolean sendTempPasswordForPasswordReset(String email)
            throws AuthenticationException.NoSuchAccount, AuthenticationException.PasswordExpired,
            AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted,
            AuthorizationException.UnprovisionedAccount, GatewayException, ServiceException,
            OperationException.NotFound, OperationException, OperationException.DuplicateAccount,
            MalformedURLException;

    /**
     * Every rule a new password can break has its own RejectedPassword subtype (insecure, illegal
     * characters, missing character type, too short, too long), shared with resetPassword and
     * validatePassword.
     */
    void changePassword(String oldPassword, String newPassword)
            throws AuthenticationException.BadCredentials, AuthenticationException.AccountBlocked,
            AuthenticationException.CannotChangeOwnPassword, AuthenticationException.NoSuchAccount,
            AuthenticationException.RejectedPassword.InsecurePassword,
            AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
            AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
            AuthenticationException.RejectedPassword.TooShort,
            AuthenticationException.RejectedPassword.TooLong, AuthorizationException.NotPermitted,
            AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            GatewayException, ServiceException, MalformedURLException;

    /**
     * Takes a reset token where changePassword takes the old password, and adds the plain
     * OperationException.
     */
    void resetPassword(String newPassword, String resetToken)
            throws AuthenticationException.CannotChangeOwnPassword,
            AuthenticationException.RejectedPassword.InsecurePassword,
            AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
            AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
            AuthenticationException.RejectedPassword.TooShort,
            AuthenticationException.RejectedPassword.TooLong,
            AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted, GatewayException, ServiceException,
            OperationException, MalformedURLException;

    /**
     * Declares the same five RejectedPassword subtypes but no authorization or gateway exceptions,
     * unlike changePassword and resetPassword.
     */
    void validatePassword(String newPassword)
            throws AuthenticationException.RejectedPassword.InsecurePassword,
            AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
            AuthenticationException.RejectedPassword.TooShort,
            AuthenticationException.RejectedPassword.TooLong,
            AuthenticationException.RejectedPassword.MissingRequiredCharacterType, ServiceException,
            MalformedURLException;

    /**
     * The server-side counterpart of getLocalAccountData: it declares network and authorization
     * failures where the local read declares none.
     */
    AccountData getAccountData()
            throws MalformedURLException, AuthorizationException, GatewayException,
            ServiceException;

    /**
     * Declares DuplicateEmail apart from InvalidParameter.
     */
    void changeEmail(String email)
            throws AuthorizationException, GatewayException, ServiceException,
            OperationException.InvalidParameter, OperationException.DuplicateEmail,
            MalformedURLException;

    /**
     * Declares InvalidMdn apart from InvalidParameter for the phone string.
     */
    void changeAccountContactPhone(String phone)
            throws AuthorizationException, GatewayException, ServiceException,
            OperationException.InvalidMdn, OperationException.InvalidParameter,
            MalformedURLException;

    /**
     * Renames one asset and returns a boolean; renameAssets takes a map from asset id to new name
     * to rename several at once and declares the same exceptions.
     */
    boolean saveFamilyMemberName(long assetId, String name)
            throws OperationException.DuplicateName, OperationException.InvalidParameter,
            OperationException.NoSuchAsset, GatewayException, ServiceException,
            AuthorizationException, MalformedURLException;

    void renameAssets(Map<Long, String> assetIdToNameMap)
            throws OperationException.DuplicateName, OperationException.InvalidParameter,
            OperationException.NoSuchAsset, GatewayException, ServiceException,
            AuthorizationException, MalformedURLException;

    /**
     * Needs the password again along with a feature type, and returns a boolean on top of the
     * declared failures.
     */
    boolean closeAccount(FeatureType featureTypeForClosingAccount, String password)
            throws AuthorizationException, GatewayException, OperationException.NotFound,
            ServiceException, MalformedURLException, OperationException.FeatureNotPresent,
            OperationException.InvalidParameter;

    /**
     * Declares only MalformedURLException, so server-side failures cannot surface here as checked
     * exceptions.
     */
    void logout()
            throws MalformedURLException;

    /**
     * Takes a FeatureType alongside the asset id and returns nothing.
     */
    void removeFamilyMember(long assetId, FeatureType type)
            throws OperationException.NoSuchAsset, OperationException.NotFound, GatewayException,
            ServiceException, AuthorizationException, MalformedURLException;

    /**
     * The time zone travels as a plain String both ways; changeTimezone declares InvalidParameter
     * for a value that is refused.
     */
    String getCurrentTimezone()
            throws MalformedURLException, AuthorizationException, GatewayException,
            ServiceException, OperationException.InvalidParameter;

    void changeTimezone(String timeZone)
            throws MalformedURLException, OperationException.InvalidParameter,
            AuthorizationException, GatewayException, ServiceException;

    /**
     * Like sendError, it declares no checked exceptions and returns a FinderApiResponse, so
     * callers read the outcome from that object.
     */
    FinderApiResponse sendPushId(String pushId, String userTyper);

    FinderApiResponse sendError(String report, String id);

    /**
     * insightType and customParam are free strings; the signature declares InvalidParameter for
     * values that are refused.
     */
    Insight getInsight(long assetId, String insightType, Date startDate, Date endDate, String customParam)
            throws MalformedURLException, AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
            OperationException.NoSuchAsset, OperationException.InvalidParameter, GatewayException,
            ServiceException;

    /**
     * Takes a list of LimitType to choose which limits come back; setLimit writes one Limit at a
     * time.
     */
    List<Limit> getLimits(long assetId, List<LimitType> limitTypes)
            throws MalformedURLException, AuthorizationException.NotPermitted,
            AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            OperationException.NoSuchAsset, GatewayException, ServiceException;

    void setLimit(long assetId, Limit limit)
            throws MalformedURLException, AuthorizationException.NotPermitted,
            AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            OperationException.NoSuchAsset, OperationException.InvalidParameter, GatewayException,
            ServiceException;

    /**
     * params is an Object varargs, so the compiler checks neither their count nor their types;
     * only MalformedURLException and ServiceException are declared, with no authorization errors.
     */
    HashStatus getHashStatus(String namespace, String categoryHash, Object... params)
            throws MalformedURLException, ServiceException;

    /**
     * Whether the server's copies of one line's data changed since they were last read.
     */
    ChildHashStatusSet getChildHashStatus(long assetId, boolean hashes, boolean stable, boolean forceRefresh)
            throws MalformedURLException, ServiceException;

    /**
     * Starts a change of the account's subscription and returns the id of the update, to be
     * followed with getUpdateStatus. The connections built here have no subscription service.
     */
    default String updateSubscription(SubscriptionBase subscription)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted, GatewayException, OperationException.InvalidMdn,
            OperationException.InvalidParameter, ServiceException {
        // Every implementation that does not override this fails at call time with an unchecked
        // exception outside the declared list, so callers need a separate catch for
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("SubscriptionService not available in v3");
    }

    /**
     * The account's current subscription.
     */
    default SubscriptionBase getSubscription()
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted, GatewayException, ServiceException {
        // Throws the same unchecked exception unless overridden.
        throw new UnsupportedOperationException("SubscriptionService not available in v3");
    }

    /**
     * The status of the subscription update with this id (from updateSubscription).
     */
    default SubscriptionStatusBase getUpdateStatus(String updateId)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted, GatewayException, ServiceException {
        // Same default as the two above; an update id from updateSubscription cannot be followed
        // through here without an override.
        throw new UnsupportedOperationException("SubscriptionService not available in v3");
    }
}
