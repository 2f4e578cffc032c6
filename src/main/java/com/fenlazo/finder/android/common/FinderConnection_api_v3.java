/*
 * Connects the app to the v3 server API: each public method turns app model values into v3 DTOs,
 * calls a remote service with the saved auth token, and turns the reply back into model objects.
 * Services come from two proxies that initServices builds on first use, and nearly every method
 * calls it first. The cached proxy keeps its results in apiResultStore, and the hash methods ask
 * the server whether those results have changed. The auth token, admin id and session type are
 * loaded from ApiStatePersister when the object is built and written back when login, signup or
 * logout changes them; each auth change also clears the result store. When a call fails with
 * AuthorizationException.InvalidToken, most methods ask the wrapping FinderConnection to renew the
 * session and, if that works, call themselves again.
 */
package com.fenlazo.finder.android.common;

import android.content.Context;
import android.content.Intent;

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
import com.fenlazo.finder.android.common.model.AuthSessionType;
import com.fenlazo.finder.android.common.model.CNIAssetFeatureInfo;
import com.fenlazo.finder.android.common.model.Capability;
import com.fenlazo.finder.android.common.model.ChildHashStatusSet;
import com.fenlazo.finder.android.common.model.Contact;
import com.fenlazo.finder.android.common.model.Counts;
import com.fenlazo.finder.android.common.model.CredentialType;
import com.fenlazo.finder.android.common.model.Duration;
import com.fenlazo.finder.android.common.model.EventType;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.FinderApiResponse;
import com.fenlazo.finder.android.common.model.HashStatus;
import com.fenlazo.finder.android.common.model.Insight;
import com.fenlazo.finder.android.common.model.LockStatusChange;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryType;
import com.fenlazo.finder.android.common.model.SignupRequestInfo;
import com.fenlazo.finder.android.common.model.TimeWindow;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.android.common.model.UsageViewModel;
import com.fenlazo.finder.android.common.model.Weekday;
import com.fenlazo.finder.android.common.persist.ApiStatePersister;
import com.cydalix.finder.api.json.ApiResponseAndHash;
import com.cydalix.finder.api.json.FinderApiRequest;
import com.cydalix.finder.api.json.FinderApiResultsStore;
import com.cydalix.finder.api.json.HashedDataStatus;
import com.cydalix.finder.api.json.LogTagListener;
import com.cydalix.finder.api.v3.json.CoreServiceProxy;
import com.cydalix.finder.api.v3.json.proxy.CachedCoreServiceProxy;
import com.cydalix.finder.api.v3.json.proxy.PreloadService;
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
import com.cydalix.finder.core.v3.api.SuperUserService;
import com.cydalix.finder.core.v3.api.exception.AuthenticationException;
import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.api.result.AuthResult;
import com.cydalix.finder.core.v3.dto.TActivityWindow;
import com.cydalix.finder.core.v3.dto.TActivityWindowDescriptor;
import com.cydalix.finder.core.v3.dto.TApplication;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TContact;
import com.cydalix.finder.core.v3.dto.TCrashData;
import com.cydalix.finder.core.v3.dto.TDateRange;
import com.cydalix.finder.core.v3.dto.TDescriptor;
import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TLockStatusChange;
import com.cydalix.finder.core.v3.dto.TMessageType;
import com.cydalix.finder.core.v3.dto.TNotificationDeliveryType;
import com.cydalix.finder.core.v3.dto.TPaymentScheme;
import com.cydalix.finder.core.v3.dto.TTimeUnit;
import com.cydalix.finder.core.v3.dto.TTimeWindow;
import com.cydalix.finder.core.v3.dto.TTrustState;
import com.cydalix.finder.core.v3.dto.account.TAccountData;
import com.cydalix.finder.core.v3.dto.account.TAsset;
import com.cydalix.finder.core.v3.dto.account.TAssetImageInfo;
import com.cydalix.finder.core.v3.dto.account.TStatus;
import com.cydalix.finder.core.v3.dto.auth.TCredentialContainer;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestDeliveryType;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestDestination;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestPurpose;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestType;
import com.cydalix.finder.core.v3.dto.auth.TCredentialType;
import com.cydalix.finder.core.v3.dto.auth.TPhoneNumberPasswordAuthCredential;
import com.cydalix.finder.core.v3.dto.auth.signup.TTempPasswordSignUpCredential;
import com.cydalix.finder.core.v3.dto.event.TApplicationActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TCallActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TEvent;
import com.cydalix.finder.core.v3.dto.event.TEventContainer;
import com.cydalix.finder.core.v3.dto.event.TEventType;
import com.cydalix.finder.core.v3.dto.event.TMmsActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TPhoneActivityEvent;
import com.cydalix.finder.core.v3.dto.event.TSmsActivityEvent;
import com.cydalix.finder.core.v3.dto.event.cni.TCNINewAppEvent;
import com.cydalix.finder.core.v3.dto.insights.TInsightDescriptor;
import com.cydalix.finder.core.v3.dto.signup.TAccountAvailabilityInfo;
import com.cydalix.finder.core.v3.dto.signup.TUserSignUpInfo;
import com.cydalix.finder.core.v3.dto.stats.TActivityStatsDailyReport;
import com.cydalix.finder.core.v3.dto.stats.TActivityStatsInterval;
import com.cydalix.finder.core.v3.dto.stats.TStatisticType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fenlazo.util.debug.Log;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.java.Conf;
import unnamed.DateRangeUtil;
import com.fenlazo.util.android.FormatUtil;
import unnamed.DensityUtil;
import com.fenlazo.util.java.StrUtil;
import unnamed.UsageMath;
import com.fenlazo.util.net.VzwApn;

/**
 * LogTagListener is implemented through newTag: initCoreService registers this instance with
 * CoreServiceProxy.prependLogTag, and each tag it reports is rebroadcast to the app. All state
 * lives in instance fields, and only a few setters are synchronized, so concurrent callers share
 * the same token and service fields.
 */
class FinderConnection_api_v3 implements
        LogTagListener
{
    /**
     * The shared instance handed out by createInstance. Nothing in this class resets it, so the
     * externalInterface and carrierName given on the first call stay in use while the class is
     * loaded.
     */
    private static FinderConnection_api_v3 instance;
    /**
     * Guards only the creation step in createInstance. initCoreService and the synchronized auth
     * setters lock on the instance itself, not on this object.
     */
    protected static final Object mutex = new Object();

    // The api version used in the service URL path.
    public static final String FINDER_API_VERSION = "v3";


    //--------------------------------------
    // Member variables
    //--------------------------------------

    /**
     * The carrier facing FinderConnection, which wraps this connection interface.
     */
    private FinderConnection externalInterface;

    /**
     * Declared before the three fields below because Java runs field initializers in textual
     * order. tAuthToken, adminId and authSessionType read their saved values from it, so moving it
     * after them would make those reads hit a null persister.
     */
    protected ApiStatePersister persister = new ApiStatePersister();

    /** The auth token */
    protected TAuthToken tAuthToken = persister.getV3();

    /** Our ID as an admin account. */
    protected Long adminId = persister.getAdminId();

    /**
     * The session type of the current auth, persisted whenever it changes.
     */
    protected AuthSessionType authSessionType = persister.getAuthSessionType();
    
    /**
     * The v3 account record of the logged-in admin. It is null before login, after logout, after a
     * failed lookup and after setAuthTokenWithoutAccountData. isSuccessfullyLoggedIn needs it to
     * be non-null, and getAccountData, getCurrentTimezone, changeEmail and changeTimezone read it
     * or patch it in place.
     */
    protected TAccountData accountData;

    /**
     * Proxy for requests whose results are not cached.
     */
    protected CoreServiceProxy coreService;

    /**
     * Proxy for requests whose results are kept in {@link #apiResultStore}.
     */
    protected CachedCoreServiceProxy cachedCoreService;

    /**
     * Checks whether cached api results have been modified on the server.
     */
    protected PreloadService hashService;


    /**
     * obtained from cachedCoreService
     */
    protected ActivityWindowService activityWindowService;
    protected PhoneAppService phoneAppService;
    protected ContactsService contactsService;
    protected LockingService lockingService;
    /**
     * Serves image reads as well as the two-step upload in uploadChildImage. getChildHashStatus
     * calls cachedCoreService.getImageService again instead of reading this field.
     */
    protected ImageService imageService;

    /**
     * obtained from coreService, except accountService which comes from cachedCoreService
     */
    protected AuthService authService;
    /**
     * Because it comes from the cached proxy, calls on it go through the proxy that was built with
     * apiResultStore, the store that the auth setters clear.
     */
    protected AccountService accountService;
    protected SignUpService signupService;
    protected HistoryService historyService;
    protected StatsService statsService;
    protected InsightService insightService;
    protected SuperUserService superUserService;
    /**
     * Used only through callLocationService, which hands it to the caller's LocationCall together
     * with the current token.
     */
    protected LocationService locationService;

    //--------------------------------------
    // Networking helpers
    //--------------------------------------

    /** The APN manager to manage Verizon's APN */
    protected VzwApn vzwApn;

    /** The URL last used for {@link #vzwApn} */
    protected String vzwApnUrl = "";
    /** The system time of the last apn enable call, to avoid enabling it too often */
    protected long vzwApnLastEnable = 0L;
    /** The minimum time between apn enable calls, in milliseconds */
    protected int apnRetryMillis = Conf.getIntOrDefault("VERIZON_APN_RETRY_MILLIS", 30 * 1000);
    /** The maximum delay handed to the APN manager */
    protected int apnMaxDelay = Conf.getIntOrDefault("VERIZON_APN_MAX_DELAY", 5);

    /**
     * The server base URL. It is null until initPathService resolves it, and once it is set the
     * shown code never resolves it again.
     */
    protected String url;
    /**
     * Set once by the constructor and passed to the locator lookup in initPathService.
     */
    protected String carrierName;
    /**
     * Shared with cachedCoreService, which receives it when it is created. The auth setters clear
     * it, clearApiResult removes single entries, and verifyDoneRetrievingBatch drops the JSON it
     * holds.
     */
    protected FinderApiResultsStore apiResultStore = new FinderApiResultsStore();

    /**
     * Set to true once the account is found to have the requested feature type
     */
    private volatile boolean foundFeature = false;

    /**
     * Only stores the two arguments. No network or configuration work happens until the first
     * initServices call, and code outside this package and its subclasses gets the object through
     * createInstance.
     */
    protected FinderConnection_api_v3(FinderConnection externalInterface,
                                      String carrierName)
    {
        this.externalInterface = externalInterface;
        this.carrierName = carrierName;
    }

    /**
     * Double-checked creation. The unlocked test returns an existing instance without taking the
     * lock, and the second test under mutex stops two threads that both saw null from building two
     * objects. Arguments given on any call after the first are ignored.
     */
    public static FinderConnection_api_v3 createInstance(FinderConnection externalInterface,
                                                         String carrierName)
    {
        if (instance != null)
        {
            return instance;
        }
        else
        {
            synchronized (mutex)
            {
                if (instance == null)
                {
                    instance = new FinderConnection_api_v3(externalInterface, carrierName);
                }
            }
            return instance;
        }
    }

    /**
     * The wrapping FinderConnection decides whether a fresh session was obtained. The retry blocks
     * in this class treat true as permission to repeat the failed call; most of them rethrow the
     * InvalidToken on false.
     */
    protected boolean isAutomaticSessionRenewSuccessful()
    {
        return externalInterface.isAutomaticSessionRenewSuccessful();
    }

    /**
     * Called by the proxy layer once initCoreService has registered this object. It puts the tag
     * into an extra of a broadcast intent with action com.fenlazo.action.LL_INFO and sends it
     * through the application context, so any receiver registered for that action gets it.
     */
    @Override
    public void newTag(String tag)
    {
        Context context = FenlaZoApplication.getContext();
        Intent intent = new Intent("com.fenlazo.action.LL_INFO");
        intent.putExtra("com.fenlazo.extra.TAG", tag);
        context.sendBroadcast(intent);
    }

    /**
     * Resolves url at most once, and a non-null url skips all the work. With DEBUG_NETWORK_FAIL
     * set it throws before any lookup, so callers take the same MalformedURLException path as they
     * would for a real bad address.
     */
    protected void initPathService() throws MalformedURLException
    {
        if (url == null)
        {
            if (Conf.getBooleanOrDefault("DEBUG_NETWORK_FAIL", false))
            {
                throw new MalformedURLException("DEBUG_NETWORK_FAIL");
            }
            else
            {
                String locatorUrl = Conf.getString("API_LOCATOR_URL");
                // The APN is enabled for the locator host first, so that the locator lookup below
                // runs with the APN already requested for that host.
                enableApn(locatorUrl);
                // When FORCE_SERVER_URL is configured it replaces the locator lookup entirely; the
                // APN step for the locator above still runs.
                if (Conf.getString("FORCE_SERVER_URL") != null)
                {
                    url = Conf.getString("FORCE_SERVER_URL");
                }
                else
                {
                    // The locator lookup is built from the locator URL, carrierName and the
                    // version segment v3. A null result leaves url null, so the next call tries
                    // the lookup again.
                    url = FinderUtil.initPathService(locatorUrl, carrierName, FINDER_API_VERSION);
                }
            }
        }
    }

    /**
     * If the Verizon APN is in use, tell the APN manager to enable it for this url.
     */
    protected void enableApn(String url) throws MalformedURLException
    {
        // Throttle: with the default apnRetryMillis of 30000 and a last enable at 100000 ms, a
        // call at 120000 is skipped because 100000 is not below 90000. A call at 131000 goes ahead
        // because 100000 is below 101000. A null url or USE_VERIZON_APN off skips the whole block.
        if (url != null  &&  Conf.getBooleanOrDefault("USE_VERIZON_APN", false) &&
            vzwApnLastEnable < (System.currentTimeMillis() - apnRetryMillis))
        {
            // A reconnect happens only when there is no manager yet, when the url differs from the
            // one last used, or when the manager reports it is not connected. Otherwise only the
            // timestamp below is refreshed.
            if (vzwApn == null || !vzwApnUrl.equals(url) || !vzwApn.connected)
            {
                if (vzwApn == null)
                {
                    vzwApn = new VzwApn(FenlaZoApplication.getContext());
                }
                // Only the host part of the URL goes to the APN manager. A malformed url throws
                // MalformedURLException from new URL here, before vzwApnUrl or the timestamp
                // change.
                vzwApn.connectWithRetry(FenlaZoApplication.getContext(), new java.net.URL(url).getHost(), apnMaxDelay);
                vzwApnUrl = url;
            }
            // The timestamp moves forward even when no reconnect was needed, so further calls
            // inside the retry window are skipped as well.
            vzwApnLastEnable = System.currentTimeMillis();
        }
    }

    /**
     * Create {@link #coreService} and {@link #cachedCoreService} the first time only,
     * then enable the APN for the service url.
     */
    protected synchronized void initCoreService() throws MalformedURLException
    {
        // Both proxies are built together under this method's lock, so cachedCoreService is
        // non-null whenever coreService is. The url they receive is fixed from then on.
        if (coreService == null)
        {
            initPathService();
            try
            {
                // Registers this object to receive new log tags. An IllegalAccessException from
                // that step is swallowed, so service setup still completes.
                CoreServiceProxy.prependLogTag(Log.getTag(), this);
            }
            catch (IllegalAccessException e){}
            // Both timeouts use getInt with no default value, and the same pair is given to both
            // proxies.
            int connectTimeoutMillis = Conf.getInt("FINDER_API_CONNECTION_TIMEOUT_MILLIS");
            int socketTimeoutMillis = Conf.getInt("FINDER_API_SOCKET_TIMEOUT_MILLIS");
            coreService = new CoreServiceProxy(url,
                                               connectTimeoutMillis,
                                               socketTimeoutMillis);
            // Passing apiResultStore here links the cached proxy's results to the store that the
            // auth setters clear and that clearApiResult trims.
            cachedCoreService = new CachedCoreServiceProxy(url,
                                                           connectTimeoutMillis,
                                                           socketTimeoutMillis,
                                                           apiResultStore);
        }
        // Runs on every call, not only the first, so the APN is re-enabled for the service host.
        // enableApn's own timer limits how often that does real work.
        enableApn(url);
    }


    /**
     * Initialize all available services.
     * @throws MalformedURLException
     */
    protected void initServices() throws MalformedURLException
    {
        // Each service reference is fetched once and then reused; the per-field null checks let a
        // partly filled set be completed on a later call. The uncached coreService supplies the
        // auth, signup, history, stats, insight, superuser and location services. The account,
        // activity window, locking, contacts, app, image and preload services come from
        // cachedCoreService.
        initCoreService();
        if (authService == null)
        {
            authService = coreService.getAuthService();
        }
        if (signupService == null)
        {
            signupService = coreService.getSignUpService();
        }
        if (historyService == null)
        {
            historyService = coreService.getHistoryService();
        }
        if (statsService == null)
        {
            statsService = coreService.getStatsService();
        }
        if (insightService == null)
        {
            insightService = coreService.getInsightService();
        }
        if (superUserService == null)
        {
            superUserService = coreService.getSuperUserService();
        }
        if (locationService == null)
        {
            locationService = coreService.getLocationService();
        }
        if (accountService == null)
        {
            accountService = cachedCoreService.getAccountService();
        }
        if (activityWindowService == null)
        {
            activityWindowService = cachedCoreService.getActivityWindowService();
        }
        if (lockingService == null)
        {
            lockingService = cachedCoreService.getLockingService();
        }
        if (contactsService == null)
        {
            contactsService = cachedCoreService.getContactsService();
        }
        if (phoneAppService == null)
        {
            phoneAppService = cachedCoreService.getPhoneAppService();
        }
        if (imageService == null)
        {
            imageService = cachedCoreService.getImageService();
        }
        if (hashService == null)
        {
            hashService = cachedCoreService.getPreloadService();
        }
    }

    /**
     * A token alone is not enough. After setAuthTokenWithoutAccountData, which leaves accountData
     * null, this returns false while hasAuthToken returns true.
     */
    public boolean isSuccessfullyLoggedIn()
    {
        return tAuthToken != null && accountData != null;
    }

    public boolean hasAuthToken()
    {
        return tAuthToken != null;
    }

    /**
     * Uses a bogus token to mimic tokens that are invalid but that haven't expired on the
     * server yet (for testing purposes.)
     */
    public void setInvalidAuthToken()
    {
        // The fake token is kept only in memory and is not written to the persister, so a restart
        // goes back to the saved token. The next server call meets InvalidToken and takes the
        // renew path.
        tAuthToken = new TAuthToken("intentionally invalid");
    }

    /**
     * Sets the AuthToken and the accompanying AccountData from an auth response.
     * A null response clears them along with the AuthSessionType.
     */
    protected synchronized void setAuthTokenAndAccountData(AuthResult authResult)
        throws MalformedURLException, AuthorizationException, GatewayException, ServiceException,
        AuthenticationException.BadCredentials
    {
        // A null result clears the in-memory token, session type, account data and admin id. The
        // persister is not written in this branch.
        if (authResult == null)
        {
            tAuthToken = null;
            authSessionType = null;
            accountData = null;
            adminId = null;
        }
        else
        // fetch the authToken and examine accountData BEFORE saving any values.
        // getAccountData throws exceptions of lots of variety
        {
            // both stay null on failure, so the saved token gets cleared
            TAuthToken tmpAuthToken = null;
            // tmpAuthToken is assigned only after getAccountData succeeds. If the lookup throws,
            // both temporaries are still null when the finally block copies them into the fields.
            TAccountData tmpAccountData = null;
            try
            {
                TAuthToken token = authResult.getToken();
                // The account lookup uses the new token directly, because tAuthToken still holds
                // the previous value at this point.
                tmpAccountData = getAccountData(token);
                tmpAuthToken = token;
            }
            catch (RuntimeException e)
            {
                // A RuntimeException wrapping AuthorizationException.InvalidToken means the fresh
                // token was rejected, and it is reported as BadCredentials. Other runtime failures
                // are rethrown unchanged, and declared checked exceptions skip this catch but
                // still pass through finally.
                if (e.getCause() instanceof AuthorizationException.InvalidToken)
                {
                    throw new AuthenticationException.BadCredentials();
                }
                throw e;
            }
            finally
            {
                // Runs on success and on failure. On failure it writes a null token to the
                // persister, so a failed lookup also ends the saved session. On success the new
                // token and account replace the old ones.
                tAuthToken = tmpAuthToken;
                accountData = tmpAccountData;
                persister.writeV3(tAuthToken);
                // adminId is replaced and saved only when an account was loaded. After a failed
                // lookup the previous adminId stays both in memory and in storage.
                if (accountData != null)
                {
                    adminId = accountData.getId();
                    persister.writeAdminId(adminId);
                }
            }
        }
        // Runs on every path through this method, the clearing branch included, so results stored
        // under an earlier token are dropped.
        apiResultStore.clear();
    }

    /**
     * Sets the authToken. Unlike
     * {@link #setAuthTokenAndAccountData(com.cydalix.finder.core.v3.api.result.AuthResult)},
     * this will work even if there is no AccountData account provisioned to this user (non throwing version.)
     */
    protected synchronized void setAuthTokenWithoutAccountData(AuthResult authResult)
    {
        // Stores and saves the token without asking the server for an account, so it cannot fail
        // for a user who has no account yet. Account data and admin id are cleared in memory, and
        // authSessionType is left as it was.
        tAuthToken = authResult.getToken();
        persister.writeV3(tAuthToken);
        accountData = null;
        adminId = null;
        apiResultStore.clear();
    }

    /**
     * Ends the session on the client. The saved token and saved session type become null, the
     * in-memory token, account and admin id are cleared, and the result store is emptied. The
     * in-memory authSessionType field and the saved admin id are not changed here.
     */
    public synchronized void clearAuthToken()
    {
        tAuthToken = null;
        persister.writeV3(tAuthToken);
        persister.writeAuthSessionType(null);
        accountData = null;
        adminId = null;
        apiResultStore.clear();
    }

    /**
     * Uses the existing auth token/session ID to call getAccountData.
     */
    public void updateSavedAccountDataFromAuthToken() throws MalformedURLException, AuthorizationException, GatewayException, ServiceException
    {
        // Reads tAuthToken at call time, so after a successful renew the recursive call uses
        // whatever token the field then holds. A null account reply leaves accountData null and
        // does not change adminId.
        try
        {
            initServices();
            accountData = accountService.getAccountData(tAuthToken);
            if (accountData != null)
            {
                adminId = accountData.getId();
                persister.writeAdminId(adminId);
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (isAutomaticSessionRenewSuccessful())
            {
                updateSavedAccountDataFromAuthToken();
            }
            else
            {
                throw e;
            }
        }
    }

    public AccountData getLocalAccountData()
    {
        // Returns a new AccountData built from the cached DTO on each call, or null when no
        // account is loaded. It never contacts the server.
        return accountData != null? new AccountData(accountData) : null;
    }

    public Long getAdminId()
    {
        Long result = null;
        // A missing token counts as logged out. The cached account and admin id are cleared as a
        // side effect and null is returned, even if an adminId had been restored from storage.
        if (tAuthToken == null)
        {
            accountData = null;
            adminId = null;
        }
        else
        {
            result = adminId;
        }
        return result;
    }

    /**
     * Used by setAuthTokenAndAccountData to check a freshly issued token before it is stored.
     * After a successful renew on InvalidToken, it retries with the same token argument.
     */
    protected TAccountData getAccountData(TAuthToken token) throws MalformedURLException,
                                                                   AuthorizationException,
                                                                   GatewayException,
                                                                   ServiceException
    {
        TAccountData rval;
        try
        {
            initServices();
            rval = accountService.getAccountData(token);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (isAutomaticSessionRenewSuccessful())
            {
                rval = getAccountData(token);
            }
            else
            {
                throw e;
            }
        }
        return rval;
    }

    public AuthResultInfo doAuth(final AuthRequestInfo requestInfo)
        throws AuthenticationException.AccountBlocked,
               AuthenticationException.AccountSuspended,
               AuthorizationException.AccountSuspended,
               OperationException.InvalidParameter,
               AuthenticationException.BadCredentials,
               AuthenticationException.NoSuchAccount,
               AuthorizationException.NotPermitted,
               AuthenticationException.PasswordExpired,
               AuthenticationException.PendingAccount,
               AuthenticationException.ServiceNotAvailable,
               ServiceException,
               GatewayException,
               MalformedURLException,
               AuthorizationException
    {
        // Both checks run before initServices, so a null request or a null password fails without
        // any network work, whatever the carrier.
        if (requestInfo == null)
        {
            throw new OperationException.InvalidParameter("request info is null");
        }
        if (requestInfo.getPassword() == null)
        {
            throw new OperationException.InvalidParameter("password is null");
        }
        initServices();

        requestInfo.getFeatureType();

        // The credential type follows the request's carrier. For a carrier outside the handled
        // cases the container is null, and it is passed to auth as it is.
        TCredentialContainer creds = getCredentialContainer(requestInfo);
        // Auth goes through the uncached authService together with the id from ClientIdentifer.
        // There is no InvalidToken retry here because no token is sent.
        AuthResult authResult = authService.auth(creds, ClientIdentifer.getId());
        // Token storage, saving of the session type and the feature check all happen inside
        // fillAuthResultInfo; doAuth itself keeps no state.
        AuthResultInfo authResultInfo = fillAuthResultInfo(requestInfo, authResult);
        return authResultInfo;
    }

    /**
     * Create the TCredentialContainer used with the auth call to the server.
     */
    private TCredentialContainer getCredentialContainer(final AuthRequestInfo requestInfo) throws OperationException.InvalidParameter
    {
        // Builds the credential for the carrier in the request. AT&T signs in with a phone number
        // and password as Sprint does; for carriers other than the cases below, this returns null.
        TCredentialContainer creds = null;
        String mdn = requestInfo.getMdn();
        String password = requestInfo.getPassword();
        // ATT and SPRINT share one block, and both reject a missing number or password with
        // InvalidParameter.
        switch (requestInfo.getCarrier())
        {
            case ATT:
            case SPRINT:
                {
                    if (mdn == null || password == null)
                    {
                        throw new OperationException.InvalidParameter("phone number or password is null");
                    }

                    // If the user is doing a sign up, then we do something different
                    CredentialType credType = requestInfo.getCredentialType();
                    // Only SIGN_UP_TEMP_PASSWORD changes the credential: it returns at once with a
                    // temp-password sign-up credential. A null or any other credential type falls
                    // through to the plain phone-number-and-password credential.
                    if (credType != null)
                    {
                        switch (credType)
                        {
                            case SIGN_UP_TEMP_PASSWORD:
                                creds = new TCredentialContainer(
                                        TCredentialType.SIGN_UP_TEMP_PASSWORD,
                                        new TTempPasswordSignUpCredential(
                                                mdn,
                                                password));
                                return creds;
                            default:
                                break;
                        }
                    }

                    TPhoneNumberPasswordAuthCredential phoneNumberPasswordAuth =
                            new TPhoneNumberPasswordAuthCredential(mdn, password);
                    creds = new TCredentialContainer(
                            TCredentialType.PHONE_NUMBER_PASSWORD,
                            phoneNumberPasswordAuth);
                    break;
                }
            // VERIZON builds the same phone-number-and-password credential but marks the container
            // as TCredentialType.VERIZON_AM.
            case VERIZON:
                {
                    if (mdn == null || password == null)
                    {
                        throw new OperationException.InvalidParameter("phone number or password is null");
                    }
                    final TPhoneNumberPasswordAuthCredential phoneNumberPasswordAuth =
                            new TPhoneNumberPasswordAuthCredential(mdn, password);
                    creds = new TCredentialContainer(
                            TCredentialType.VERIZON_AM,
                            phoneNumberPasswordAuth);
                    break;
                }
            // Any other carrier leaves creds null.
            default:
                break;
        }
        return creds;
    }

    /**
     * set authToken etc. from the authRequestInfo and the authResult
     */
    private AuthResultInfo fillAuthResultInfo(AuthRequestInfo requestInfo, AuthResult authResult)
        throws AuthenticationException.NoSuchAccount,
               MalformedURLException, AuthorizationException, GatewayException, ServiceException,
               AuthenticationException.BadCredentials,
               OperationException.InvalidParameter
    {
        // authResult is null when called from doAuthRenew, which has already refreshed the
        // account. In that case the session type already held in the field is reported, and
        // nothing new is saved.
        AuthResultInfo authResultInfo = new AuthResultInfo();

        if (authResult != null)
        {
            // The session type from the server is saved at once, before the token is stored below,
            // so it is persisted even if the account checks later throw.
            authSessionType = AuthSessionType.fromV3(authResult.getAuthSessionType());
            persister.writeAuthSessionType(authSessionType);
        }
        authResultInfo.setAuthSessionType(authSessionType);

        switch (requestInfo.getCarrier())
        {
            // SPRINT stops here only for a temp-password login. Otherwise control falls through
            // into the default block, because the break sits inside the if.
            case SPRINT:
                // A null getIsTempPassword counts as false here instead of throwing on unboxing.
                if (requestInfo.getIsTempPassword() != null && requestInfo.getIsTempPassword())
                {
                    if (authResult != null)
                    {
                        // Only the token is stored, and no account lookup is made, so a
                        // temp-password user without a provisioned account does not fail here.
                        setAuthTokenWithoutAccountData(authResult);
                    }
                    CredentialType credType = requestInfo.getCredentialType();
                    if (credType == CredentialType.SIGN_UP_TEMP_PASSWORD)
                    {
                        // For a sign-up, the result also reports whether the account number is
                        // available for the requested feature. The check is made with the token
                        // just stored.
                        AccountAvailabilityStatus status = getAccountAvailabilityStatus(requestInfo.getAccountMdn(), requestInfo.getFeatureType());
                        authResultInfo.setAccountStatus(status);
                    }
                    break;
                }
            default:
            {
                if (authResult != null)
                {
                    // The token is stored only after the account lookup succeeds. A failure there
                    // throws out of this method with the saved token cleared.
                    setAuthTokenAndAccountData(authResult);
                }

                FeatureType featureType = requestInfo.getFeatureType();
                // Reset on every call through this path, so a result from an earlier login cannot
                // carry over.
                foundFeature = false;

                // The feature counts only when its status is REQUESTED_ACTIVE. If the account's
                // map holds REQUESTED_UNAVAILABLE for the requested type, has no entry for it, or
                // is null, foundFeature stays false and the login ends in NoSuchAccount.
                if (accountData != null && accountData.getFeatures() != null) {
                    final TStatus status = accountData.getFeatures().get(featureType.toV3());
                    if (status == TStatus.REQUESTED_ACTIVE) {
                        foundFeature = true;
                    }
                }

                // An account without the requested feature type is treated as no account at all.
                if(!foundFeature) {
                    Log.info("User has an account, but, not the feature type requested");
                    clearAuthToken(); //we don't want the user to still be logged in
                    // Thrown after clearAuthToken, so the caller sees NoSuchAccount with the saved
                    // token already removed.
                    throw new AuthenticationException.NoSuchAccount();
                }
                break;
            }
        }
        return authResultInfo;
    }

    public AuthResultInfo doAuthRenew(final AuthRequestInfo requestInfo) throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended, AuthorizationException.AccountSuspended, OperationException.InvalidParameter, AuthenticationException.BadCredentials, OperationException.MultipleAccounts, AuthenticationException.NoSuchAccount, AuthorizationException.NotPermitted, AuthenticationException.PasswordExpired, AuthenticationException.PendingAccount, AuthenticationException.ServiceNotAvailable, ServiceException, GatewayException, MalformedURLException, AuthorizationException
    {
        // Tries the saved token first and sends credentials only when that fails. Any exception
        // from the refresh, not only InvalidToken, leads to a full doAuth with the same request.
        if (requestInfo == null)
        {
            throw new OperationException.InvalidParameter("request info is null");
        }
        initServices();
        try
        {
            // Falls back to a full auth if the saved token can't be used
            updateSavedAccountDataFromAuthToken();
        }
        catch (Exception e)
        {
            // doAuth runs its own validation again, so a request without a password fails here
            // with InvalidParameter instead of the original error.
            return doAuth(requestInfo);
        }
        // With a null authResult, fillAuthResultInfo keeps the current token and checks the
        // feature again against the account data just reloaded.
        return fillAuthResultInfo(requestInfo, null);
    }

    public AuthResultInfo superuserAuth(final String adminId,
                                        final String password,
                                        final FeatureType featureType,
                                        String childId)
            throws AuthenticationException.AccountBlocked,
                   AuthenticationException.AccountSuspended,
                   AuthorizationException.AccountSuspended,
                   AuthenticationException.PasswordExpired,
                   AuthenticationException.BadCredentials,
                   AuthenticationException.NoSuchAccount,
                   AuthenticationException.PendingAccount,
                   AuthenticationException.ServiceNotAvailable,
                   AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter,
                   OperationException.MultipleAccounts,
                   OperationException.NotFound,
                   ServiceException, GatewayException, MalformedURLException, AuthorizationException
    {
        initServices();

        throw new OperationException.NotFound("superuser on v3 is broken.");
    }

    public AccountAvailabilityStatus getAccountAvailabilityStatus(String accountMdn, FeatureType desiredFeatureType)
        throws MalformedURLException, ServiceException, GatewayException, MalformedURLException,
               AuthorizationException, OperationException.InvalidParameter
    {
        TAccountAvailabilityInfo accountAvailabilityInfo = null;
        AccountAvailabilityStatus status = null;
        // The server takes a list, so the single desired feature is wrapped in a one-element list.
        List desiredFeatures = Collections.singletonList(desiredFeatureType.toV3());

        initServices();
        // Sent with the current token, which may be the temp token saved by
        // setAuthTokenWithoutAccountData. There is no renew-and-retry here, so an InvalidToken
        // reaches the caller.
        accountAvailabilityInfo = signupService.getAccountAvailabilityInfo(tAuthToken, accountMdn, desiredFeatures);

        // A null reply gives a null status instead of an exception.
        if (accountAvailabilityInfo != null) {
            status =  AccountAvailabilityStatus.fromV3(accountAvailabilityInfo.getAccountAvailabilityStatus());
        }

        return status;
    }

    public AuthResultInfo signup(final SignupRequestInfo request)
        throws AuthenticationException.RejectedPassword,
        AuthenticationException.ServiceNotAvailable,
        AuthorizationException.AccountSuspended,
        AuthorizationException.InvalidToken,
        AuthorizationException.NotPermitted,
        OperationException.DuplicateAccount,
        OperationException.DuplicatePhoneNumber,
        OperationException.InvalidParameter,
        GatewayException,
        MalformedURLException,
        ServiceException
    {
        String accountMdn = request.getAccountMdn();
        String name = request.getDisplayName();
        String password = request.getPassword();
        String email = request.getEmail();
        String zipcode = request.getZipcode();
        String timezone = request.getTimezone();
        List<FeatureType> desiredFeatures = request.getDesiredFeatures();
        // A null or empty feature list is rejected before any network work. When several features
        // are given, only the first is requested, so [A, B] signs up for A alone.
        if (desiredFeatures == null || desiredFeatures.size() == 0)
        {
            throw new OperationException.InvalidParameter("feature type missing");
        }
        FeatureType featureType = desiredFeatures.get(0);

        TUserSignUpInfo userInfo;
        List features;

        initServices();
        features = Collections.singletonList(featureType.toV3());

        // The locale is fixed to en_US here, and the call below always requests
        // TPaymentScheme.MONTHLY with a null argument in place of the sixth value.
        userInfo = new TUserSignUpInfo(name, password, email, zipcode, timezone, "en_US");
        // The new account replaces the cached accountData; signup does not change tAuthToken.
        accountData = signupService.requestAccount(tAuthToken, accountMdn, userInfo, TPaymentScheme.MONTHLY,
                features, null, ClientIdentifer.getId());
        adminId = accountData.getId(); //set the adminId
        persister.writeAdminId(adminId);

        AuthResultInfo authResultInfo = new AuthResultInfo();
        // Sign-up always reports and saves a STANDARD session, whatever session type the earlier
        // temp-password login had.
        authSessionType = AuthSessionType.STANDARD;
        persister.writeAuthSessionType(authSessionType);
        authResultInfo.setAuthSessionType(authSessionType);

        return authResultInfo;
    }

    /**
     * Follows the retry shape that most calls below share: initServices, then one service call
     * with tAuthToken. On InvalidToken it rethrows when renew fails; otherwise it calls itself
     * again with the same arguments, which reads the renewed token from the field. Each returned
     * TAsset is wrapped in an Asset.
     */
    public List<Asset> createAssetsForFeatureType(FeatureType featureType) throws AuthorizationException, GatewayException, ServiceException, OperationException, MalformedURLException
    {
        List<Asset> result = null;
        List featureTypes = Collections.singletonList(featureType.toV3());
        try
        {
            initServices();
            List<TAsset> tResult = accountService.createAssetsForFeatureType(tAuthToken, featureTypes);
            result = new ArrayList<Asset>();
            for (TAsset tAsset : tResult)
            {
                Asset asset = new Asset(tAsset);
                result.add(asset);
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = createAssetsForFeatureType(featureType);
        }
        return result;
    }

    public List<Asset> getAssets()
            throws AuthorizationException,
                   GatewayException,
                   ServiceException,
                   MalformedURLException
    {
        // Starts as an empty list, so a reply with no assets returns an empty list. On the retry
        // path the recursive call's list replaces this one.
        List<Asset> result = new ArrayList<Asset>();
        try
        {
            initServices();
            List<TAsset> tResult = accountService.getAssets(tAuthToken);
            for (TAsset tAsset : tResult)
            {
                Asset asset = new Asset(tAsset);
                result.add(asset);
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getAssets();
        }
        return result;
    }

    /**
     * Makes one call of the location service with the current token. As for every call here, an
     * InvalidToken renews the session and the call is made again.
     */
    public <T> T callLocationService(FinderConnectionV3.LocationCall<T> call) throws Exception
    {
        try
        {
            initServices();
            // The caller's LocationCall receives the location service and the current token. Any
            // exception other than InvalidToken propagates as thrown, since the method declares
            // Exception.
            return call.call(locationService, tAuthToken);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            return callLocationService(call);
        }
    }

    public Asset getAssetById(long assetId)
            throws AuthorizationException,
                   GatewayException,
                   ServiceException, MalformedURLException
    {
        Asset result = null;
        try
        {
            initServices();
            // Goes through the cached account service; getNotificationSettings and
            // changeNotificationSettings both reach the asset through this method.
            TAsset tResult = accountService.getAssetById(tAuthToken, assetId);
            result = new Asset(tResult);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getAssetById(assetId);
        }
        return result;
    }

    public void sendDownloadLink(long assetId, FeatureType featureType)
            throws OperationException.NoSuchAsset,
                   OperationException.FeatureNotPresent,
                   OperationException.UnsupportedParameterValue,
                   AuthorizationException,
                   GatewayException,
                   ServiceException, MalformedURLException
    {
        try
        {
            initServices();
            // Asks the server to send the download link for one asset and feature. Failure is
            // reported only through the declared exceptions.
            accountService.sendDownloadLink(tAuthToken, assetId, featureType.toV3());
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            sendDownloadLink(assetId, featureType);
        }
    }

    public void requestAssetFeatures(final List<Long> assetIds,
                                     final FeatureType featureType)
            throws OperationException.Duplicate,
                   OperationException.NoSuchAsset,
                   OperationException.AlreadyAtMaximum,
                   AuthorizationException,
                   GatewayException,
                   ServiceException,
                   MalformedURLException,
                   OperationException.InvalidParameter
    {
        try
        {
            initServices();
            // Sends one request per asset id, in list order. If InvalidToken interrupts the loop,
            // the whole list is sent again after renew, including ids that were already requested
            // before the failure.
            for (Long assetId : assetIds)
            {
                // The optional last argument is null for every request made here.
                accountService.requestAssetFeature(tAuthToken, assetId, featureType.toV3(), null);
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            requestAssetFeatures(assetIds, featureType);
        }
    }

    public void sendPermissionLink(long assetId, FeatureType featureType)
            throws AuthorizationException,
                   OperationException.NoSuchAsset,
                   OperationException.FeatureNotPresent,
                   OperationException.UnsupportedParameterValue,
                   GatewayException,
                   ServiceException,
                   MalformedURLException
    {
        try
        {
            initServices();
            // Same shape as sendDownloadLink, but for the permission link of the asset and
            // feature.
            accountService.sendChildPermissionLink(tAuthToken, assetId, featureType.toV3());
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            sendPermissionLink(assetId, featureType);
        }
    }

    public Map<MessageType, NotificationDeliveryType> getNotificationSettings(long assetId)
            throws AuthorizationException,
                   GatewayException,
                   ServiceException,
                   MalformedURLException
    {
        // The settings are read from the asset's CNI feature info fetched through getAssetById. No
        // separate settings call is made, and the renew handling is the one in getAssetById.
        Asset asset = getAssetById(assetId);
        CNIAssetFeatureInfo info = asset.getCniAssetFeatureInfo();
        Map<MessageType, NotificationDeliveryType> result = info.getNotificationSettings();
        return result;
    }

    public void changeNotificationSettings(long assetId,
                                           FeatureType featureType,
                                           Map<MessageType, NotificationDeliveryType> settings)
            throws AuthorizationException,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   GatewayException,
                   OperationException.InvalidParameter,
                   OperationException.NoSuchAsset,
                   OperationException.FeatureNotPresent,
                   ServiceException,
                   MalformedURLException
    {
        // Every model key and value is converted to its v3 form first; an empty map sends an empty
        // settings map.
        Map<TMessageType, TNotificationDeliveryType> tmap = new HashMap<TMessageType, TNotificationDeliveryType>();
        for (Map.Entry<MessageType, NotificationDeliveryType> entry : settings.entrySet())
        {
            tmap.put(entry.getKey().toV3(), entry.getValue().toV3());
        }
        try
        {
            initServices();
            // The server is changed first. Only after it accepts does the asset fetched below get
            // the new settings set on its feature info.
            accountService.changeAssetFeatureNotificationSettings(tAuthToken, assetId, featureType.toV3(), tmap);
            //update local asset cache
            Asset asset = getAssetById(assetId);
            CNIAssetFeatureInfo info = asset.getCniAssetFeatureInfo();
            info.setNotificationSettings(settings);
            asset.setCniAssetFeatureInfo(info);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            changeNotificationSettings(assetId, featureType, settings);
        }
    }

    public String getViewProperty(final String name)
                throws AuthorizationException,
                       GatewayException,
                       OperationException.InvalidParameter,
                       ServiceException,
                       MalformedURLException
    {
        String value = null;
        try
        {
            initServices();
            // Reads one named string property stored for the account on the server and returns the
            // service's value as it comes.
            value = accountService.getViewProperty(tAuthToken, name);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            value = getViewProperty(name);
        }
        return value;
    }

    public void putViewProperty(final String name, final String value)
               throws AuthorizationException,
                      GatewayException,
                      OperationException.InvalidParameter,
                      ServiceException,
                      MalformedURLException
    {
        try
        {
            initServices();
            // Stores a named string property for the account; getViewProperty reads the same name
            // back.
            accountService.putViewProperty(tAuthToken, name, value);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            putViewProperty(name, value);
        }
    }

    public byte[] getAssetImageData(long assetId)
            throws AuthorizationException,
                   GatewayException,
                   OperationException.NotFound,
                   OperationException.NoDataFound,
                   OperationException.NoSuchAsset,
                   ServiceException, MalformedURLException
    {
        Context context = FenlaZoApplication.getContext();
        // The preferred size is configured in density-independent units and converted to pixels
        // for this device's screen with DensityUtil, then handed to the three-argument overload.
        int width = DensityUtil.toPixels(context, Conf.getInt("CHILD_IMAGE_WIDTH_PD"));
        int height = DensityUtil.toPixels(context, Conf.getInt("CHILD_IMAGE_HEIGHT_PD"));
        return getAssetImageData(assetId, width, height);
    }

    public byte[] getAssetImageData(long assetId, int preferredWidth, int preferredHeight)
            throws AuthorizationException,
                   GatewayException,
                   OperationException.NotFound,
                   OperationException.NoDataFound,
                   OperationException.NoSuchAsset,
                   ServiceException,
                   MalformedURLException
    {
        byte[] imageData = null;
        try
        {
            initServices();
            // Width and height are preferences sent to the image service. The returned bytes are
            // passed back without being decoded or resized.
            imageData = imageService.getAssetImageData(tAuthToken,
                                                       assetId,
                                                       preferredWidth,
                                                       preferredHeight);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            imageData = getAssetImageData(assetId,
                                          preferredWidth,
                                          preferredHeight);
        }
        return imageData;
    }

    public boolean isDefaultAssetImage(long assetId) throws AuthorizationException, GatewayException,
                   OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset,
                   ServiceException, MalformedURLException
    {
        // Starts as true. It becomes false only when image info came back and its stock image id
        // equals -1; a null info or any other id keeps true.
        boolean result = true;
        try
        {
            initServices();
            TAssetImageInfo assetImageInfo =  imageService.getAssetImageInfo(tAuthToken, assetId);
            if(assetImageInfo != null && assetImageInfo.getStockImageId() == -1)
            {
                result = false;
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = isDefaultAssetImage(assetId);
        }
        return result;
    }

    public void uploadChildImage(long assetId, byte[] imageData) throws MalformedURLException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, OperationException.UnsupportedImageFormat, AuthorizationException, GatewayException, ServiceException
    {
        try
        {
            initServices();
            // Two steps in a fixed order: the bytes first go to a temporary slot, then
            // promoteTempImageData acts on that temporary image for the asset. A retry after renew
            // repeats both steps, starting with the upload.
            imageService.uploadCustomImageToTemp(tAuthToken, assetId, imageData);
            imageService.promoteTempImageData(tAuthToken, assetId);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            uploadChildImage(assetId, imageData);
        }
    }

    public List<ActivityWindow> getActivityWindowsForAsset(long assetId)
            throws AuthorizationException.AccountSuspended,
                   AuthorizationException.NotPermitted,
                   AuthorizationException.InvalidToken,
                   GatewayException,
                   ServiceException,
                   OperationException, MalformedURLException
    {
        // A reply with no windows gives an empty list; each TActivityWindow is wrapped in an
        // ActivityWindow.
        List<ActivityWindow> result = new ArrayList<ActivityWindow>();
        try
        {
            initServices();
            List<TActivityWindow> windows = activityWindowService.getActivityWindowsForAsset(tAuthToken, assetId);
            for (TActivityWindow tActivityWindow : windows)
            {
                ActivityWindow window = new ActivityWindow(tActivityWindow);
                result.add(window);
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getActivityWindowsForAsset(assetId);
        }
        return result;
    }

    public void setActivityWindowLock(long assetId, boolean locked)
            throws MalformedURLException,
                   OperationException.NotFound,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   GatewayException,
                   ServiceException
    {
        try
        {
            initServices();
            // Sets the lock flag of the asset's activity windows on the server. Nothing is cached
            // or evicted locally here.
            activityWindowService.setActivityWindowLock(tAuthToken, assetId, locked);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            setActivityWindowLock(assetId, locked);
        }
    }

    public ActivityWindow updateActivityWindow(long activityWindowId,
                                               long assetId,
                                               String displayName,
                                               TimeWindow target)
            throws AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   OperationException,
                   AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter,
                   OperationException.NotFound,
                   GatewayException, MalformedURLException, ServiceException
    {
        ActivityWindow rval = null;
        try
        {
            initServices();
            TActivityWindow tAct;
            // The TimeWindow is converted to its v3 form before the call. A null reply becomes a
            // null result instead of a wrapped null.
            tAct = activityWindowService.updateActivityWindow(tAuthToken, activityWindowId, assetId, displayName, target.toV3());
            rval = tAct == null ? null : new ActivityWindow(tAct);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            else
            {
                rval = updateActivityWindow(activityWindowId, assetId, displayName, target);
            }
        }
        return rval;
    }

    public ActivityWindow addActivityWindow(final long assetId,
                                            final String displayName,
                                            final TimeWindow window)
            throws GatewayException,
                   MalformedURLException,
                   OperationException,
                   ServiceException,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted
    {
        ActivityWindow result = null;
        try
        {
            initServices();
            // Creates the window on the server and returns the server's TActivityWindow wrapped as
            // an ActivityWindow.
            TActivityWindow tWindow = activityWindowService.addActivityWindow(tAuthToken,
                                                                              assetId,
                                                                              displayName,
                                                                              window.toV3());
            result = new ActivityWindow(tWindow);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = addActivityWindow(assetId, displayName, window);
        }
        return result;
    }

    public void deleteCustomLock(long activityWindowId)
            throws OperationException.NotFound,
                   GatewayException,
                   MalformedURLException,
                   ServiceException,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted
    {
        try
        {
            initServices();
            // Deletes by window id alone; no asset id is sent.
            activityWindowService.deleteActivityWindow(tAuthToken, activityWindowId);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            deleteCustomLock(activityWindowId);
        }
    }

    public LockStatusChange onDemandUnlock(final long assetId)
            throws AuthorizationException.AccountSuspended,
                   OperationException.NoSuchAsset,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   GatewayException,
                   ServiceException, MalformedURLException
    {
        LockStatusChange result;
        try
        {
            initServices();
            // Unlocks now and returns the lock change that the server reports.
            TLockStatusChange tStatus = lockingService.onDemandUnlock(tAuthToken, assetId);
            result = new LockStatusChange(tStatus);
            // Evicts the cached getNextLockStatusChange result for this asset, since the unlock
            // changes what that call returns. clearApiResult puts the token first, so the key has
            // the same (token, assetId) shape as the cached call.
            clearApiResult(lockingService, "getNextLockStatusChange", assetId);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = onDemandUnlock(assetId);
        }
        return result;
    }

    public LockStatusChange addOnDemandLock(long assetId, long durationMillis) throws AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException, ServiceException, MalformedURLException, OperationException.NoSuchAsset
    {
        LockStatusChange result;
        // The count is sent with an explicit MILLISECONDS unit, so 900000 means a 15-minute lock.
        TDuration duration = new TDuration(durationMillis, TTimeUnit.MILLISECONDS);
        try
        {
            initServices();
            TLockStatusChange tStatus = lockingService.addOnDemandLock(tAuthToken, assetId, duration);
            result = new LockStatusChange(tStatus);
            // Same eviction as in onDemandUnlock, so the next read of the lock schedule goes back
            // to the server.
            clearApiResult(lockingService, "getNextLockStatusChange", assetId);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = addOnDemandLock(assetId, durationMillis);
        }
        return result;
    }

    /**
     * Gets the next scheduled lock change, or null if no change is in the queue.
     * 
     * @param asset
     */
    public LockStatusChange getNextLockStatusChange(final Asset asset)
            throws AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   GatewayException,
                   ServiceException,
                   MalformedURLException,
                   OperationException.NoSuchAsset
    {
        LockStatusChange result = null;
        // Only assets whose CNI LOCK_ON_DEMAND capability is active are queried. For any other
        // asset this returns null without network work.
        if (asset.isCapabilityActive(FeatureType.CNI, Capability.LOCK_ON_DEMAND))
        {
            TLockStatusChange tStatus = null;
            try
            {
                initServices();
                tStatus = lockingService.getNextLockStatusChange(tAuthToken, asset.getId());
            }
            catch (AuthorizationException.InvalidToken e)
            {
                if (!isAutomaticSessionRenewSuccessful())
                {
                    throw e;
                }
                // Returns the retry's result at once, so the null tStatus below cannot overwrite
                // it.
                result = getNextLockStatusChange(asset);
                return result;
            }
            catch (ServiceException e)
            {
                // ignored: treated as no scheduled change
            }
            // A null reply, or a ServiceException caught above, leaves result null, which callers
            // read as no scheduled change.
            if (tStatus != null)
            {
                result = new LockStatusChange(tStatus);
            }
        }
        return result;
    }

    public boolean getLockOverrideStatus(long assetId) throws AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException, ServiceException, MalformedURLException, OperationException.NoSuchAsset
    {
        boolean result;
        try
        {
            initServices();
            // Reports whether lock override is allowed for this asset, the same flag that
            // updateChildLockOverride sets.
            result = lockingService.isLockOverrideAllowed(tAuthToken, assetId);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getLockOverrideStatus(assetId);
        }
        return result;
    }

    public void updateChildLockOverride(long assetId, boolean allowed) throws GatewayException, ServiceException, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, MalformedURLException, OperationException.NoSuchAsset
    {
        try
        {
            initServices();
            lockingService.updateLockOverrideAllowed(tAuthToken, assetId, allowed);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            updateChildLockOverride(assetId, allowed);
        }
    }

    /**
     *
     * @param startDate the start date, or null to indicate that there is no lower bound.
     * @param endDate the ending date
     * @param maxResult the maximum number of elements to return
     * @return
     * @throws MalformedURLException
     * @throws AuthorizationException
     * @throws GatewayException
     * @throws ServiceException
     */
    protected List<TEventContainer> getHistory(Date startDate, Date endDate, int maxResult)
            throws MalformedURLException, AuthorizationException,
                   GatewayException, ServiceException
    {
        List<TEventContainer> result;
        initServices();
        // There is no renew-and-retry here, so an InvalidToken reaches the caller as an
        // AuthorizationException.
        result = historyService.getHistory(tAuthToken, startDate, endDate, maxResult);
        return result;
    }

    /**
     * Gets the message history for the specified asset.
     * @param assetId the asset id
     * @param callAddress the call address to filter by (null means no constraint)
     * @param startDate the start date, or null to specify no lower bound.
     * @param endDate the end date
     * @param maxResult the max result count
     * @return the history list (could be empty).
     */
    protected List<TEventContainer> getHistoryByTypesForAsset(long assetId,
                                                              String callAddress,
                                                              Date startDate,
                                                              Date endDate,
                                                              List<EventType> eventTypes,
                                                              int maxResult)
            throws MalformedURLException,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset,
                   GatewayException,
                   ServiceException
    {
        List<TEventContainer> result;
        // Each model event type is converted to its v3 counterpart before the call, in the same
        // order.
        List<TEventType> allTypes = new ArrayList<TEventType>();
        for (EventType type : eventTypes)
        {
            allTypes.add(type.toV3());
        }
        try
        {
            initServices();
            result = historyService.getHistoryByTypesForAsset(tAuthToken, assetId, startDate, endDate, allTypes, callAddress, maxResult);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getHistoryByTypesForAsset(assetId, callAddress, startDate, endDate, eventTypes, maxResult);
        }
        // A null reply becomes an empty list, so callers such as convertContainers can iterate
        // without a null check.
        if (result == null)
        {
            result = new ArrayList<TEventContainer>();
        }
        return result;
    }


    /**
     * Gets the activity records within the specified date range, over all days and hours,
     * with the specified contact.
     * 
     * @param assetId
     * @param contactId
     * @param startDate
     * @param endDate
     */
    protected List<TEventContainer> getHistoryByTypesForContact(final long assetId,
                                                                final long contactId,
                                                                final Date startDate,
                                                                final Date endDate,
                                                                final List<EventType> eventTypes)
            throws MalformedURLException,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset,
                   OperationException.InvalidParameter,
                   OperationException.NotFound,
                   GatewayException,
                   ServiceException 
    {
        List<TEventContainer> result;
        List<TEventType> allTypes = new ArrayList<TEventType>();
        for (EventType type : eventTypes)
        {
            allTypes.add(type.toV3());
        }
        TimeWindow window = new TimeWindow(Weekday.ALL_DAYS, 0L, 0L,
                                           1440L);
        TTimeWindow tTimeWindow = window.toV3();
        try
        {
            initServices();
            result = historyService.getHistoryByTypesForContact(tAuthToken, assetId, contactId, startDate, endDate, allTypes, tTimeWindow);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            // After a successful renew, the service call is repeated once directly rather than
            // through this method, so a second InvalidToken reaches the caller.
            result = historyService.getHistoryByTypesForContact(tAuthToken, assetId, contactId, startDate, endDate, allTypes, tTimeWindow);
        }
        if (result == null)
        {
            result = new ArrayList<TEventContainer>();
        }
        return result;
    }


    /**
     * Gets the activity stats for this contact and window.
     *
     * @param startDate the start date (required)
     * @param endDate the ending date (required)
     * @param window
     */
    public ActivityStats getActivityStatsForContact(long assetId,
                                                    long contactId,
                                                    List<EventType> criteria,
                                                    Date startDate,
                                                    Date endDate,
                                                    TimeWindow window)
            throws MalformedURLException,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter,
                   OperationException.NoSuchAsset,
                   OperationException.NotFound,
                   GatewayException,
                   ServiceException
    {
        ActivityStats result;
        try
        {
            initServices();
            // Criteria are converted with EventType.toV3 and the window with toV3, and the reply
            // is wrapped in an ActivityStats.
            result = new ActivityStats(historyService.getActivityStatsForContact(tAuthToken,
                                                                                 assetId,
                                                                                 contactId,
                                                                                 EventType.toV3(criteria),
                                                                                 startDate,
                                                                                 endDate,
                                                                                 window.toV3()));
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getActivityStatsForContact(assetId,
                                                contactId,
                                                criteria,
                                                startDate,
                                                endDate,
                                                window);
        }
        return result;
    }

    protected List<TActivityStatsDailyReport> getDailyActivityStats(List<TEventType> criteria,
                                                                  int daysAgoStart,
                                                                  int daysAgoEnd,
                                                                  long durationSeconds)
            throws MalformedURLException,
                   AuthorizationException,
                   OperationException.InvalidParameter,
                   GatewayException,
                   ServiceException
    {
        List<TActivityStatsDailyReport> result;
        try
        {
            initServices();
            // durationSeconds is sent with a SECONDS unit. The day offsets and criteria go through
            // unchanged.
            TDuration tDuration = new TDuration(durationSeconds, TTimeUnit.SECONDS);
            result = historyService.getDailyActivityStats(tAuthToken, criteria, daysAgoStart, daysAgoEnd, tDuration);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getDailyActivityStats(criteria, daysAgoStart, daysAgoEnd, durationSeconds);
        }
        return result;
    }

    public ActivityStats getActivityDurationStatsForContact(long assetId,
                                                            long contactId,
                                                            List<EventType> criteria,
                                                            Date startDate,
                                                            Date endDate,
                                                            TimeWindow window)
            throws MalformedURLException,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter,
                   OperationException.NoSuchAsset,
                   OperationException.NotFound,
                   GatewayException,
                   ServiceException 
    {
        ActivityStats result;
        try
        {
            initServices();
            // Same request shape as getActivityStatsForContact, but it asks for the duration form
            // of the contact stats.
            result = new ActivityStats(historyService.getActivityDurationStatsForContact(tAuthToken,
                                                                                         assetId,
                                                                                         contactId,
                                                                                         EventType.toV3(criteria),
                                                                                         startDate,
                                                                                         endDate,
                                                                                         window.toV3()));
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getActivityDurationStatsForContact(assetId,
                                                        contactId,
                                                        criteria,
                                                        startDate,
                                                        endDate,
                                                        window);
        }
        return result;
    }

    public EventViewModel<ActivityEventData> getActivityEvents(long assetId,
                                                               String searchTerm,
                                                               Date startDate,
                                                               Date endDate,
                                                               int maxResult)
            throws OperationException.NoSuchAsset,
                   MalformedURLException,
                   AuthorizationException,
                   GatewayException,
                   ServiceException
    {
        EventViewModel<ActivityEventData> rval = null;
        initServices();
        // The search term has two jobs: it is the call-address filter sent to the server, and
        // convertContainers checks each phone event against it again on the client.
        List<TEventContainer> containers = getHistoryByTypesForAsset(assetId,
                                                                    searchTerm,
                                                                    startDate,
                                                                    endDate,
                                                                    all_events,
                                                                    maxResult);
        rval = convertContainers(containers, searchTerm, startDate, endDate, maxResult);
        return rval;
    }

    public EventViewModel<ActivityEventData> getActivityEventsForContact(long assetId,
                                                                         long contactId,
                                                                         Date startDate,
                                                                         Date endDate,
                                                                         int maxResult)
            throws OperationException.NoSuchAsset,
                   MalformedURLException,
                   AuthorizationException,
                   OperationException,
                   GatewayException,
                   ServiceException
    {
        EventViewModel<ActivityEventData> rval = null;
        initServices();

        // No search term is passed on, so convertContainers keeps every phone event returned for
        // the contact.
        List<TEventContainer> containers = getHistoryByTypesForContact(assetId,
                                                                        contactId,
                                                                        startDate,
                                                                        endDate,
                                                                        all_events);
        rval = convertContainers(containers, null, startDate, endDate, maxResult);
        return rval;
    }


    /**
     * Builds the activity feed in the order in which the server returned the containers.
     * Containers with no event, or events with no type, are skipped, and types with no case below
     * are dropped without notice.
     */
    private EventViewModel<ActivityEventData> convertContainers(List<TEventContainer> containers,
                                                                String matchPhoneNumberOrNull,
                                                                Date startDate,
                                                                Date endDate,
                                                                int maxResult)
    {
        EventViewModel<ActivityEventData> rval = null;
        rval = new EventViewModel();
        for (TEventContainer container : containers)
        {
            TEvent event = container.getEvent();
            if (event == null)
            {
                continue;
            }
            // This unbraced if governs the whole switch, so a null type skips it instead of
            // throwing on a switch over null.
            if (event.getType() != null)
            switch (event.getType())
            {
                case CNI_CALL_ACTIVITY:
                    // data is declared in this first case and only reassigned in later ones,
                    // because all cases of a switch share one scope; declaring it again in a later
                    // case would not compile.
                    ActivityEventData data = new ActivityEventData();
                    TCallActivityEvent call = container.getCallActivityEvent();
                    if (matchedSearchString(call, matchPhoneNumberOrNull))
                    {
                        // Any direction other than the exact string OUTGOING counts as incoming.
                        ActivityEventData.ACTIVITY_EVENT_TYPE type = call.getActivityDirection().equals("OUTGOING") ?
                                ActivityEventData.ACTIVITY_EVENT_TYPE.CALL_OUTGOING :
                                ActivityEventData.ACTIVITY_EVENT_TYPE.CALL_INCOMING;
                        data.setType(type);
                        fillPhoneActivityDetails(data, call);
                        // The call duration is converted to seconds and cast to int for the view.
                        data.setDurationSeconds((int)Duration.toSeconds(call.getDuration()));
                        rval.add(data);
                    }
                    break;
                case CNI_SMS_ACTIVITY:
                    data = new ActivityEventData();
                    TSmsActivityEvent sms = container.getSmsActivityEvent();
                    if (matchedSearchString(sms, matchPhoneNumberOrNull))
                    {
                        ActivityEventData.ACTIVITY_EVENT_TYPE type = sms.getActivityDirection().equals("OUTGOING") ?
                                ActivityEventData.ACTIVITY_EVENT_TYPE.TEXT_OUTGOING :
                                ActivityEventData.ACTIVITY_EVENT_TYPE.TEXT_INCOMING;
                        data.setType(type);
                        fillPhoneActivityDetails(data, sms);
                        rval.add(data);
                    }
                    break;
                case CNI_MMS_ACTIVITY:
                    data = new ActivityEventData();
                    TMmsActivityEvent mms = container.getMmsActivityEvent();
                    if (matchedSearchString(mms, matchPhoneNumberOrNull))
                    {
                        ActivityEventData.ACTIVITY_EVENT_TYPE type = mms.getActivityDirection().equals("OUTGOING") ?
                                ActivityEventData.ACTIVITY_EVENT_TYPE.MMS_OUTGOING :
                                ActivityEventData.ACTIVITY_EVENT_TYPE.MMS_INCOMING;
                        data.setType(type);
                        fillPhoneActivityDetails(data, mms);
                        rval.add(data);
                    }
                    break;
                case CNI_NEW_APP:
                    data = new ActivityEventData();
                    data.setType(ActivityEventData.ACTIVITY_EVENT_TYPE.APP_INSTALLED);
                    TCNINewAppEvent cni = container.getCniNewAppEvent();
                    TApplication app = cni.getApp();
                    Date date = app.getDateInstalled();
                    // A new-app event is kept only when its install date is known and lies within
                    // the requested range; the range check is made on the client with
                    // DateRangeUtil.
                    if (date != null  &&  DateRangeUtil.isWithin(date, startDate, endDate))
                    {
                        data.setName(getNameFromApplication(cni.getApp()));
                        data.setDate(date);
                        rval.add(data);
                    }
                    break;
                case CNI_APPLICATION_ACTIVITY:
                    TApplicationActivityEvent appEvent = container.getApplicationActivityEvent();
                    if (appEvent.getApplication().getDisplayName() == null)
                    {
                        // a missing display name falls back to the platform unique id
                    }
                    // Application activity is added with no date-range or search check, and its
                    // name is chosen by getNameFromApplication.
                    data = new ActivityEventData();
                    data.setType(ActivityEventData.ACTIVITY_EVENT_TYPE.APP_ACTIVITY);
                    data.setName(getNameFromApplication(appEvent.getApplication()));
                    data.setDate(appEvent.getDateRecorded());
                    data.setDurationSeconds((int)Duration.toSeconds(appEvent.getDuration()));
                    rval.add(data);
                    break;
            }
        }
        return rval;
    }

    public EventViewModel<AlertEventData> getAlerts(long assetId,
                                                    String searchTerm,
                                                    Date startDate,
                                                    Date endDate,
                                                    int maxResult)
            throws OperationException.NoSuchAsset,
                   MalformedURLException,
                   AuthorizationException,
                   GatewayException,
                   ServiceException
    {
        EventViewModel<AlertEventData> rval = new EventViewModel<AlertEventData>();
        initServices();
        List<TEventContainer> containers = getHistoryByTypesForAsset(assetId,
                                                                     searchTerm,
                                                                     startDate,
                                                                     endDate,
                                                                     alert_events,
                                                                     maxResult);
        // alerts are not converted yet, so the returned model stays empty
        for (TEventContainer container : containers)
        {
            switch (container.getType())
            {
                case CNI_NEW_APP:
                    container.getCniNewAppEvent();
                    break;
                case CNI_CONTACT_CALL_ACTIVITY:
                    matchedSearchString(container.getCallActivityEvent(), searchTerm);
                    break;
                case CNI_LOCK_OVERRIDE:
                    container.getCniLockOverrideEvent();
                    break;
                case CNI_CONTACT_SMS_ACTIVITY:
                    matchedSearchString(container.getSmsActivityEvent(), searchTerm);
                    break;
                case CNI_CONTACT_MMS_ACTIVITY:
                    matchedSearchString(container.getMmsActivityEvent(), searchTerm);
                    break;
                case CNI_CONNECTIVITY:
                    container.getCniConnectivityEvent();
                    break;
                case CNI_NEW_CONTACT:
                    container.getCniNewContactEvent();
                    break;
                case CNI_WINDOW_CALL_ACTIVITY:
                    matchedSearchString(container.getCallActivityEvent(), searchTerm);
                    break;
                case CNI_WINDOW_MMS_ACTIVITY:
                    matchedSearchString(container.getMmsActivityEvent(), searchTerm);
                    break;
                case CNI_WINDOW_SMS_ACTIVITY:
                    matchedSearchString(container.getSmsActivityEvent(), searchTerm);
                    break;
            }
        }
        return rval;
    }

    public UsageViewModel getDailyActivityStats(long assetId,
                                                ActivityWindow school,
                                                ActivityWindow night,
                                                int daysAgo)
            throws MalformedURLException,
                   AuthorizationException,
                   OperationException.InvalidParameter,
                   OperationException.NoSuchAsset,
                   GatewayException,
                   ServiceException
    {
        UsageViewModel rval = new UsageViewModel();
        // DateRangeUtil gives the start and the end of the day that lies daysAgo days before now.
        Date startDate = DateRangeUtil.startOfDaysAgo(daysAgo, new Date());
        Date endDate =  DateRangeUtil.endOfDaysAgo(daysAgo, new Date());
        // Histograms cover all hours; school and night totals come from the aggregate insights.
        Insight appHistogram = getInsight(assetId, "APPLICATION_HISTOGRAM", startDate, endDate, "ALL_HOUR_WINDOW");
        Insight textHistogram = getInsight(assetId, "SMS_MMS_HISTOGRAM", startDate, endDate, "ALL_HOUR_WINDOW");
        Insight callHistogram = getInsight(assetId, "CALL_HISTOGRAM", startDate, endDate, "ALL_HOUR_WINDOW");

        // The ActivityWindow arguments only decide whether to fetch the server's
        // SCHOOL_HOUR_WINDOW and LATE_NIGHT_WINDOW aggregates; their own times are not sent. A
        // null window gives an empty map, and every school or night figure below then becomes 0.
        Map<String,String> schoolAggregates = (school == null)
                ? new HashMap<String,String>()
                : InsightAdaptor.getFirstInsightData(getInsight(assetId, "AGGREGATE", startDate, endDate, "SCHOOL_HOUR_WINDOW"), "Aggregates");
        Map<String,String> nightAggregates = (night == null)
                ? new HashMap<String,String>()
                : InsightAdaptor.getFirstInsightData(getInsight(assetId, "AGGREGATE", startDate, endDate, "LATE_NIGHT_WINDOW"), "Aggregates");

        // parseDuration combines an aggregate value with its units string.
        long schoolAppDuration = schoolAggregates.isEmpty() ? 0L :
            UsageMath.parseDuration(schoolAggregates.get("APPLICATION_DURATION"),
                                    schoolAggregates.get("APPLICATION_DURATION_UNITS"));
        long nightAppDuration = nightAggregates.isEmpty() ? 0L :
            UsageMath.parseDuration(nightAggregates.get("APPLICATION_DURATION"),
                                    nightAggregates.get("APPLICATION_DURATION_UNITS"));
        updateUsageCountsFromHistogram(rval.appActivity, appHistogram, schoolAppDuration, nightAppDuration);

        // The text figure is the sum of the four SMS and MMS counters in the aggregate.
        long schoolTextCount = schoolAggregates.isEmpty() ? 0L :
            UsageMath.sumCounts(schoolAggregates.get("SMS_INCOMING"),
                                schoolAggregates.get("SMS_OUTGOING"),
                                schoolAggregates.get("MMS_INCOMING"),
                                schoolAggregates.get("MMS_OUTGOING"));
        long nightTextCount = nightAggregates.isEmpty() ? 0L :
            UsageMath.sumCounts(nightAggregates.get("SMS_INCOMING"),
                                nightAggregates.get("SMS_OUTGOING"),
                                nightAggregates.get("MMS_INCOMING"),
                                nightAggregates.get("MMS_OUTGOING"));
        updateUsageCountsFromHistogram(rval.texts, textHistogram, schoolTextCount, nightTextCount);

        long schoolCallDuration = schoolAggregates.isEmpty() ? 0L :
            UsageMath.parseDuration(schoolAggregates.get("CALLS_DURATION"),
                                    schoolAggregates.get("CALLS_DURATION_UNITS"));
        long nightCallDuration = nightAggregates.isEmpty() ? 0L :
            UsageMath.parseDuration(nightAggregates.get("CALLS_DURATION"),
                                    nightAggregates.get("CALLS_DURATION_UNITS"));
        updateUsageCountsFromHistogram(rval.calls, callHistogram, schoolCallDuration, nightCallDuration);

        return rval;
    }

    /**
     * Adds the hourly counts of one histogram insight to counts. It then stores the school and
     * night values passed in, which do not come from the histogram.
     */
    protected void updateUsageCountsFromHistogram(Counts counts,
                                                  Insight histogram,
                                                  long schoolDuration,
                                                  long nightDuration)
    {
        Map<String,String> histogramMap = InsightAdaptor.getFirstInsightData(histogram, "Histogram");
        for (String key : histogramMap.keySet())
        {
            String countString = histogramMap.get(key);
            // The HISTOGRAM_TYPE entry describes the histogram rather than an hour, so it is
            // skipped.
            if ("HISTOGRAM_TYPE".equals(key))
            {
                continue;
            }
            // One leading zero is removed before parsing. Key 07 with value 12 adds 12 to total
            // and to byHour[7], and key 00 becomes 0.
            if (key.startsWith("0"))
            {
                key = key.substring(1);
            }
            try
            {
                int hour = Integer.parseInt(key);
                int count = Integer.parseInt(countString);

                counts.total += count;
                counts.byHour[hour] += count;
            }
            catch (NumberFormatException e)
            {
                // entries that aren't numeric are skipped
            }
        }
        // These assignments overwrite rather than add, so calling this twice on the same counts
        // keeps the last school and night values.
        counts.school = schoolDuration;
        counts.night = nightDuration;

        // fillAbbreviations runs last, so it sees the final totals.
        counts.fillAbbreviations();
    }

    /**
     * Returns usage data for the indicated day broken out into daily & window groups.
     * (day=0 is today, day=1 is yesterday, and so on...)
     */
    public UsageViewModel getDailyActivityStatsForCurrentWindows(long assetId, ActivityWindow schoolWindow,
        ActivityWindow nightWindow, int daysAgo)
        throws MalformedURLException, AuthorizationException, OperationException.InvalidParameter,
        OperationException.NoSuchAsset, GatewayException, ServiceException
    {
        // Both windows are required here, unlike in the insight-only variant above, because
        // updateUsageCountsFromReports calls overlaps on them.
        if (schoolWindow == null || nightWindow == null)
        {
            throw new ServiceException("schoolWindow or nightWindow is null: returning no stats");
        }
        initServices();
        UsageViewModel rval = new UsageViewModel();
        Date startDate = DateRangeUtil.startOfDaysAgo(daysAgo, new Date());
        Date endDate = DateRangeUtil.endOfDaysAgo(daysAgo, new Date());

        List<TActivityStatsDailyReport> reports;
        // daysAgo is negated and used as both the start and the end offset, so daysAgo 2 sends -2
        // and -2, with intervals of 60 seconds. These history calls have no renew-and-retry.
        reports = historyService.getDailyActivityStats(tAuthToken, call_events, -daysAgo, -daysAgo,
                                                       new TDuration(60L, TTimeUnit.SECONDS));
        // Calls use the TOTAL_DURATION_SEC column and texts below use COUNT; app usage still comes
        // from the application histogram insight.
        updateUsageCountsFromReports(rval.calls, assetId, reports, schoolWindow, nightWindow,
                                     TStatisticType.TOTAL_DURATION_SEC);

        reports = historyService.getDailyActivityStats(tAuthToken, text_events, -daysAgo, -daysAgo,
                                                       new TDuration(60L, TTimeUnit.SECONDS));
        updateUsageCountsFromReports(rval.texts, assetId, reports, schoolWindow, nightWindow,
                                     TStatisticType.COUNT);

        Insight appHistogram = getInsight(assetId, "APPLICATION_HISTOGRAM", startDate, endDate,
                                          "ALL_HOUR_WINDOW");

        Map<String,String> schoolAggregates = (schoolWindow == null) ? new HashMap<String,String>() :
            InsightAdaptor.getFirstInsightData(getInsight(assetId, "AGGREGATE", startDate, endDate,
                                                          "SCHOOL_HOUR_WINDOW"), "Aggregates");
        long schoolAppDuration = schoolAggregates.isEmpty() ? 0L :
            UsageMath.parseDuration(schoolAggregates.get("APPLICATION_DURATION"),
                                    schoolAggregates.get("APPLICATION_DURATION_UNITS"));
        Map<String,String> nightAggregates = (nightWindow == null) ? new HashMap<String,String>() :
            InsightAdaptor.getFirstInsightData(getInsight(assetId, "AGGREGATE", startDate, endDate,
                                                          "LATE_NIGHT_WINDOW"), "Aggregates");
        long nightAppDuration = nightAggregates.isEmpty() ? 0L :
            UsageMath.parseDuration(nightAggregates.get("APPLICATION_DURATION"),
                                    nightAggregates.get("APPLICATION_DURATION_UNITS"));
        updateUsageCountsFromHistogram(rval.appActivity, appHistogram, schoolAppDuration,
                                       nightAppDuration);

        return rval;
    }

    /**
     * Folds the intervals of daily reports into counts for one asset. Reports for other assets are
     * skipped. Within a report, getKey() lists the statistic of each data column, and only the
     * column whose type equals statType is read.
     */
    protected void updateUsageCountsFromReports(Counts counts, long assetId,
        List<TActivityStatsDailyReport> reports, ActivityWindow schoolWindow,
        ActivityWindow nightWindow, TStatisticType statType)
    {
        int schoolCount = 0, nightCount = 0;
        for (TActivityStatsDailyReport report : reports)
        {
            if (report.getAssetId() == assetId)
            {
                for (TActivityStatsInterval interval : report.getIntervals())
                {
                    Calendar start = FormatUtil.getCalendar();
                    start.setTime(interval.getSpan().getStart());
                    Calendar end = FormatUtil.getCalendar();
                    end.setTime(interval.getSpan().getEnd());
                    // The hour bucket comes from the interval's start in the calendar from
                    // FormatUtil.getCalendar, so an interval from 14:00 to 14:01 lands in
                    // byHour[14].
                    int hour = start.get(Calendar.HOUR_OF_DAY);

                    for (int i = 0, sz = report.getKey().size(); i < sz; ++i)
                    {
                        if (report.getKey().get(i).getStatisticType() != statType)
                        {
                            continue;
                        }
                        // Data values line up with the key list by index, so column i of each
                        // interval belongs to key i.
                        int count = interval.getData().get(i);
                        if (count != 0)
                        {
                            counts.total += count;

                            // School and night tallies are added in raw units before any
                            // conversion, and an interval that touches both windows counts toward
                            // both.
                            if (schoolWindow.overlaps(start, end))
                            {
                                schoolCount += count;
                            }
                            if (nightWindow.overlaps(start, end))
                            {
                                nightCount += count;
                            }

                            // Only the hourly bucket is converted with UsageMath.convert; total,
                            // school and night stay in seconds until they are normalized after the
                            // loop. For example, 90 seconds adds 90 to total and convert(90,
                            // SECONDS) to the hour bucket.
                            if (TStatisticType.TOTAL_DURATION_SEC == statType)
                            {
                                count = (int)UsageMath.convert(count, "SECONDS");
                            }
                            counts.byHour[hour] += count;
                        }
                    }
                }
            }
        }
        counts.school = schoolCount;
        counts.night = nightCount;
        // Duration figures are normalized once, at the end, after all intervals are summed; count
        // statistics are left as plain counts.
        if (TStatisticType.TOTAL_DURATION_SEC == statType)
        {
            counts.total = (int)UsageMath.normalize(counts.total);
            counts.school = (int)UsageMath.normalize(counts.school);
            counts.night = (int)UsageMath.normalize(counts.night);
        }
        counts.fillAbbreviations();
    }

    public List<Contact> getContacts(final long assetId)
            throws AuthorizationException,
                   OperationException.NoSuchAsset,
                   GatewayException,
                   ServiceException,
                   MalformedURLException
    {
        List<Contact> result = null;
        List<TContact> tContacts;
        try
        {
            initServices();
            tContacts = contactsService.getContacts(tAuthToken, assetId);
            // The whole list is converted at once with Contact.fromV3.
            result = Contact.fromV3(tContacts);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getContacts(assetId);
        }
        return result;
    }

    public Contact updateContact(long assetId,
                                 long contactId,
                                 String displayName,
                                 TrustState trustState)
            throws AuthorizationException,
                   GatewayException,
                   OperationException.NoSuchAsset,
                   OperationException.NotFound,
                   OperationException.InvalidParameter,
                   ServiceException,
                   MalformedURLException
    {
        Contact result = null;
        TContact tContact;
        try
        {
            initServices();
            // Up to two server calls are made: the trust state first, then the display name. The
            // result is the reply of the last call made, so with both set it is the contact from
            // the name update; with both null no call is made and fromV3 gets null.
            tContact = trustState != null
                    ? contactsService.updateContactTrustState(tAuthToken, assetId, contactId, trustState.toV3())
                    : null;
            tContact = displayName != null
                    ? contactsService.updateContactDisplayName(tAuthToken, assetId, contactId, displayName)
                    : tContact;
            result = Contact.fromV3(tContact);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = updateContact(assetId, contactId, displayName, trustState);
        }
        return result;
    }

    public boolean removeAnyTimeContact(final long assetId, final long contactId)
            throws OperationException.NoSuchAsset,
                   OperationException,
                   AuthorizationException,
                   GatewayException,
                   ServiceException,
                   MalformedURLException
    {
        boolean result = false;
        TContact tContact;
        try
        {
            initServices();
            // Removing any-time status means setting the trust state to REGULAR. The result is
            // true only if the returned contact reports REGULAR.
            tContact = contactsService.updateContactTrustState(tAuthToken, assetId, contactId, TTrustState.REGULAR);
            TTrustState state = tContact.getTrustState();
            if (state == TTrustState.REGULAR)
            {
                result = true;
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = removeAnyTimeContact(assetId, contactId);
        }
        return result;
    }

    public List<App> getAppList(final long assetId)
            throws OperationException.NoSuchAsset,
                   AuthorizationException,
                   GatewayException,
                   ServiceException,
                   MalformedURLException
    {
        List<App> result = null;
        List<TApplication> tApps = null;
        try
        {
            initServices();
            // The conversion happens after the try, so on the retry path the recursive result is
            // returned directly and not converted twice.
            tApps = phoneAppService.getApplications(tAuthToken, assetId);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            else
            {
                result = getAppList(assetId);
                return result;
            }
        }
        result = App.fromV3(tApps);
        return result;
    }

    public boolean removeAnyTimeApp(final long assetId, final long appId)
            throws OperationException.NoSuchAsset,
                   OperationException,
                   AuthorizationException,
                   GatewayException,
                   ServiceException,
                   MalformedURLException
    {
        boolean result = false;
        TApplication tApp;
        try
        {
            initServices();
            // The same change to REGULAR as in removeAnyTimeContact, applied to an application.
            tApp = phoneAppService.setApplicationTrustState(tAuthToken, assetId, appId, TTrustState.REGULAR);
            TTrustState state = tApp.getTrustState();
            if (state == TTrustState.REGULAR)
            {
                result = true;
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = removeAnyTimeApp(assetId, appId);
        }
        return result;
    }

    public App updateAppTrustState(long assetId, long appId, TrustState trustState)
            throws AuthorizationException,
                   OperationException.NoSuchAsset,
                   OperationException,
                   GatewayException,
                   ServiceException,
                   MalformedURLException
    {
        App result = null;
        TApplication tApp;
        try
        {
            initServices();
            // trustState is converted with toV3 before sending, and the updated application is
            // returned as an App.
            tApp = phoneAppService.setApplicationTrustState(tAuthToken, assetId, appId, trustState.toV3());
            result = App.fromV3(tApp);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = updateAppTrustState(assetId, appId, trustState);
        }
        return result;
    }

    public boolean sendTempPasswordForSignup(String phoneNumber)
            throws AuthenticationException.NoSuchAccount,
                   AuthenticationException.PasswordExpired,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.NotPermitted,
                   AuthorizationException.UnprovisionedAccount,
                   OperationException,
                   GatewayException,
                   ServiceException,
                   OperationException.NotFound,
                   OperationException.DuplicateAccount,
                   MalformedURLException
    {
        // Asks for a temporary password to be sent by SMS to the given number for sign-up. No
        // token is sent, so there is no renew step.
        TDescriptor.Type idType = TDescriptor.Type.PHONENUMBER;
        TDescriptor identifier = new TDescriptor(phoneNumber, idType);
        TCredentialRequestPurpose purpose = TCredentialRequestPurpose.SIGNUP;
        TCredentialRequestDestination destination = TCredentialRequestDestination.ANDROID;
        TCredentialRequestType requestType = TCredentialRequestType.PASSWORD;
        TCredentialRequestDeliveryType deliveryType = TCredentialRequestDeliveryType.SMS;
        boolean result = false;

        initServices();
        Object response;
        response = authService.requestCredential(identifier, "en_US", purpose,
                                                 destination, deliveryType, requestType);
        // Any non-null reply counts as success; failures arrive as exceptions.
        if (response != null)
        {
            result = true;
        }
        return result;
    }

    public boolean sendTempPasswordForPasswordReset(String phoneNumber)
            throws AuthenticationException.NoSuchAccount,
                   AuthenticationException.PasswordExpired,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.NotPermitted,
                   AuthorizationException.UnprovisionedAccount,
                   GatewayException,
                   ServiceException,
                   OperationException.NotFound,
                   OperationException,
                   OperationException.DuplicateAccount,
                   MalformedURLException
    {
        // Same request as sendTempPasswordForSignup except for the RESET_PASSWORD purpose.
        TDescriptor.Type idType = TDescriptor.Type.PHONENUMBER;
        TDescriptor identifier = new TDescriptor(phoneNumber, idType);
        TCredentialRequestPurpose purpose = TCredentialRequestPurpose.RESET_PASSWORD;
        TCredentialRequestDestination destination = TCredentialRequestDestination.ANDROID;
        TCredentialRequestType requestType = TCredentialRequestType.PASSWORD;
        TCredentialRequestDeliveryType deliveryType = TCredentialRequestDeliveryType.SMS;
        boolean result = false;

        initServices();
        Object response;
        response = authService.requestCredential(identifier, "en_US", purpose,
                                                 destination, deliveryType, requestType);
        if (response != null)
        {
            result = true;
        }
        return result;
    }

    public void changePassword(String oldPassword, String newPassword)
            throws AuthenticationException.BadCredentials,
                   AuthenticationException.AccountBlocked,
                   AuthenticationException.CannotChangeOwnPassword,
                   AuthenticationException.NoSuchAccount,
                   AuthenticationException.RejectedPassword.InsecurePassword,
                   AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                   AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                   AuthenticationException.RejectedPassword.TooShort,
                   AuthenticationException.RejectedPassword.TooLong,
                   AuthorizationException.NotPermitted,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   GatewayException,
                   ServiceException,
                   MalformedURLException
    {
        try
        {
            initServices();
            // The server checks oldPassword; a rejection arrives as BadCredentials or as one of
            // the RejectedPassword subtypes.
            authService.changePassword(tAuthToken, oldPassword, newPassword);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            changePassword(oldPassword, newPassword);
        }
    }

    public void resetPassword(String phoneNumber, String newPassword)
            throws AuthenticationException.CannotChangeOwnPassword,
                   AuthenticationException.RejectedPassword.InsecurePassword,
                   AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                   AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                   AuthenticationException.RejectedPassword.TooShort,
                   AuthenticationException.RejectedPassword.TooLong,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   GatewayException,
                   ServiceException,
                   OperationException,
                   MalformedURLException
    {
        try
        {
            initServices();
            // The account is identified by phone number, and the request carries the current
            // token.
            TDescriptor.Type idType = TDescriptor.Type.PHONENUMBER;
            TDescriptor identifier = new TDescriptor(phoneNumber, idType);
            authService.resetPassword(tAuthToken, identifier, newPassword);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            resetPassword(phoneNumber, newPassword);
        }
    }

    public void validatePassword(String password)
            throws AuthenticationException.RejectedPassword.InsecurePassword,
                   AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                   AuthenticationException.RejectedPassword.TooShort,
                   AuthenticationException.RejectedPassword.TooLong,
                   AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                   ServiceException,
                   MalformedURLException
    {
        initServices();
        // Only asks the server to check the password against its rules. Nothing is stored and no
        // token is sent.
        authService.validatePassword(password);
    }

    public AccountData getAccountData() throws MalformedURLException, AuthorizationException, GatewayException, ServiceException
    {
        AccountData result;
        // A cached account is returned as a new AccountData without network work.
        if(this.accountData != null)
        {
            result = new AccountData(accountData);
         }
        else
        {
            try
            {
                // updateSavedAccountDataFromAuthToken already renews once on InvalidToken, so the
                // catch below sees the exception only after that renew failed, and it asks for a
                // renew again.
                updateSavedAccountDataFromAuthToken();
                if (accountData == null)
                {
                    Log.error("Unable to update account data");
                }
            }
            catch (AuthorizationException.InvalidToken e)
            {
                if (!isAutomaticSessionRenewSuccessful())
                {
                    throw e;
                }
                else
                {
                    result = getAccountData();
                    return result;
                }
            }
            result = new AccountData(accountData);
        }
        return result;
    }

    public void changeEmail(String newEmail)
            throws AuthorizationException,
                   GatewayException,
                   ServiceException,
                   OperationException.InvalidParameter,
                   OperationException.DuplicateEmail,
                   MalformedURLException
    {
        try
        {
            initServices();
            // After the server accepts the change, the cached account is patched in place, so
            // later reads see the new email without a refresh.
            accountService.changeAccountEmail(tAuthToken, newEmail);
            if (accountData != null)
            {
                accountData.setEmail(newEmail);
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            changeEmail(newEmail);
        }
    }

    /**
     * Changes the name of an asset.
     * @param assetId
     * @param familyMemberName
     * @return boolean value telling the user if the change was successful
     */
    public boolean saveFamilyMemberName(long assetId, String familyMemberName)
            throws OperationException.DuplicateName,
                   OperationException.InvalidParameter,
                   OperationException.NoSuchAsset,
                   GatewayException,
                   ServiceException,
                   AuthorizationException,
                   MalformedURLException
    {
        boolean result = false;
        try
        {
            initServices();
            accountService.changeAssetName(tAuthToken, assetId, familyMemberName);
            // True whenever the call returns normally; failures arrive as exceptions.
            result = true;
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = saveFamilyMemberName(assetId, familyMemberName);
        }
        return result;
    }

    /**
     * Like {@link #saveFamilyMemberName}.
     * Changes the names of existing asset(s).
     * @param nameMap assetId/name pairs.
     * @return true if successful
     */
    public boolean renameAssets(Map<Long, String> nameMap)
            throws OperationException.DuplicateName,
                   OperationException.InvalidParameter,
                   OperationException.NoSuchAsset,
                   GatewayException,
                   ServiceException,
                   AuthorizationException,
                   MalformedURLException
    {
        boolean result = false;
        // initServices runs outside the try here, so its MalformedURLException reaches the caller
        // directly. The rename itself is a single call for the whole map.
        initServices();
        try
        {
            accountService.renameAssets(tAuthToken, nameMap);
            result = true;
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = renameAssets(nameMap);
        }
        return result;
    }

    /**
     * Closing removes one feature from the account rather than deleting the account. It returns
     * true when the feature was removed or was never requested, and false when the server's reply
     * still shows the feature.
     */
    public boolean closeAccount(FeatureType featureType, String reason)
            throws AuthorizationException,
                   GatewayException,
                   OperationException.NotFound,
                   ServiceException,
                   MalformedURLException,
                   OperationException.FeatureNotPresent,
                   OperationException.InvalidParameter
    {
        try
        {
            initServices();
            // Remove the feature type from the account's requested features, if it has it.
            TAccountData currentAccountData = accountService.getAccountData(tAuthToken);
            List currentFeatures = new ArrayList();
            Map<?, TStatus> features = currentAccountData.getFeatures();
            // Collects the features the account currently requests. For example, {A:
            // REQUESTED_ACTIVE, B: REQUESTED_UNAVAILABLE, C: NOT_REQUESTED} gives [A, B]; closing
            // A then sends [B].
            for (Map.Entry<?, TStatus> entry : features.entrySet())
            {
                if (entry.getValue() == TStatus.REQUESTED_ACTIVE ||
                    entry.getValue() == TStatus.REQUESTED_UNAVAILABLE)
                {
                    currentFeatures.add(entry.getKey());
                }
            }

            if (currentFeatures.contains(featureType.toV3()))
            {
                // remove the feature type we're closing
                currentFeatures.remove(featureType.toV3());
                // The new feature list is sent with the other two arguments null, and the reply is
                // the updated account.
                currentAccountData = accountService.changeAccountFeatures(tAuthToken,
                                                                          null,
                                                                          currentFeatures,
                                                                          null
                );
                if (currentAccountData == null || currentAccountData.getFeatures() == null)
                {
                    Log.info("Unable to close the account -- unable to remove feature " + featureType);
                    return false;
                }
                TStatus finalAccountData = currentAccountData.getFeatures().get(featureType.toV3());
                // Success needs the closed feature to read NOT_REQUESTED afterwards. Any other
                // status, a missing entry included, returns false.
                if (finalAccountData == TStatus.NOT_REQUESTED)
                {
                    Log.info("Successfully removed feature " + featureType + " from account");
                }
                else
                {
                    Log.info("Unable to close the account -- unable to remove feature " + featureType);
                    return false;
                }
            }
            else
            {
                Log.info("No need to remove feature " + featureType + ", account doesn't have that.");
            }
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            // The retry's own result is returned.
            return closeAccount(featureType, reason);
        }
        return true;
    }

    public void logout() throws MalformedURLException
    {
        // not 'invalidating' anything on the server, just freeing the client up to let
        // go of the auth token
        clearAuthToken();
    }

    public void removeFamilyMember(final long assetId, final FeatureType featureType)
            throws OperationException.NoSuchAsset,
                   OperationException.NotFound,
                   GatewayException,
                   ServiceException,
                   AuthorizationException,
                   MalformedURLException
    {
        try
        {
            initServices();
            // Removes the given feature from one asset on the server.
            accountService.removeAssetFeature(tAuthToken, assetId, featureType.toV3());
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            removeFamilyMember(assetId, featureType);
        }
    }

    public String getCurrentTimezone() throws MalformedURLException, AuthorizationException, GatewayException, ServiceException, OperationException.InvalidParameter
    {
        String timezoneId = null;

        // The timezone comes from the account data, fetched if not cached yet

        if(accountData != null)
        {
            timezoneId = accountData.getTimezone();
        }
        else
        {
            try
            {
                updateSavedAccountDataFromAuthToken();
                if (accountData != null)
                {
                    timezoneId = accountData.getTimezone();
                }
                else
                {
                    Log.error("Unable to update account data, so unable to get timezone");
                }
            }
            catch (AuthorizationException.InvalidToken e)
            {
                if (!isAutomaticSessionRenewSuccessful())
                {
                    throw e;
                }
                return getCurrentTimezone();
            }
        }

        // Applies the timezone to FormatUtil as a side effect, even when it is null because no
        // account could be loaded.
        FormatUtil.setTimeZone(timezoneId);
        return timezoneId;
    }

    public void changeTimezone(String desiredtimezone) throws MalformedURLException, OperationException.InvalidParameter, AuthorizationException, GatewayException, ServiceException
    {
        // The requested zone is mapped with FormatUtil.toUsZoneId before sending, and the server,
        // the cache and the formatter all receive that mapped id.
        String nextTimezoneID = FormatUtil.toUsZoneId(desiredtimezone);

        try
        {
            initServices();

            accountService.changeAccountTimezone(tAuthToken, nextTimezoneID, false);
            // Update local cache
            if (accountData != null)
            {
                // The cache and the formatter change only after the server has accepted the new
                // zone.
                accountData.setTimezone(nextTimezoneID);
            }
            FormatUtil.setTimeZone(nextTimezoneID);
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            // The retry passes the id that was already mapped, so it goes through toUsZoneId a
            // second time.
            changeTimezone(nextTimezoneID);
        }
    }

    /**
     * Never throws the checked exceptions it catches; each outcome becomes a FinderApiResponse.
     * Only GatewayException is marked retryable. Every other caught failure, InvalidToken
     * included, becomes ERROR_NO_RETRY without a renew attempt.
     */
    public FinderApiResponse sendPushId(final String pushId, final String uuid)
    {
        FinderApiResponse result = null;
        try
        {
            initServices();
            accountService.updatePushNotificationInfo(tAuthToken,
                                                      uuid,
                                                      ClientIdentifer.getId(),
                                                      pushId);
            result = FinderApiResponse.OK;
        }
        catch (MalformedURLException e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        catch (AuthorizationException.AccountSuspended e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        catch (AuthorizationException.InvalidToken e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        catch (AuthorizationException.NotPermitted e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        catch (GatewayException e){
            result = FinderApiResponse.ERROR_RETRY;
        }
        catch (ServiceException e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        catch (OperationException.InvalidParameter e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        switch (result)
        {
            case ERROR_RETRY:
                break;
            case ERROR_NO_RETRY:
                // Only the no-retry outcome is logged, with the push id and the device uuid in the
                // message.
                Log.warn("Unable to send push id " + pushId +
                                     " to server for device " + uuid +
                                     ", will not retry", null);
                break;
        }
        return result;
    }

    public FinderApiResponse sendError(String errorVersion, String errorMessage)
    {
        FinderApiResponse result = null;
        try
        {
            initServices();
            // The crash report is a one-entry map from errorVersion to a TCrashData that holds the
            // message.
            Map<String, TCrashData> crash = new HashMap<String, TCrashData>();
            TCrashData crashEntry = new TCrashData();
            crashEntry.setStringValue(errorMessage);
            crash.put(errorVersion, crashEntry);
            statsService.logCrash(tAuthToken, crash, ClientIdentifer.getId());
            result = FinderApiResponse.OK;
        }
        catch (AuthorizationException.InvalidToken e)
        {
            // Unlike sendPushId, an InvalidToken here gets one renew and a fresh send; a failed
            // renew becomes ERROR_NO_RETRY.
            if (!isAutomaticSessionRenewSuccessful())
            {
                return FinderApiResponse.ERROR_NO_RETRY;
            }
            result = sendError(errorVersion, errorMessage);
            return result;
        }
        catch (MalformedURLException e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        catch (AuthorizationException.AccountSuspended e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        catch (AuthorizationException.NotPermitted e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        catch (GatewayException e){
            // GatewayException is the only retryable outcome. The broad OperationException catch
            // below turns every operation error into ERROR_NO_RETRY.
            result = FinderApiResponse.ERROR_RETRY;
        }
        catch (ServiceException e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        catch (OperationException e){
            result = FinderApiResponse.ERROR_NO_RETRY;
        }
        switch (result)
        {
            case ERROR_RETRY:
                break;
            case ERROR_NO_RETRY:
                break;
        }
        return result;
    }

    /**
     * Returns the insight for the specified asset between the two specified dates
     * and over the specified time window.
     *
     * @param assetId The assetId
     * @param insightType The type of the insight
     * @param start The start date for the insight
     * @param end The end date for the insight
     * @param windowName The name of window for the insight
     * @return Returns the insights object
     */
    public Insight getInsight(long assetId, String insightType, Date start, Date end, String windowName)
        throws MalformedURLException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
               AuthorizationException.NotPermitted, OperationException.NoSuchAsset,
               OperationException.InvalidParameter, GatewayException, ServiceException
    {
        Insight result;
        try
        {
            initServices();

            // The window is described by name only, with null as the first descriptor argument.
            // The date range and the insight type complete the descriptor, and the reply is
            // converted with Insight.fromV3.
            TActivityWindowDescriptor tWindow = new TActivityWindowDescriptor(null, windowName);
            TDateRange tDateRange = new TDateRange(start, end);
            TInsightDescriptor tInsightDescriptor =
                new TInsightDescriptor(insightType, tWindow, tDateRange);
            result = Insight.fromV3(insightService.getInsight(tAuthToken, assetId, tInsightDescriptor));
        }
        catch (AuthorizationException.InvalidToken e)
        {
            if (!isAutomaticSessionRenewSuccessful())
            {
                throw e;
            }
            result = getInsight(assetId, insightType, start, end, windowName);
        }
        return result;
    }

    /**
     * Checks whether the data behind a service call is modified since the last time we
     * got it. The auth token is prepended to the arguments.
     *
     * @param serviceName the name of the service field of this class
     * @param methodName the method in that service
     * @param args the arguments for the method call NOT including auth token
     * @return the hash status of the call
     */
    public HashStatus getHashStatus(String serviceName,
                                    String methodName,
                                    Object... args) throws MalformedURLException, ServiceException
    {
        HashStatus ret;
        List<FinderApiRequest> requests = new ArrayList<FinderApiRequest>();
        FinderApiRequest request;
        HashedDataStatus[] statuses;
        Object service = null;

        initServices();

        try
        {
            // Reflection finds the service by field name. getDeclaredField looks only at the
            // runtime class's own fields, so serviceName must match a field such as lockingService
            // exactly. A lookup failure is only logged; the null check below turns it into
            // IllegalArgumentException.
            Field serviceField = getClass().getDeclaredField(serviceName);
            serviceField.setAccessible(true);
            service = serviceField.get(this);
        }
        catch (Exception e)
        {
            Log.error("can't find service " + e);
        }

        if (service == null)
        {
            throw new IllegalArgumentException("undefined service with name '" + serviceName + "'");
        }

        Object[] allArgs;
        // An explicit null array and an empty varargs array both end up as just the token.
        // Otherwise the token is put first, so args (42L) become (token, 42L).
        if (args == null)
        {
            allArgs = new Object[] { tAuthToken };
        }
        else
        {
            List<Object> list = new ArrayList<Object>();
            list.add(tAuthToken);
            list.addAll(Arrays.asList(args));
            allArgs = list.toArray();
        }
        request = getFinderApiRequest(service, methodName, allArgs);
        requests.add(request);

        try
        {
            // Only one request is sent, so only statuses[0] is read. It is mapped by name with
            // HashStatus.valueOf, which needs a HashStatus constant with the same name. A
            // ServiceException gives UNKNOWN.
            statuses = hashService.preloadApiResults(requests);
            for (HashedDataStatus status : statuses)
            {
            }
            ret = HashStatus.valueOf(statuses[0].toString());
        }
        catch (ServiceException e)
        {
            ret = HashStatus.UNKNOWN;
        }
        return ret;
    }

    /**
     * Gets the hash statuses of a child's asset image, activity windows, contacts and apps,
     * and optionally its next lock status change and lock override status.
     * @param assetId the child's asset ID
     * @param includeApps must be true in api v3
     * @param includeLockOverrideStatus
     * @param v2Limits must be false in api v3
     * @return the hash status set
     */
    public ChildHashStatusSet getChildHashStatus(final long assetId,
                                                 final boolean includeApps,
                                                 final boolean includeLockOverrideStatus,
                                                 final boolean v2Limits)
            throws MalformedURLException, ServiceException
    {
        // requestCount sets how many of the parallel entries below are sent. 4 covers image info,
        // activity windows, contacts and applications; 6 adds the next lock change and lock
        // override. services[i] pairs with methods[i].
        int requestCount = 4;
        HashedDataStatus[] statuses;
        ChildHashStatusSet hashStatusSet;

        // Both flags are checked before any network work; the only accepted combination is apps
        // included with v2 limits off.
        if (v2Limits)
        {
            throw new ServiceException("Limits are not supported in api v3");
        }
        if (!includeApps)
        {
            throw new ServiceException("Always expect apps=true in api v3");
        }

        initServices();

        Object[] services;
        String[] methods;
        Object[] arguments;
        List<FinderApiRequest> requests = new ArrayList<FinderApiRequest>();

        services = new Object[] {
                cachedCoreService.getImageService(),
                cachedCoreService.getActivityWindowService(),
                cachedCoreService.getContactsService(),
                cachedCoreService.getPhoneAppService(),
                cachedCoreService.getLockingService(),
                cachedCoreService.getLockingService()
        };

        methods = new String[] {
                "getAssetImageInfo",
                "getActivityWindowsForAsset",
                "getContacts",
                "getApplications",
                "getNextLockStatusChange",
                "isLockOverrideAllowed"
        };

        // Every request uses the same two arguments, the token first and then the asset id.
        arguments = new Object[] {
                tAuthToken,
                assetId
        };

        // Check to see if we need lock override status
        if (includeLockOverrideStatus)
        {
            requestCount = 6;
        }

        for (int index = 0; index < requestCount; index++)
        {
            FinderApiRequest request = getFinderApiRequest(services[index], methods[index], arguments);
            requests.add(request);
        }

        try
        {
            statuses = hashService.preloadApiResults(requests);
            // for debugging statuses
            if (Conf.getBooleanOrDefault("DEBUG_HASHSERVICE", false))
            {
                for (int index = 0; index < requestCount; index++)
                {
                    FinderApiRequest request = requests.get(index);
                    boolean modified = statuses[index] == HashedDataStatus.MODIFIED;
                }
            }
            // createFrom receives the statuses in request order, so the order of the arrays above
            // must be kept. A ServiceException instead yields a set built from UNKNOWN.
            hashStatusSet = ChildHashStatusSet.createFrom(statuses);
         }
        catch (ServiceException e)
        {
            hashStatusSet = new ChildHashStatusSet(HashStatus.UNKNOWN);
        }

        return hashStatusSet;
    }

    /**
     * Clears the JSON results kept in the api result store.
     */
    public void verifyDoneRetrievingBatch()
    {
        for (FinderApiRequest key : apiResultStore.keySet())
        {
            ApiResponseAndHash value = apiResultStore.get(key);
            if (value.getJsonResult() != null)
            {
            }
        }
        // clearJson is used here, not the full clear() that the auth setters call.
        apiResultStore.clearJson();
    }

    /**
     * Returns the request for the specified method and name, or null if none is found.
     * 
     * @param service
     *            the service
     * @param method the method name
     * @return the request
     */
    protected FinderApiRequest getFinderApiRequest(Object service,
                                                 String method,
                                                 Object... args)
    {
        FinderApiRequest request;
        Method[] methods;
        // getDeclaredMethods lists only the methods declared by the service's runtime class, in no
        // particular order. For an overloaded name, whichever match comes first is used, and an
        // inherited method is not found.
        methods = service.getClass().getDeclaredMethods();
        for (Method m : methods)
        {
            if (m.getName().equals(method))
            {
                request = new FinderApiRequest(m, args);
                return request;
            }
        }
        Log.warn("invalid method name '" + method + "' for service " + service, null);
        // A miss is logged and null is returned.
        return null;
    }

    /**
     * Removes the cached result of the given service call; the auth token is prepended
     * to the arguments.
     */
    protected void clearApiResult(Object service, String methodName, Object... args)
    {
        // Builds the store key the same way getHashStatus builds its request, with the token
        // first, so the key can match the entry stored for that call. An entry is removed only
        // when one is present.
        Object[] argList;

        if (args == null)
        {
            argList = new Object[] { tAuthToken };
        }
        else
        {
            List<Object> list = new ArrayList<Object>();
            list.add(tAuthToken);
            list.addAll(Arrays.asList(args));
            argList = list.toArray();
        }
        FinderApiRequest key = getFinderApiRequest(service, methodName, argList);
        if (apiResultStore.get(key) != null)
        {
            // null means either - not a valid key, or - already removed
            apiResultStore.remove(key);
        }
    }


    /**
     * Debug helper with three outcomes: no entry, an entry whose JSON is null, or the JSON
     * shortened by StrUtil.truncate.
     */
    public String getApiResultStoreDebugString(FinderApiRequest request)
    {
        ApiResponseAndHash data = apiResultStore.get(request);
        String result;
        if (data == null)
        {
            result = "no entry";
        }
        else
        {
            String json = data.getJsonResult();
            if (json == null)
            {
                result = "json is null";
            }
            else
            {
                result = StrUtil.truncate(json);
            }
        }
        return result;
    }

    /**
     * Copies the number, display name and time from a call, SMS or MMS event. Blocked is set only
     * when it is true, so otherwise the new object keeps its default.
     */
    public static void fillPhoneActivityDetails(ActivityEventData data, TPhoneActivityEvent event)
    {
        data.setNumber(event.getContactedMdn());
        data.setName(getNameFromPhoneActivity(event));
        data.setDate(event.getDateRecorded());
        if (event.isBlocked())
        {
            data.setBlocked(true);
        }
    }

    /**
     * Returns the name of the contact that is associated with this activity. If no name
     * is found it returns null (not an empty string.)
     */
    public static String getNameFromPhoneActivity(TPhoneActivityEvent event)
    {
        // Several contacts at activity time are joined with or, so aliases Mom and Coach give Mom
        // or Coach. One contact gives its best alias, and a null or empty list gives null.
        String rval = null;
        List<TContact> contacts = event.getContactsAtActivityTime();
        if (contacts != null)
        {
            if (contacts.size() > 1 )
            {
                StringBuilder contactBuilder = new StringBuilder();
                for (int i = 0 ; i < contacts.size(); i++)
                {
                    Contact contact = Contact.fromV3(contacts.get(i));
                    if (i != 0)
                    {
                        contactBuilder.append(" or ");
                    }
                    contactBuilder.append(contact.getBestAlias());
                }
                rval = contactBuilder.toString();
            }
            else if (contacts.size() == 1)
            {
                Contact contact = Contact.fromV3(contacts.get(0));
                rval = contact.getBestAlias();
            }
        }
        return rval;
    }

    public static String getNameFromApplication(TApplication application)
    {
        // Falls back to the platform unique id when the display name is null, empty, or the text
        // null.
        String name = application.getDisplayName();
        if (name == null  ||  "".equals(name)  ||  "null".equals(name))
        {
            // A leading null| is removed only when something follows it: null|com.example.app
            // becomes com.example.app, while an id that is exactly null| is kept as it is.
            name = application.getPlatformUniqueId();
            // the id may start with "null|", which is stripped
            if (name.length() > 5  &&  name.startsWith("null|"))
            {
                name = name.substring(5);
            }
        }
        return name;
    }

    public static boolean matchedSearchString(TPhoneActivityEvent event, String searchString)
    {
        // A null search string matches every event. Otherwise the event's number is normalized
        // with FormatUtil.normalizePhone and must equal the search string exactly, so callers need
        // to pass an already normalized number.
        return searchString == null ? true : FormatUtil.normalizePhone(event.getContactedMdn()).equals(searchString);
    }


    /**
     * Event-type groups for the daily stats call in getDailyActivityStatsForCurrentWindows: calls
     * for the duration figures, texts for the counts.
     */
    static final List<TEventType> call_events = Arrays.asList(TEventType.CALL_INCOMING_ACTIVITY, TEventType.CALL_OUTGOING_ACTIVITY);
    static final List<TEventType> text_events = Arrays.asList(TEventType.SMS_INCOMING_ACTIVITY, TEventType.SMS_OUTGOING_ACTIVITY, TEventType.MMS_INCOMING_ACTIVITY, TEventType.MMS_OUTGOING_ACTIVITY);
    static final List<TEventType> app_events = Collections.singletonList(TEventType.CNI_APPLICATION_ACTIVITY);


    /**
     * An interval from 10:00 to 11:00 does not overlap a window from 11:00 to 12:00, because its
     * end is not after the window's start. A window from 10:30 to 12:00 does overlap it. An
     * interval that starts exactly at the window's end still counts, since that comparison allows
     * equality.
     */
    public static boolean overlaps(Calendar intervalStart, //start of interval
                                   Calendar intervalEnd,  //end of interval
                                   Calendar windowStart,   //start of window
                                   Calendar windowEnd)     //end of window
    {
        // They overlap if the interval starts no later than the window ends
        // and ends after the window starts.
        return intervalStart.compareTo(windowEnd) <= 0 && intervalEnd.compareTo(windowStart) > 0;
    }

    /**
     * The four event types requested for the activity feed by getActivityEvents and
     * getActivityEventsForContact.
     */
    final static List<EventType> all_events = Arrays.asList(
            EventType.CNI_CALL_ACTIVITY,
            EventType.CNI_SMS_ACTIVITY,
            EventType.CNI_MMS_ACTIVITY,
            EventType.CNI_NEW_APP);

    /**
     * The event types that getAlerts requests from the history service.
     */
    final static List<EventType> alert_events = Arrays.asList(
            EventType.CNI_WINDOW_CALL_ACTIVITY,
            EventType.CNI_WINDOW_SMS_ACTIVITY,
            EventType.CNI_WINDOW_MMS_ACTIVITY,
            EventType.CNI_CONTACT_CALL_ACTIVITY,
            EventType.CNI_CONTACT_SMS_ACTIVITY,
            EventType.CNI_CONTACT_MMS_ACTIVITY,
            EventType.CNI_CONNECTIVITY,
            EventType.CNI_LOCK_OVERRIDE,
            EventType.CNI_NEW_APP,
            EventType.CNI_NEW_CONTACT);
}
