/*
 * Wraps the server's v2 core services for the Android client. A lazily created singleton holds the
 * auth token, the cached account data and the admin id, looks up every remote service once from a
 * resolved URL, and converts client model objects to and from the v2 DTOs. Most public calls run
 * initServices first and then call a service with the current token. When the server answers
 * InvalidToken, the call asks the external interface to renew the session and, if that succeeds,
 * repeats itself recursively; otherwise it rethrows. The login paths fill the token and account
 * data that later calls read, and the event and stats methods turn history containers into
 * view-model rows and hourly usage counts.
 */
package com.fenlazo.finder.android.common;

import android.content.Context;

import com.fenlazo.finder.android.common.model.AccountAvailabilityStatus;
import com.fenlazo.finder.android.common.model.AccountData;
import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.ActivityStats;
import com.fenlazo.finder.android.common.model.ActivityWindow;
import com.fenlazo.finder.android.common.model.ActivityWindowType;
import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.App;
import com.fenlazo.finder.android.common.model.Asset;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.AuthSessionType;
import com.fenlazo.finder.android.common.model.CNIAssetFeatureInfo;
import com.fenlazo.finder.android.common.model.Contact;
import com.fenlazo.finder.android.common.model.Counts;
import com.fenlazo.finder.android.common.model.CredentialType;
import com.fenlazo.finder.android.common.model.EventType;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.FinderApiResponse;
import com.fenlazo.finder.android.common.model.LockStatusChange;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryType;
import com.fenlazo.finder.android.common.model.SignupRequestInfo;
import com.fenlazo.finder.android.common.model.TimeWindow;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.android.common.model.UsageViewModel;
import com.fenlazo.finder.android.common.persist.ApiStatePersister;
import com.cydalix.finder.api.v2.hessian.CoreServiceLocator;
import com.cydalix.finder.core.v2.api.AccountService;
import com.cydalix.finder.core.v2.api.ActivityWindowService;
import com.cydalix.finder.core.v2.api.AuthService;
import com.cydalix.finder.core.v2.api.ContactsService;
import com.cydalix.finder.core.v2.api.CoreService;
import com.cydalix.finder.core.v2.api.HistoryService;
import com.cydalix.finder.core.v2.api.ImageService;
import com.cydalix.finder.core.v2.api.LockingService;
import com.cydalix.finder.core.v2.api.MetaService;
import com.cydalix.finder.core.v2.api.PhoneAppService;
import com.cydalix.finder.core.v2.api.SignUpService;
import com.cydalix.finder.core.v2.api.StatsService;
import com.cydalix.finder.core.v2.api.exception.AuthenticationException;
import com.cydalix.finder.core.v2.api.exception.AuthorizationException;
import com.cydalix.finder.core.v2.api.exception.GatewayException;
import com.cydalix.finder.core.v2.api.exception.OperationException;
import com.cydalix.finder.core.v2.api.exception.ServiceException;
import com.cydalix.finder.core.v2.api.result.AuthResult;
import com.cydalix.finder.core.v2.dto.TActivityStats;
import com.cydalix.finder.core.v2.dto.TActivityWindow;
import com.cydalix.finder.core.v2.dto.TAndroidApp;
import com.cydalix.finder.core.v2.dto.TAuthToken;
import com.cydalix.finder.core.v2.dto.TContact;
import com.cydalix.finder.core.v2.dto.TContactAlias;
import com.cydalix.finder.core.v2.dto.TContactNumber;
import com.cydalix.finder.core.v2.dto.TCrashData;
import com.cydalix.finder.core.v2.dto.TDescriptor;
import com.cydalix.finder.core.v2.dto.TDuration;
import com.cydalix.finder.core.v2.dto.TLockStatusChange;
import com.cydalix.finder.core.v2.dto.TMessageType;
import com.cydalix.finder.core.v2.dto.TNotificationDeliveryType;
import com.cydalix.finder.core.v2.dto.TPaymentScheme;
import com.cydalix.finder.core.v2.dto.TTimeUnit;
import com.cydalix.finder.core.v2.dto.TTrustState;
import com.cydalix.finder.core.v2.dto.account.TAccountData;
import com.cydalix.finder.core.v2.dto.account.TAsset;
import com.cydalix.finder.core.v2.dto.account.TAssetImageInfo;
import com.cydalix.finder.core.v2.dto.account.TStatus;
import com.cydalix.finder.core.v2.dto.auth.TCredentialContainer;
import com.cydalix.finder.core.v2.dto.auth.TCredentialRequestDeliveryType;
import com.cydalix.finder.core.v2.dto.auth.TCredentialRequestDestination;
import com.cydalix.finder.core.v2.dto.auth.TCredentialRequestPurpose;
import com.cydalix.finder.core.v2.dto.auth.TCredentialRequestType;
import com.cydalix.finder.core.v2.dto.auth.TCredentialType;
import com.cydalix.finder.core.v2.dto.auth.TPhoneNumberPasswordAuthCredential;
import com.cydalix.finder.core.v2.dto.auth.TSuperuserAuthCredential;
import com.cydalix.finder.core.v2.dto.auth.signup.TTempPasswordSignUpCredential;
import com.cydalix.finder.core.v2.dto.event.TEvent;
import com.cydalix.finder.core.v2.dto.event.TEventContainer;
import com.cydalix.finder.core.v2.dto.event.TEventType;
import com.cydalix.finder.core.v2.dto.event.cni.TCNICallActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIConnectivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIContactCallActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIContactSmsActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNILockOverrideEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNINewAppEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNINewContactEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNISmsActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIWindowCallActivityEvent;
import com.cydalix.finder.core.v2.dto.event.cni.TCNIWindowSmsActivityEvent;
import com.cydalix.finder.core.v2.dto.signup.TAccountAvailabilityInfo;
import com.cydalix.finder.core.v2.dto.signup.TUserSignUpInfo;
import com.cydalix.finder.core.v2.dto.stats.TActivityStatsDailyReport;
import com.cydalix.finder.core.v2.dto.stats.TActivityStatsInterval;
import com.cydalix.finder.core.v2.dto.stats.TActivityStatsKeyItem;
import com.cydalix.finder.core.v2.dto.stats.TStatisticType;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLog;
import unnamed.AppVersion;
import unnamed.Config;
import unnamed.ConnectionException;
import unnamed.DateUtil;
import unnamed.DurationUtil;
import unnamed.SavedCredentials;
import unnamed.ScreenUtil;
import unnamed.SessionException;
import unnamed.TimeUtil;

/**
 * Holds all connection state: one persisted token, one cached TAccountData and one set of service
 * proxies, shared by every caller of the singleton. Several setters are synchronized on the
 * instance, but many readers of tAuthToken and accountData are not, so the last writer wins.
 */
class FinderConnection_api_v2
{
  /**
   * Passed to the API locator in initPathService, so the resolved server URL belongs to this
   * version of the API.
   */
  public  static final String   FINDER_API_VERSION = "v2";
  /**
   * Guards only the creation of the singleton in createInstance; the token and account state are
   * guarded by synchronized instance methods instead.
   */
  protected static final Object mutex             = new Object();
  /**
   * Set once by createInstance and never reset in this class, so the carrier name and external
   * interface given on the first call stay in effect for the life of the process.
   */
  protected static      FinderConnection_api_v2 instance;
  /**
   * Declared before tAuthToken and adminId on purpose: Java runs field initializers in textual
   * order, so the persister must exist before those two fields read their saved values from it.
   */
  protected             ApiStatePersister       persister     = new ApiStatePersister();
  protected             FinderConnection        externalInterface;
  /**
   * Starts as whatever token the persister last stored, so a fresh instance may already count as
   * having a token (hasAuthToken) before any login call in this process.
   */
  protected             TAuthToken              tAuthToken    = persister.getV2();
  /**
   * Loaded from the persister together with the token, but cleared in memory whenever the token is
   * cleared or replaced without account data; getAdminId hides it once the token is gone.
   */
  protected             Long                    adminId       = persister.getAdminId();
  /**
   * Reset to false at the start of every full login check in fillAuthResultInfo and set to true
   * only when the requested feature has REQUESTED_ACTIVE status.
   */
  private      volatile boolean                 foundFeature  = false;
  /**
   * The cached server account record. It is filled by setAuthTokenAndAccountData or
   * updateSavedAccountDataFromAuthToken, edited in place by changeEmail and changeTimezone, and
   * handed out only as AccountData copies.
   */
  protected             TAccountData            accountData;
  protected             String                  carrierName;
  /**
   * Resolved lazily by initPathService and then kept; once it is set, later changes to the config
   * values have no effect for this instance.
   */
  protected             String                  url;
  /**
   * This and the service fields below stay null until initServices runs, so each method that
   * touches a service must call initServices (or rely on a caller that did) first.
   */
  protected             SignUpService           signupService;
  protected             AuthService             authService;
  protected             MetaService             metaService;
  protected             CoreService             coreService;
  protected             AccountService          accountService;
  protected             ImageService            imageService;
  protected             ActivityWindowService   activityWindowService;
  protected             LockingService          lockingService;
  protected             HistoryService          historyService;
  protected             ContactsService         contactsService;
  protected             PhoneAppService         phoneAppService;
  protected             StatsService            statsService;

  /**
   * Event types passed to the daily stats and window stats calls for the call half of the usage
   * graph.
   */
  static final List<TEventType> call_events = Arrays.asList(
      TEventType.CALL_INCOMING_ACTIVITY, TEventType.CALL_OUTGOING_ACTIVITY
  );
  /**
   * Event types used for the text half of the usage graph; these are counted, while calls are
   * measured by duration.
   */
  static final List<TEventType> text_events = Arrays.asList(
      TEventType.SMS_INCOMING_ACTIVITY, TEventType.SMS_OUTGOING_ACTIVITY
  );
  /**
   * The types requested by getActivityEvents. The window call and window SMS types are not in this
   * list, so their switch cases there only convert such containers if the server returns them.
   */
  static final List<TEventType> all_events = Arrays.asList(
      TEventType.CNI_CALL_ACTIVITY, TEventType.CNI_SMS_ACTIVITY, TEventType.CNI_NEW_APP
  );

  /**
   * The types requested by getAlerts; each entry has its own case in that method's switch, and
   * CNI_NEW_APP appears both here and in all_events.
   */
  static final List<TEventType> alert_events = Arrays.asList(
      TEventType.CNI_CONTACT_CALL_ACTIVITY,
      TEventType.CNI_CONTACT_SMS_ACTIVITY,
      TEventType.CNI_CONNECTIVITY,
      TEventType.CNI_LOCK_OVERRIDE,
      TEventType.CNI_NEW_CONTACT,
      TEventType.CNI_NEW_APP);

  /*
  ****************************************************************************
  *** start the basics
  ****************************************************************************
  */

  protected FinderConnection_api_v2(FinderConnection externalInterface, String carrierName) {
    // Only stores the two collaborators; no network or config work happens until the first
    // initServices call.
    this.externalInterface = externalInterface;
    this.carrierName       = carrierName;
  }

  /**
   * Uses double-checked creation: the fast path returns an existing instance without locking, and
   * the locked path re-checks before constructing. The arguments only matter for the call that
   * actually constructs the instance; every later call gets the same object, whatever arguments it
   * passes.
   */
  public static FinderConnection_api_v2 createInstance(FinderConnection externalInterface, String carrierName) {
    FinderConnection_api_v2 instance;
    if (FinderConnection_api_v2.instance != null) {
      instance = FinderConnection_api_v2.instance;
    } else {
      synchronized (mutex) {
        if (FinderConnection_api_v2.instance == null) {
          FinderConnection_api_v2.instance = new FinderConnection_api_v2(externalInterface, carrierName);
        }
      }
      instance = FinderConnection_api_v2.instance;
    }
    return instance;
  }

  /**
   * Every InvalidToken handler in this class uses this as its retry gate: true leads to a
   * recursive repeat of the same call, false leads to rethrowing the original exception.
   */
  protected boolean isAutomaticSessionRenewSuccessful() {
    return externalInterface.isAutomaticSessionRenewSuccessful();
  }

  //////////////////////////////////////////////////////
  //
  // auth token handling
  //
  //////////////////////////////////////////////////////

  public boolean isSuccessfullyLoggedIn() {
    // Needs both a token and account data, so a temp-password login (token stored, account data
    // cleared) counts as not logged in.
    return tAuthToken != null && accountData != null;
  }

  /**
   * True even for a token read from the persister or a placeholder set by setInvalidAuthToken,
   * since only nullness is checked.
   */
  public boolean hasAuthToken() {
    return tAuthToken != null;
  }

  /**
   * Replaces the token in memory only; nothing is written to the persister, so the stored token is
   * untouched and hasAuthToken still returns true.
   */
  public void setInvalidAuthToken() {
    tAuthToken = new TAuthToken("intentionally invalid");
  }

  /**
   * Writes null through the persister as well as clearing memory, so a new instance will not pick
   * up the old token; the admin id is cleared in memory only.
   */
  public synchronized void clearAuthToken() {
    tAuthToken  = null;
    persister.writeV2(tAuthToken);
    accountData = null;
    adminId     = null;
  }

  /**
   * Validates a fresh login by fetching account data with the new token before storing it. A null
   * result clears the in-memory token and data without touching the persister. Any failure during
   * the lookup clears both fields, persists null and rethrows, so a half-completed login leaves no
   * token behind. On success the token is persisted, and the admin id is updated only when account
   * data came back.
   */
  protected synchronized void setAuthTokenAndAccountData(AuthResult authResult)
      throws MalformedURLException, AuthorizationException, GatewayException, ServiceException, AuthenticationException.BadCredentials {
    if (authResult==null) {
      tAuthToken  = null;
      accountData = null;
    } else {
      TAuthToken   token;
      TAccountData newAccountData;
      try {
        try {
          token          = authResult.getToken();
          // Uses the token from the result, not the tAuthToken field, because the field is not
          // updated until the lookup succeeds.
          newAccountData = getAccountData(token);
        } catch (final RuntimeException rte) {
          // An InvalidToken wrapped in a RuntimeException means the freshly issued token was
          // refused, so it is reported to the caller as BadCredentials; any other runtime failure
          // is rethrown as it is.
          if (rte.getCause() instanceof AuthorizationException.InvalidToken) {
            throw new AuthenticationException.BadCredentials();
          }
          throw rte;
        }
      } catch (final Throwable failure) {
        // a failed lookup leaves neither token nor account data behind
        tAuthToken  = null;
        accountData = null;
        // Persisting null here means a failed login also erases any token saved by an earlier
        // session.
        persister.writeV2(tAuthToken);
        throw failure;
      }
      // Reached only when both the token read and the account lookup completed; the token and data
      // are stored together so that isSuccessfullyLoggedIn never sees a new token paired with
      // stale data.
      tAuthToken  = token;
      accountData = newAccountData;
      persister.writeV2(tAuthToken);
      if (accountData != null) {
        adminId = accountData.getId();
        persister.writeAdminId(adminId);
      }
    }
  }

  /**
   * The caller must pass a non-null result, since getToken is called without a check. The admin id
   * and account data are cleared so that isSuccessfullyLoggedIn reports false until a full login
   * or refresh loads them.
   */
  protected synchronized void setAuthTokenWithoutAccountData(AuthResult authResult) {
    tAuthToken  = authResult.getToken();
    persister.writeV2(tAuthToken);
    accountData = null;
    adminId     = null;
  }

  /**
   * Refreshes the cached account data using the current tAuthToken field. On InvalidToken it
   * renews and calls itself again, re-reading the field on the retry. It rethrows InvalidToken
   * only after a failed renewal attempt. A null response leaves accountData null and keeps the
   * previous admin id.
   */
  public void updateSavedAccountDataFromAuthToken()
      throws MalformedURLException, AuthorizationException, GatewayException, ServiceException {
    initServices();
    try {
      accountData = accountService.getAccountData(tAuthToken);
      if (accountData != null) {
        adminId = accountData.getId();
        persister.writeAdminId(adminId);
      }
    } catch (final AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        updateSavedAccountDataFromAuthToken();
      } else {
        throw tokenException;
      }
    }
  }

  /**
   * Returns a copy built from the cache, with no network call; callers can edit the copy without
   * touching the cached record.
   */
  public AccountData getLocalAccountData() {
    return accountData != null ? new AccountData(accountData) : null;
  }

  /**
   * Also acts as a consistency check: with no token it clears the cached account data and admin id
   * before returning null, so a stale id is never returned after logout.
   */
  public Long getAdminId() {
    Long adminId = null;
    if (tAuthToken == null) {
      accountData = null;
      this.adminId = null;
    } else {
      adminId = this.adminId;
    }
    return adminId;
  }

  /**
   * Does not call initServices, so it relies on its callers having done so;
   * setAuthTokenAndAccountData is reached from doAuth and superuserAuth, which both do. Unlike
   * updateSavedAccountDataFromAuthToken, the retry after renewal reuses the token passed in, not
   * the field.
   */
  protected TAccountData getAccountData(TAuthToken tAuthToken)
      throws MalformedURLException, AuthorizationException, GatewayException, ServiceException {
    TAccountData accountData;
    try {
      accountData = accountService.getAccountData(tAuthToken);
    } catch (final AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        accountData = getAccountData(tAuthToken);
      } else {
        throw tokenException;
      }
    }
    return accountData;
  }

  //////////////////////////////////////////////////////
  //
  // service handling
  //
  //////////////////////////////////////////////////////

  protected void initPathService()
      throws MalformedURLException {
    // The URL is resolved once per instance; a non-null FORCE_SERVER_URL config value wins over
    // the locator lookup.
    if (url == null) {
      final String forceServerUrl = Config.getString("FORCE_SERVER_URL");
      if (forceServerUrl != null) {
        url = Config.getString("FORCE_SERVER_URL");
      } else {
        // Asks the locator for the server address for this carrier and API version; a
        // MalformedURLException from here propagates through initServices to every public caller.
        url = FinderUtil.initPathService(Config.getString("API_LOCATOR_URL"), carrierName, FINDER_API_VERSION);
      }
    }
  }

  /**
   * Builds every service proxy from a single CoreService. Because coreService is assigned only
   * after initPathService succeeds, a failed URL lookup leaves it null and the next call tries
   * again. The method is synchronized so that two first calls cannot both build proxies.
   */
  protected synchronized void initServices()
      throws MalformedURLException {
    if (coreService == null) {
      initPathService();
      coreService = CoreServiceLocator.getService(url);
      authService             = coreService.getAuthService();
      metaService             = coreService.getMetaService();
      signupService           = coreService.getSignUpService();
      accountService          = coreService.getAccountService();
      imageService            = coreService.getImageService();
      activityWindowService   = coreService.getActivityWindowService();
      lockingService          = coreService.getLockingService();
      historyService          = coreService.getHistoryService();
      contactsService         = coreService.getContactsService();
      phoneAppService         = coreService.getPhoneAppService();
      // All service fields come from the same core service, so they share one URL. They are never
      // rebuilt, because coreService stays non-null after the first success.
      statsService            = coreService.getStatsService();
    }
  }

  /*
  ****************************************************************************
  *** end the basics
  ****************************************************************************
  */

  /*
  ****************************************************************************
  *** authentication
  ****************************************************************************
  */

  public AuthResultInfo doAuth(AuthRequestInfo requestInfo)
      throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended, AuthorizationException.AccountSuspended, OperationException.InvalidParameter, AuthenticationException.BadCredentials,  AuthenticationException.NoSuchAccount, AuthorizationException.NotPermitted, AuthenticationException.PasswordExpired, AuthenticationException.PendingAccount, AuthenticationException.ServiceNotAvailable, ServiceException, GatewayException, MalformedURLException, AuthorizationException {

    // Services are initialized before validation, so even an invalid request can fail with
    // MalformedURLException first.
    initServices();

    if (requestInfo == null) {
      throw new OperationException.InvalidParameter("request info is null");
    }
    if (requestInfo.getPassword()==null) {
      throw new OperationException.InvalidParameter("password is null");
    }

    requestInfo.getFeatureType();
    // May be null for carriers outside the listed cases; the null container is still passed to the
    // auth service.
    TCredentialContainer credentialContainer = getCredentialContainer(requestInfo);
    // The auth result carries the new token; this call does not store it, fillAuthResultInfo does.
    AuthResult authResult = authService.auth(credentialContainer, ClientIdentifer.getId());

    // Decides whether the token is kept and whether the account has the requested feature; it can
    // clear the token and throw NoSuchAccount.
    AuthResultInfo authResultInfo = fillAuthResultInfo(requestInfo, authResult);
    return authResultInfo;

  }

  /**
   * Chooses the credential type from the carrier and credential type. For the four listed carriers
   * both fields must be non-null. SIGN_UP_TEMP_PASSWORD yields a temp-password sign-up credential,
   * and every other credential type, including null, falls back to a phone-number-plus-password
   * credential. Example: carrier GENERIC with credential type null gives PHONE_NUMBER_PASSWORD.
   * Any other carrier gives null.
   */
  private TCredentialContainer getCredentialContainer(AuthRequestInfo requestInfo)
      throws OperationException.InvalidParameter {
    String mdn      = requestInfo.getMdn();
    String password = requestInfo.getPassword();
    TCredentialContainer credentialContainer = null;
    switch (requestInfo.getCarrier()) {
      case GENERIC:
      case VERIZON:
      case ATT:
      case SPRINT:
        // Repeats doAuth's password check and adds the phone number, since a null number would
        // otherwise reach the credential constructors.
        if (mdn == null || password == null) {
          throw new OperationException.InvalidParameter("phone number or password is null");
        }
        if (requestInfo.getCredentialType() != null) {
          switch (requestInfo.getCredentialType()) {
            case SIGN_UP_TEMP_PASSWORD:
              credentialContainer = new TCredentialContainer(TCredentialType.SIGN_UP_TEMP_PASSWORD,
                                                             new TTempPasswordSignUpCredential(mdn, password));
              break;
            default:
            // fall-through
          }
        }
        // Covers both a null credential type and a non-temp type that fell through the inner
        // switch.
        if (credentialContainer == null) {
          credentialContainer = new TCredentialContainer(
              TCredentialType.PHONE_NUMBER_PASSWORD, new TPhoneNumberPasswordAuthCredential(mdn, password));
        }
        break;
      default:
        credentialContainer = null;
    }
    return credentialContainer;
  }

  /**
   * Has two outcomes. The temp-password case of one carrier stores the token without account data
   * and may look up whether the account number is available. Every other case stores token and
   * account data, then requires the requested feature to have REQUESTED_ACTIVE status, otherwise
   * clearing the token and throwing NoSuchAccount. A null authResult, as passed by doAuthRenew,
   * skips storing and checks the account data already cached.
   */
  private AuthResultInfo fillAuthResultInfo(AuthRequestInfo requestInfo, AuthResult authResult)
      throws AuthenticationException.NoSuchAccount, MalformedURLException, AuthorizationException, GatewayException,
             ServiceException, AuthenticationException.BadCredentials, OperationException.InvalidParameter {

    AuthResultInfo authResultInfo = new AuthResultInfo();
    switch (requestInfo.getCarrier()) {
      case SPRINT:
        // a temp password login keeps the token but loads no account data
        if (requestInfo.getIsTempPassword() != null && requestInfo.getIsTempPassword()) {
          // A null result leaves the previous token in place, while the sign-up availability
          // lookup below still runs with it.
          if (authResult != null) {
            setAuthTokenWithoutAccountData(authResult);
          }
          // The availability status is filled only for sign-up temp passwords; password-reset temp
          // logins return an AuthResultInfo with no status.
          if (requestInfo.getCredentialType()== CredentialType.SIGN_UP_TEMP_PASSWORD) {
            authResultInfo.setAccountStatus(getAccountAvailabilityStatus(requestInfo.getAccountMdn(), requestInfo.getFeatureType()));
          }
          // Leaving the switch here skips the feature check below, which would fail anyway because
          // account data was just cleared.
          break;
        }
      // fall through to default
      default:
        if (authResult != null) {
          // Can throw BadCredentials or other lookup errors after clearing the token; in that case
          // the feature check below does not run.
          setAuthTokenAndAccountData(authResult);
        }
        FeatureType request_type = requestInfo.getFeatureType();
        // Written before the check so a value left over from an earlier login cannot let this
        // login pass.
        foundFeature = false;
        if (accountData != null) {
          if (accountData.getFeatures() != null) {
            // Only REQUESTED_ACTIVE counts. Example: an account whose features map the requested
            // type to REQUESTED_UNAVAILABLE, or lacks it, ends in NoSuchAccount even though the
            // password was accepted.
            if (accountData.getFeatures().get(request_type.toV2()) == TStatus.REQUESTED_ACTIVE) {
              foundFeature = true;
            }
          }
        }
        if (!foundFeature) {
          AppLog.i("User has an account, but, not the feature type requested");
          // Clearing here persists a null token, so an account without the feature does not stay
          // half logged in.
          clearAuthToken();
          throw new AuthenticationException.NoSuchAccount();
        }
    }
    return authResultInfo;
  }

  /**
   * Tries to keep the stored session: it refreshes account data with the saved token, and if that
   * throws anything, it falls back to a full doAuth with the same request, which needs a non-null
   * password. When the refresh works, only the feature check runs, using the refreshed data.
   */
  public AuthResultInfo doAuthRenew(AuthRequestInfo requestInfo)
      throws  AuthenticationException.AccountBlocked,
              AuthenticationException.AccountSuspended,
              AuthorizationException.AccountSuspended,
              OperationException.InvalidParameter,
              AuthenticationException.BadCredentials,
              OperationException.MultipleAccounts,
              AuthenticationException.NoSuchAccount,
              AuthorizationException.NotPermitted,
              AuthenticationException.PasswordExpired,
              AuthenticationException.PendingAccount,
              AuthenticationException.ServiceNotAvailable,
              ServiceException,
              GatewayException, MalformedURLException, AuthorizationException {

    initServices();

    if (requestInfo == null) {
      throw new OperationException.InvalidParameter("request info is null");
    }

    AuthResult authResult = null;
    try {
      updateSavedAccountDataFromAuthToken();
    } catch (Exception e) {
      // The broad catch sends every refresh failure, including network and service errors, to a
      // full login rather than to the caller.
      return doAuth(requestInfo);
    }

    // authResult is still null here, so fillAuthResultInfo leaves the token alone and checks the
    // cached account data.
    AuthResultInfo authResultInfo = fillAuthResultInfo(requestInfo, authResult);

    return authResultInfo;
  }

  public AuthResultInfo superuserAuth(
      String superuserMdn, String superuserPilot, FeatureType assetType, String mdn)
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
      OperationException.NotFound, ServiceException, GatewayException, MalformedURLException, AuthorizationException {
    // Logs in as a superuser and then asks the server for a phone session for another number; only
    // the second result is stored, so the superuser token is never kept.
    initServices();
    TCredentialContainer credentialContainer      =
        new TCredentialContainer(TCredentialType.SUPERUSER, new TSuperuserAuthCredential(superuserMdn, superuserPilot));

    // Saved credentials are cleared before the superuser call, so they are gone even if the login
    // below fails.
    SavedCredentials.clear(AppVersion.getContext());
    AuthResult authResult = authService.auth(credentialContainer, ClientIdentifer.getId());

    // The superuser token from the first step is used once, to request the session for the given
    // number, and is then dropped.
    authResult     = authService.superuserRequestPhoneAuth(authResult.getToken(), mdn, ClientIdentifer.getId());
    setAuthTokenAndAccountData(authResult);
    AuthResultInfo authResultInfo = null;

    return authResultInfo;
  }

  public AccountAvailabilityStatus getAccountAvailabilityStatus(String phoneNumber, FeatureType assetType)
    throws MalformedURLException, ServiceException, GatewayException, MalformedURLException, AuthorizationException, OperationException.InvalidParameter {
    // Sends the current token, which may be null or a temp-password token at this point. There is
    // no renewal retry, and a null availability info becomes a null status.
    initServices();
    List tfts = Collections.singletonList(assetType.toV2());
    TAccountAvailabilityInfo accountAvailabilityInfo = signupService.getAccountAvailabilityInfo(tAuthToken, phoneNumber, tfts);
    return accountAvailabilityInfo == null ? null : AccountAvailabilityStatus.fromV2(accountAvailabilityInfo.getAccountAvailabilityStatus());
  }

  public AuthResultInfo signup(SignupRequestInfo signupRequestInfo)
      throws AuthenticationException.RejectedPassword,
             AuthenticationException.ServiceNotAvailable,
             AuthorizationException.AccountSuspended,
             AuthorizationException.InvalidToken,
             AuthorizationException.NotPermitted,
             AuthorizationException,
             OperationException.DuplicateAccount,
             OperationException.DuplicatePhoneNumber,
             OperationException.InvalidParameter,
             GatewayException, MalformedURLException, ServiceException {
    // Registers the account with the current token, creates assets for one carrier, then reloads
    // account data. Steps run in that order, so asset creation and the reload both use the token
    // under which the account was requested.
    initServices();
    final String accountMdn                  = signupRequestInfo.getAccountMdn();
    final String displayName                 = signupRequestInfo.getDisplayName();
    final String password                    = signupRequestInfo.getPassword();
    final String email                       = signupRequestInfo.getEmail();
    final String zipcode                     = signupRequestInfo.getZipcode();
    final String timezone                    = signupRequestInfo.getTimezone();
    final List<FeatureType> desiredFeatures = signupRequestInfo.getDesiredFeatures();
    // Checked before any remote call, so an empty feature list fails without touching the server.
    if (desiredFeatures == null || desiredFeatures.size()==0)  {
      throw new OperationException.InvalidParameter("feature type missing");
    }
    // Only the first desired feature is sent; any others in the list are ignored.
    final List featureTypes = Collections.singletonList(desiredFeatures.get(0).toV2());
    // The locale is fixed at en_US, whatever the device language.
    final TUserSignUpInfo userSignUpInfo = new TUserSignUpInfo(displayName, password, email, zipcode, timezone, "en_US");
    // The payment scheme is fixed at MONTHLY; the null argument is passed through unchanged, and
    // the client id comes from ClientIdentifer.
    signupService.requestAccount(
        tAuthToken, accountMdn, userSignUpInfo, TPaymentScheme.MONTHLY, featureTypes, null, ClientIdentifer.getId()
    );
    if (signupRequestInfo.getCarrier() != null) {
      switch (signupRequestInfo.getCarrier()) {
        case SPRINT:
          // Runs before the account data reload, so the refreshed data can reflect the newly
          // created CNI assets.
          createAssetsForFeatureType(FeatureType.CNI);
          break;
        default:
          break;
      }
    }
    // Throws if the refresh fails after the account was already requested on the server, so a
    // caller can see an error for a sign-up that did register.
    updateSavedAccountDataFromAuthToken();

    // Only the session type is set; the account status and other fields of the returned info are
    // left empty.
    final AuthResultInfo authResultInfo = new AuthResultInfo();
    authResultInfo.setAuthSessionType(AuthSessionType.STANDARD);
    return authResultInfo;
  }

  public List<Asset> createAssetsForFeatureType(FeatureType featureType)
      throws AuthorizationException, OperationException.InvalidParameter, GatewayException, ServiceException, MalformedURLException {

    // Sends a one-element feature list and wraps each returned TAsset in an Asset. On InvalidToken
    // after a successful renewal the whole request is repeated, which asks the server to create
    // the assets again.
    initServices();
    List featureTypes = Collections.singletonList(featureType.toV2());
    List<Asset> assetList;
    try {
      List<TAsset>            v2assets     = accountService.createAssetsForFeatureType(tAuthToken, featureTypes);
      assetList = new ArrayList<>();
      for (TAsset v2asset : v2assets) {
        assetList.add(new Asset(v2asset));
      }
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        assetList = createAssetsForFeatureType(featureType);
      } else {
        throw tokenException;
      }
    }
    return assetList;
  }

  public List<Asset> getAssets()
      throws AuthorizationException, GatewayException, ServiceException, MalformedURLException {
    // Converts the server's asset list in order. The recursive retry replaces the result entirely,
    // so a partly built list from a failed attempt is never returned.
    initServices();
    List<Asset>             assetList;
    try {
      List<TAsset> v2assets = accountService.getAssets(tAuthToken);
      assetList = new ArrayList<>();
      for (TAsset v2asset : v2assets) {
        assetList.add(new Asset(v2asset));
      }
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        assetList = getAssets();
      } else {
        throw tokenException;
      }
    }
    return assetList;
  }

  public Asset getAssetById(long assetId)
      throws AuthorizationException, GatewayException, ServiceException, MalformedURLException {

    // Wraps the single asset returned for the id; a missing asset surfaces as whatever the service
    // or the Asset constructor throws.
    initServices();
    Asset     asset;
    try {
      asset =    new Asset(accountService.getAssetById(tAuthToken, assetId));
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        asset = getAssetById(assetId);
      } else {
        throw tokenException;
      }
    }
    return asset;
  }

  /*
  ****************************************************************************
  *** begin account management
  ****************************************************************************
  */

  public void sendDownloadLink(long assetId, FeatureType featureType)
      throws OperationException.NoSuchAsset, OperationException.FeatureNotPresent, OperationException.UnsupportedParameterValue, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
    // Sends the link for one asset and feature. After a successful renewal the recursive call
    // sends the request again.
    initServices();
    try {
      accountService.sendDownloadLink(tAuthToken, assetId, featureType.toV2());
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        sendDownloadLink(assetId, featureType);
      } else {
        throw tokenException;
      }
    }
  }

  public void requestAssetFeatures(List<Long> assetIds, FeatureType featureType)
      throws OperationException.Duplicate, OperationException.NoSuchAsset, OperationException.AlreadyAtMaximum, AuthorizationException, GatewayException, ServiceException, MalformedURLException, OperationException.InvalidParameter{
    // Requests the feature for each id in order, passing null as the last argument. If
    // InvalidToken interrupts the loop, the retry starts again from the first id, so ids already
    // handled are sent a second time.
    initServices();
    try {
      for(Long assetId : assetIds) {
        accountService.requestAssetFeature(tAuthToken, assetId, featureType.toV2(), null);
      }
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        requestAssetFeatures(assetIds, featureType);
      } else {
        throw tokenException;
      }
    }
  }

  public void sendPermissionLink(long assetId, FeatureType featureType)
      throws AuthorizationException, OperationException.NoSuchAsset, OperationException.FeatureNotPresent, OperationException.UnsupportedParameterValue,  GatewayException, ServiceException, MalformedURLException  {
    // Passes the call through to the account service's child permission link request; the retry
    // pattern matches sendDownloadLink.
    initServices();
    try {
      accountService.sendChildPermissionLink(tAuthToken, assetId, featureType.toV2());
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        sendPermissionLink(assetId, featureType);
      } else {
        throw tokenException;
      }
    }
  }

  /*
  ****************************************************************************
  *** end account management
  ****************************************************************************
  */

  /*
  ****************************************************************************
  *** begin asset/device/child management
  ****************************************************************************
  */

  public Map<MessageType, NotificationDeliveryType> getNotificationSettings(long assetId)
      throws AuthorizationException, GatewayException, ServiceException, MalformedURLException {
    // Reads the settings from a freshly fetched asset, so each call costs a server round trip, and
    // the asset must carry CNI feature info.
    initServices();
    return getAssetById(assetId).getCniAssetFeatureInfo().getNotificationSettings();
  }

  public void changeNotificationSettings(long assetId, FeatureType featureType, Map<MessageType, NotificationDeliveryType> notificationSettingsMap)
      throws AuthorizationException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, OperationException.InvalidParameter, OperationException.NoSuchAsset, OperationException.FeatureNotPresent, ServiceException, MalformedURLException {
    // Converts each model key and value to its v2 enum before sending; the map given by the caller
    // is not changed.
    initServices();
    Map<TMessageType, TNotificationDeliveryType> notificationSettingsV2Map;
    notificationSettingsV2Map = new HashMap<>();
    for (Map.Entry<MessageType,NotificationDeliveryType> entry: notificationSettingsMap.entrySet()) {
      notificationSettingsV2Map.put(entry.getKey().toV2(), entry.getValue().toV2());
    }

    try {
      // Once the server accepts the change, the asset is fetched again and its CNI info is given
      // the caller's map; the retry after renewal repeats both the change and the fetch.
      accountService.changeAssetFeatureNotificationSettings(tAuthToken, assetId, featureType.toV2(), notificationSettingsV2Map);
      Asset asset = getAssetById(assetId);
      CNIAssetFeatureInfo cniAssetFeatureInfo = asset.getCniAssetFeatureInfo();
      cniAssetFeatureInfo.setNotificationSettings(notificationSettingsMap);
      asset.setCniAssetFeatureInfo(cniAssetFeatureInfo);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        changeNotificationSettings(assetId, featureType, notificationSettingsMap);
      } else {
        throw tokenException;
      }
    }
  }

  public String getViewProperty(String propertyName)
      throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException, MalformedURLException {
    // Reads a named view property for the logged-in account; the value is whatever the server
    // returns, including null.
    initServices();
    String viewProperty;
    try {
      viewProperty = accountService.getViewProperty(tAuthToken, propertyName);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        viewProperty = getViewProperty(propertyName);
      } else {
        throw tokenException;
      }
    }
    return viewProperty;
  }

  public void putViewProperty(String propertyName, String propertyValue)
      throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException, MalformedURLException {
    // Stores a named view property on the server with the usual renewal retry; nothing is cached
    // locally.
    initServices();
    try {
      accountService.putViewProperty(tAuthToken, propertyName, propertyValue);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        putViewProperty(propertyName, propertyValue);
      } else {
        throw tokenException;
      }
    }
  }


  public byte[] getAssetImageData(long assetId)
      throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException, MalformedURLException {

    // Uses the configured CHILD_IMAGE_WIDTH_PD and CHILD_IMAGE_HEIGHT_PD dimensions, converted to
    // pixels for the current screen, and delegates to the sized overload.
    initServices();
    final Context context = AppVersion.getContext();
    return getAssetImageData(
        assetId,
        ScreenUtil.toPixels(context, Config.getDimension("CHILD_IMAGE_WIDTH_PD")),
        ScreenUtil.toPixels(context, Config.getDimension("CHILD_IMAGE_HEIGHT_PD"))
    );
  }

  public byte[] getAssetImageData(long assetId, int widthPixels, int heightPixels)
      throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException, MalformedURLException {
    // Fetches image bytes at the requested pixel size; the services are initialized again here,
    // which does nothing once they already exist.
    initServices();
    byte[] assetBytes;
    try {
      assetBytes = imageService.getAssetImageData(tAuthToken, assetId, widthPixels, heightPixels);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        assetBytes = getAssetImageData(assetId, widthPixels, heightPixels);
      } else {
        throw tokenException;
      }
    }
    return assetBytes;
  }

  public boolean isDefaultAssetImage(long assetId)
      throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException, MalformedURLException {
    // Returns true when the server has no image info or when the stock image id is anything other
    // than -1; only an id of exactly -1 yields false. Example: a stock id of 3 gives true, and -1
    // gives false.
    initServices();
    boolean isDefaultAssetImage;
    try {
      TAssetImageInfo assetImageInfo = imageService.getAssetImageInfo(tAuthToken, assetId);
      isDefaultAssetImage = assetImageInfo == null || assetImageInfo.getStockImageId() != -1;
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        isDefaultAssetImage = isDefaultAssetImage(assetId);
      } else {
        throw tokenException;
      }
    }
    return isDefaultAssetImage;
  }

  public void uploadChildImage(long assetId, byte[] imageData)
      throws MalformedURLException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, OperationException.UnsupportedImageFormat, AuthorizationException, GatewayException, ServiceException {
    // Uploads in two steps: the bytes go to a temporary slot, and then they are promoted. The
    // promotion must follow the upload, and a renewal retry repeats both steps from the start.
    initServices();
    try {
      imageService.uploadCustomImageToTemp(tAuthToken, assetId, imageData);
      imageService.promoteTempImageData(tAuthToken, assetId);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        uploadChildImage(assetId, imageData);
      } else {
        throw tokenException;
      }
    }
  }

  public List<ActivityWindow> getActivityWindowsForAsset(long assetId)
      throws AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted, AuthorizationException.InvalidToken, GatewayException, ServiceException, OperationException, MalformedURLException {

      // The list is created before the call; on a renewal retry it is replaced by the recursive
      // result, so entries added before the failure are discarded.
      List<ActivityWindow> activityWindows = new ArrayList<>();
      initServices();
      try {
        for(TActivityWindow tActivityWindow : activityWindowService.getActivityWindowsForAsset(tAuthToken, assetId)) {
          activityWindows.add(new ActivityWindow(tActivityWindow));
        }
      } catch (AuthorizationException.InvalidToken tokenException) {
        if (isAutomaticSessionRenewSuccessful()) {
          activityWindows = getActivityWindowsForAsset(assetId);
        } else {
          throw tokenException;
        }
      }
      return activityWindows;
  }

  public void setActivityWindowLock(long activityWindowId, boolean locked)
      throws MalformedURLException, OperationException.NotFound, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException {
    // Locks or unlocks a single activity window by its id; the asset is not needed for this call.
    initServices();
    try {
      activityWindowService.setActivityWindowLock(tAuthToken, activityWindowId, locked);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        setActivityWindowLock(activityWindowId, locked);
      } else {
        throw tokenException;
      }
    }
  }

  public ActivityWindow updateActivityWindow(long assetId, long activityWindowId, String name, TimeWindow timeWindow)
      throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, OperationException, AuthorizationException.NotPermitted, OperationException.InvalidParameter, OperationException.NotFound, GatewayException, MalformedURLException, ServiceException {
    initServices();
    TActivityWindow tActivityWindow;
    try {

      // The time window is converted to its v2 form before the call, so a null timeWindow fails
      // here before any request is sent.
      tActivityWindow = activityWindowService.updateActivityWindow(tAuthToken, assetId, activityWindowId, name, timeWindow.toV2());
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        return updateActivityWindow(assetId, activityWindowId, name, timeWindow);
      } else {
        throw tokenException;
      }
    }
    // A null window from the server comes back as null rather than as an empty ActivityWindow.
    return tActivityWindow == null ? null : new ActivityWindow(tActivityWindow);
  }

  public ActivityWindow addActivityWindow(long assetId, String name, TimeWindow timeWindow)
      throws GatewayException, MalformedURLException, OperationException, ServiceException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
    initServices();
    TActivityWindow tActivityWindow;
    try {
      // Unlike updateActivityWindow, the result is wrapped without a null check.
      tActivityWindow = activityWindowService.addActivityWindow(tAuthToken, assetId, name, timeWindow.toV2());
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        return addActivityWindow(assetId, name, timeWindow);
      } else {
        throw tokenException;
      }
    }
    return new ActivityWindow(tActivityWindow);
  }

  public void deleteCustomLock(long assetId)
      throws OperationException.NotFound, GatewayException, MalformedURLException, ServiceException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
    // Sends assetId as the id argument of deleteActivityWindow, with the usual renewal retry.
    initServices();
    try {
      activityWindowService.deleteActivityWindow(tAuthToken, assetId);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        deleteCustomLock(assetId);
      } else {
        throw tokenException;
      }
    }
  }

  public LockStatusChange onDemandUnlock(long assetId)
      throws AuthorizationException.AccountSuspended, OperationException.NoSuchAsset, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException, MalformedURLException {
    // Wraps the server's lock status change from the unlock; the retry repeats the unlock request.
    initServices();
    LockStatusChange lockStatusChange;
    try {
      lockStatusChange = new LockStatusChange(lockingService.onDemandUnlock(tAuthToken, assetId));
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        lockStatusChange =onDemandUnlock(assetId);
      } else {
        throw tokenException;
      }
    }
    return lockStatusChange;
  }

  public LockStatusChange addOnDemandLock(long assetId, long durationSeconds)
      throws AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException, ServiceException, MalformedURLException, OperationException.NoSuchAsset {
    // Builds the duration object from durationSeconds and the unit shown, then asks the locking
    // service for a new on-demand lock.
    initServices();
    TDuration duration = new TDuration(durationSeconds, TTimeUnit.MILLISECONDS);
    LockStatusChange lockStatusChange;
    try {
      TLockStatusChange tLockStatusChange = lockingService.addOnDemandLock(tAuthToken, assetId, duration);
      lockStatusChange = new LockStatusChange(tLockStatusChange);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        lockStatusChange = addOnDemandLock(assetId, durationSeconds);
      } else {
        throw tokenException;
      }
    }
    return lockStatusChange;
  }

  public LockStatusChange getNextLockStatusChange(Asset asset)
      throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException, MalformedURLException, OperationException.NoSuchAsset {
    // Returns null when there is no pending change, either because the server returned none or
    // because the call failed with a ServiceException.
    LockStatusChange lockStatusChange = null;
    initServices();
    TLockStatusChange tLockStatusChange = null;
    try {
      // Only the asset's id is sent, so a null asset fails here with a NullPointerException.
      tLockStatusChange = lockingService.getNextLockStatusChange(tAuthToken, asset.getId());
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        return getNextLockStatusChange(asset);
      } else {
        throw tokenException;
      }
    } catch (ServiceException serviceException) {
      // treated as no pending status change
    }

    // A null DTO stays null rather than becoming an empty LockStatusChange.
    if (tLockStatusChange != null) {
      lockStatusChange = new LockStatusChange(tLockStatusChange);
    }
    return lockStatusChange;
  }

  public boolean getLockOverrideStatus(long assetId)
      throws AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException, ServiceException, MalformedURLException, OperationException.NoSuchAsset {

    // Reports the server's lock override flag for the asset; the retry repeats the read.
    initServices();
    boolean lockOverrideAllowed;
    try {
      lockOverrideAllowed = lockingService.isLockOverrideAllowed(tAuthToken, assetId);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        lockOverrideAllowed = getLockOverrideStatus(assetId);
      } else {
        throw tokenException;
      }
    }
    return lockOverrideAllowed;
  }

  public void updateChildLockOverride(long assetId, boolean allow)
      throws GatewayException, ServiceException, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, MalformedURLException, OperationException.NoSuchAsset {
    // Sets the override flag to allow; repeating the call after renewal sets the same value again.
    initServices();
    try {
      lockingService.updateLockOverrideAllowed(tAuthToken, assetId, allow);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        updateChildLockOverride(assetId, allow);
      } else {
        throw tokenException;
      }
    }
  }

  /*
  ****************************************************************************
  *** end device/asset/child management
  ****************************************************************************
  */


  /*
  ****************************************************************************
  ***  events
  ****************************************************************************
  */

  protected List<TEventContainer> getHistory(Date startDate, Date endDate, int count)
      throws MalformedURLException, AuthorizationException, GatewayException, ServiceException {
    // Has no renewal retry, so InvalidToken reaches the caller; the list is returned as the
    // service gives it, possibly null.
    initServices();
    List<TEventContainer> eventList = historyService.getHistory(
        tAuthToken, startDate, endDate, count
    );
    return eventList;
  }

  protected List<TEventContainer> getHistoryForAsset(long assetId, Date startDate, Date endDate, int count)
      throws MalformedURLException, OperationException.NoSuchAsset, AuthorizationException, GatewayException, ServiceException {
    // Same as getHistory but for one asset, and it likewise has no renewal retry or null handling.
    initServices();
    List<TEventContainer> eventList = historyService.getHistoryForAsset(tAuthToken, assetId, startDate, endDate, count);
    return eventList;
  }

  protected List<TEventContainer> getHistoryByTypesForAsset(long assetId, Date startDate, Date endDate, List<TEventType> types, int count)
      throws MalformedURLException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NoSuchAsset, GatewayException, ServiceException {
    // Does not call initServices itself; getActivityEvents and getAlerts call it first.
    List<TEventContainer> eventList;
    try {
      eventList = historyService.getHistoryByTypesForAsset(tAuthToken, assetId, startDate, endDate, types, count);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        eventList = getHistoryByTypesForAsset(assetId, startDate, endDate, types, count);
      } else {
        throw tokenException;
      }
    }
    if (eventList == null) { // the service may return null instead of an empty list
      eventList = new ArrayList<>();
    }
    return eventList;
  }

  /*
  ****************************************************************************
  ***  Stats
  ****************************************************************************
  */

  public ActivityStats getActivityStatsForContact(
      long assetId, long contactId, List<EventType> types, Date intervalStart, Date intervalEnd, TimeWindow timeWindow)
      throws MalformedURLException,
      AuthorizationException.AccountSuspended,
      AuthorizationException.InvalidToken,
      AuthorizationException.NotPermitted,
      OperationException.InvalidParameter,
      OperationException.NoSuchAsset,
      OperationException.NotFound,
      GatewayException,
      ServiceException {

    // Converts the event types and time window to v2 before the call, so both must be non-null;
    // the returned stats are wrapped as they are.
    initServices();
    ActivityStats activityStats;
    try {
      final TActivityStats tActivityStats = historyService.getActivityStatsForContact(
          tAuthToken, assetId, contactId, EventType.toV2(types), intervalStart, intervalEnd, timeWindow.toV2()
      );
      activityStats = new ActivityStats(tActivityStats);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        activityStats = getActivityStatsForContact(assetId, contactId, types, intervalStart, intervalEnd, timeWindow);
      } else {
        throw tokenException;
      }
    }
    return activityStats;
  }

  protected List<TActivityStatsDailyReport> getDailyActivityStats(
      List<TEventType> types, int firstDaysAgo, int lastDaysAgo, TDuration interval
  ) throws MalformedURLException, AuthorizationException, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException {
    // Does not call initServices; callers must already have initialized the services. A null
    // report list is passed back unchanged.
    List<TActivityStatsDailyReport> dailyReports;
    try {
      dailyReports = historyService.getDailyActivityStats(tAuthToken, types, firstDaysAgo, lastDaysAgo, interval);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        dailyReports = getDailyActivityStats(types, firstDaysAgo, lastDaysAgo, interval);
      } else {
        throw tokenException;
      }
    }
    return dailyReports;
  }

  public ActivityStats getActivityDurationStatsForContact(
      long assetId, long contactId, List<EventType> types, Date intervalStart, Date intervalEnd, TimeWindow timeWindow
    ) throws MalformedURLException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.InvalidParameter, OperationException.NoSuchAsset, OperationException.NotFound, GatewayException, ServiceException {
    // Same flow as getActivityStatsForContact but asks for duration-based stats rather than
    // counts.
    initServices();
    ActivityStats activityStats;
    try {
      final TActivityStats tActivityStats = historyService.getActivityDurationStatsForContact(
          tAuthToken, assetId, contactId, EventType.toV2(types), intervalStart, intervalEnd, timeWindow.toV2()
      );
      activityStats = new ActivityStats(tActivityStats);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        activityStats = getActivityDurationStatsForContact(assetId, contactId, types, intervalStart, intervalEnd, timeWindow);
      } else {
        throw tokenException;
      }
    }
    return activityStats;
  }

  public EventViewModel<ActivityEventData> getActivityEvents(long assetId, String searchString, Date startDate, Date endDate, int limit)
      throws OperationException.NoSuchAsset, MalformedURLException, AuthorizationException, GatewayException, ServiceException {

    // Builds the activity timeline from call, SMS and new-app events. Searching is refused before
    // any request is sent. Each container becomes at most one ActivityEventData, in the server's
    // order, and types without a case are dropped.
    initServices();
    // v2 does not support searching
    if (searchString != null) {
      throw new UnsupportedOperationException("getActivityEvents searchString not supported");
    }
    // The limit and date range go to the server; of all the cases below, only new-app events are
    // also filtered locally by date.
    final List<TEventContainer> eventList = getHistoryByTypesForAsset(assetId, startDate, endDate, all_events, limit);
    final EventViewModel<ActivityEventData> activityEventModel = new EventViewModel<>();
    for (final TEventContainer eventContainer : eventList) {
      final TEvent event = eventContainer.getEvent();
      // The type is read from the inner event, whereas getAlerts switches on the container's type.
      switch (event.getType()) {
        case CNI_CALL_ACTIVITY: {
          final ActivityEventData               data          = new ActivityEventData();
          final TCNICallActivityEvent           cniEvent      = eventContainer.getCniCallActivityEvent();
          // A direction of exactly "to" means outgoing; any other value, including a different
          // case, is treated as incoming.
          data.setType(cniEvent.getActivityDirection().equals("to") ? ActivityEventData.ACTIVITY_EVENT_TYPE.CALL_OUTGOING : ActivityEventData.ACTIVITY_EVENT_TYPE.CALL_INCOMING);
          data.setNumber(cniEvent.getNumber());
          data.setDate(cniEvent.getDateRecorded());
          // The duration is narrowed to int, so values beyond the int range would wrap.
          data.setDurationSeconds((int) cniEvent.getDuration());
          activityEventModel.add(data);
          break;
        }
        case CNI_SMS_ACTIVITY: {
          final ActivityEventData               data          = new ActivityEventData();
          final TCNISmsActivityEvent            cniEvent      = eventContainer.getCniSmsActivityEvent();
          data.setType(cniEvent.getActivityDirection().equals("to") ? ActivityEventData.ACTIVITY_EVENT_TYPE.TEXT_OUTGOING : ActivityEventData.ACTIVITY_EVENT_TYPE.TEXT_INCOMING);
          data.setNumber(cniEvent.getNumber());
          data.setDate(cniEvent.getDateRecorded());
          activityEventModel.add(data);
          break;
        }
        case CNI_NEW_APP: {
          final ActivityEventData data         = new ActivityEventData();
          data.setType(ActivityEventData.ACTIVITY_EVENT_TYPE.APP_INSTALLED);
          final TCNINewAppEvent   cniEvent     = eventContainer.getCniNewAppEvent();
          final Date              dateRecorded = cniEvent.getDateRecorded();
          // New-app events outside the requested range are dropped here; a dropped event still
          // counts toward the server-side limit.
          if (DateUtil.isWithin(dateRecorded, startDate, endDate)) {
            data.setName(cniEvent.getApp().getApplicationName());
            data.setDate(dateRecorded);
            activityEventModel.add(data);
          }
          break;
        }
        case CNI_WINDOW_CALL_ACTIVITY: {
          final TCNIWindowCallActivityEvent tCall = eventContainer.getCniWindowCallActivityEvent();
          final ActivityEventData           call  = new ActivityEventData();
          call.setNumber(tCall.getNumber());
          call.setDate(tCall.getDateRecorded());
          call.setDurationSeconds((int) tCall.getDuration());
          final boolean isOutgoing = tCall.getActivityDirection().equals("to");
          // Only SCHOOL_HOUR_WINDOW maps to the school types; every other window type is shown as
          // a night-window event.
          final ActivityWindowType windowType = ActivityWindowType.fromV2(tCall.getActivityWindow().getWindowType());
          if (windowType == ActivityWindowType.SCHOOL_HOUR_WINDOW) {
            call.setType(isOutgoing ?
                    ActivityEventData.ACTIVITY_EVENT_TYPE.SCHOOL_WINDOW_CALL_OUTGOING:
                    ActivityEventData.ACTIVITY_EVENT_TYPE.SCHOOL_WINDOW_CALL_INCOMING);
          } else {
            call.setType(isOutgoing?
                    ActivityEventData.ACTIVITY_EVENT_TYPE.NIGHT_WINDOW_CALL_OUTGOING:
                    ActivityEventData.ACTIVITY_EVENT_TYPE.NIGHT_WINDOW_CALL_INCOMING);
          }
          activityEventModel.add(call);
          break;
        }
        case CNI_WINDOW_SMS_ACTIVITY: {
          final TCNIWindowSmsActivityEvent tSms = eventContainer.getCniWindowSmsActivityEvent();
          final ActivityEventData          sms  = new ActivityEventData();
          sms.setNumber(tSms.getNumber());
          sms.setDate(tSms.getDateRecorded());
          final boolean isOutgoing = tSms.getActivityDirection().equals("to");
          // Uses the same school-or-night split as window calls, with no duration set since texts
          // carry none.
          final ActivityWindowType windowType = ActivityWindowType.fromV2(tSms.getActivityWindow().getWindowType());
          if (windowType == ActivityWindowType.SCHOOL_HOUR_WINDOW) {
            sms.setType(isOutgoing?
                    ActivityEventData.ACTIVITY_EVENT_TYPE.SCHOOL_WINDOW_TEXT_OUTGOING:
                    ActivityEventData.ACTIVITY_EVENT_TYPE.SCHOOL_WINDOW_TEXT_INCOMING);
          } else {
            sms.setType(isOutgoing?
                ActivityEventData.ACTIVITY_EVENT_TYPE.NIGHT_WINDOW_TEXT_OUTGOING:
                ActivityEventData.ACTIVITY_EVENT_TYPE.NIGHT_WINDOW_TEXT_INCOMING);
          }
          activityEventModel.add(sms);
          break;
        }
        default:
          // ignores non-activity events
      }
    }
    return activityEventModel;
  }

  public EventViewModel<AlertEventData> getAlerts(long assetId, String searchString, Date startDate, Date endDate, int limit)
      throws OperationException.NoSuchAsset, MalformedURLException, AuthorizationException, GatewayException, ServiceException {

    // Builds the alert list from the alert_events types. Each container maps to at most one
    // AlertEventData, and some events, such as reconnects or empty contacts, produce nothing.
    initServices();
    // v2 does not support searching
    if (searchString != null) {
      throw new UnsupportedOperationException("getAlerts searchString not supported");
    }
    final List<TEventContainer> eventList = getHistoryByTypesForAsset(assetId, startDate, endDate, alert_events, limit);
    final EventViewModel<AlertEventData> alertEventModel = new EventViewModel<>();
    for(TEventContainer eventContainer : eventList) {
      switch (eventContainer.getType()) {
        case CNI_NEW_APP: {
          final TCNINewAppEvent    cniEvent = eventContainer.getCniNewAppEvent();
          final AlertEventData data     = new AlertEventData();
          data.setName(cniEvent.getApp().getApplicationName());
          data.setDate(cniEvent.getDateRecorded());
          data.setType(AlertEventData.ALERT_EVENT_TYPE.NEW_APP);
          alertEventModel.add(data);
          break;
        }
        case CNI_CONTACT_CALL_ACTIVITY: {
          final TCNIContactCallActivityEvent tCall = eventContainer.getCniContactCallActivityEvent();
          final AlertEventData call  = new AlertEventData();
          final String number = tCall.getNumber();
          call.setNumber(number);
          call.setDate(tCall.getDateRecorded());
          // The duration is narrowed to int, as in getActivityEvents.
          call.setDurationSeconds((int) tCall.getDuration());
          final boolean isOutgoing = tCall.getActivityDirection().equals("to");
          // The emergency number check comes first, so an emergency call is never labelled unknown
          // or watchlist. The number must be non-null for this call. Calls that are neither
          // emergency nor unknown are labelled as watchlist contacts.
          if (number.equals("911")) {
            call.setType(isOutgoing?
                    AlertEventData.ALERT_EVENT_TYPE.CONTACT_EMERGENCY_CALL_OUTGOING:
                    AlertEventData.ALERT_EVENT_TYPE.CONTACT_EMERGENCY_CALL_INCOMING);
          } else if (tCall.isUnknown()) {
            call.setType(isOutgoing? AlertEventData.ALERT_EVENT_TYPE.UNKNOWN_CALL_OUTGOING: AlertEventData.ALERT_EVENT_TYPE.UNKNOWN_CALL_INCOMING);
          } else {
            call.setType(isOutgoing? AlertEventData.ALERT_EVENT_TYPE.WATCHLIST_CONTACT_CALL_OUTGOING: AlertEventData.ALERT_EVENT_TYPE.WATCHLIST_CONTACT_CALL_INCOMING);
          }
          alertEventModel.add(call);
          break;
        }
        case CNI_CONTACT_SMS_ACTIVITY: {
          final TCNIContactSmsActivityEvent tSms = eventContainer.getCniContactSmsActivityEvent();
          final AlertEventData sms  = new AlertEventData();
          final String number       = tSms.getNumber();
          sms.setNumber(number);
          sms.setDate(tSms.getDateRecorded());
          final boolean isOutgoing = tSms.getActivityDirection().equals("to");
          // The same three-way order as for calls: the emergency number first, then the unknown
          // flag, then the watchlist fallback.
          if (number.equals("911")) {
            sms.setType(isOutgoing?
                    AlertEventData.ALERT_EVENT_TYPE.CONTACT_EMERGENCY_SMS_OUTGOING:
                    AlertEventData.ALERT_EVENT_TYPE.CONTACT_EMERGENCY_SMS_INCOMING);
          } else if (tSms.isUnknown()) {
            sms.setType(isOutgoing? AlertEventData.ALERT_EVENT_TYPE.UNKNOWN_SMS_OUTGOING: AlertEventData.ALERT_EVENT_TYPE.UNKNOWN_SMS_INCOMING);
          } else {
            sms.setType(isOutgoing? AlertEventData.ALERT_EVENT_TYPE.WATCHLIST_CONTACT_SMS_OUTGOING: AlertEventData.ALERT_EVENT_TYPE.WATCHLIST_CONTACT_SMS_INCOMING);
          }
          alertEventModel.add(sms);
          break;
        }
        case CNI_CONNECTIVITY: {
          final TCNIConnectivityEvent cniEvent = eventContainer.getCniConnectivityEvent();
          // Only a change type of exactly "DISCONNECTED" raises an alert; any other change type is
          // skipped.
          if (cniEvent.getChangeType().equals("DISCONNECTED")) {
            final AlertEventData data     = new AlertEventData();
            data.setDate(cniEvent.getDateRecorded());
            data.setType(AlertEventData.ALERT_EVENT_TYPE.CONNECTIVITY_DISCONNECTED);
            alertEventModel.add(data);
          }
          break;
        }
        case CNI_LOCK_OVERRIDE: {
          final TCNILockOverrideEvent cniEvent = eventContainer.getCniLockOverrideEvent();
          final AlertEventData data  = new AlertEventData();
          data.setDate(cniEvent.getDateRecorded());
          data.setType(AlertEventData.ALERT_EVENT_TYPE.LOCK_OVERRIDE);
          alertEventModel.add(data);
          break;
        }
        case CNI_NEW_CONTACT: {
          final TCNINewContactEvent cniEvent = eventContainer.getCniNewContactEvent();
          final AlertEventData data      = new AlertEventData();
          data.setType(AlertEventData.ALERT_EVENT_TYPE.ADD_NEW_CONTACT);
          // Aliases are joined with commas and phone numbers likewise, in list order. Example:
          // aliases "Ann" and "Annie" with a single number give the name "Ann,Annie". The name is
          // shown when there is one, otherwise the joined numbers.
          String name  = "";
          String number = "";
          String displayStr = "";
          if (cniEvent.getContact().getAliases().size() > 1) {
            name = ((TContactAlias) cniEvent.getContact().getAliases().get(0)).getAlias();
            for (int i = 1; i < cniEvent.getContact().getAliases().size(); i ++) {
              name =  name + "," + ((TContactAlias) cniEvent.getContact().getAliases().get(i)).getAlias();
            }
          } else if (cniEvent.getContact().getAliases().size() == 1) {
            name = ((TContactAlias) cniEvent.getContact().getAliases().get(0)).getAlias();
          }
          if (cniEvent.getContact().getContactNumbers().size() > 1) {
            number = ((TContactNumber) cniEvent.getContact().getContactNumbers().get(0)).getPhoneNumber();
            for (int i = 1; i < cniEvent.getContact().getContactNumbers().size(); i ++) {
              number =  number + "," + ((TContactNumber) cniEvent.getContact().getContactNumbers().get(i)).getPhoneNumber();
            }
          } else if (cniEvent.getContact().getContactNumbers().size() == 1) {
            number = ((TContactNumber) cniEvent.getContact().getContactNumbers().get(0)).getPhoneNumber();
          } else {
            // a contact with neither name nor number is skipped
            if (name.equals("")) {
              // Leaves the switch without adding a row; a contact with a name but no numbers still
              // gets a row with an empty number.
              break;
            }
          }
          if (name.equals("")) {
            displayStr = number;
          } else {
            displayStr = name;
          }
          data.setName(displayStr);
          data.setNumber(number);
          // The date is the contact's creation date, not the event's recorded date.
          data.setDate(cniEvent.getContact().getDateCreated());
          alertEventModel.add(data);
          break;
        }
        default:
          // ignores non-alert events
      }
    }
    return alertEventModel;
  }
  /*
  ****************************************************************************
  *** cni usage graph
  ****************************************************************************
  */

  public UsageViewModel getDailyActivityStats(long assetId, ActivityWindow schoolWindow, ActivityWindow nightWindow, int dayOffset)
      throws MalformedURLException, AuthorizationException, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException {
    // Fills the calls and texts halves of the usage graph for one day. Hourly server reports give
    // the per-hour buckets, and window-limited stats give the school and night totals. Calls are
    // measured by total duration and texts by count. These calls go straight to historyService, so
    // InvalidToken is not renewed here.
    initServices();
    if (schoolWindow == null || nightWindow == null) {
      // Both windows are needed for the window totals below, so a missing one fails before any
      // request.
      throw new ServiceException("schoolWindow or nightWindow is null: returning no stats");
    }
    final UsageViewModel activityStats = new UsageViewModel();
    final Calendar     startDate       = TimeUtil.currentCalendar();
    final Calendar     endDate         = TimeUtil.currentCalendar();
    // Separate calendars are used for the start and end of the day, so one date calculation cannot
    // affect the other.
    final Date         dayStartDate    = DateUtil.getDayStart(dayOffset, startDate);
    final Date         dayEndDate      = DateUtil.getDayEnd(dayOffset, endDate);

    // Passing -dayOffset as both first and last days-ago asks for one day only. Example: a
    // dayOffset of -1 becomes 1, so the report covers yesterday, in 3600-second intervals.
    List<TActivityStatsDailyReport> reports = historyService.getDailyActivityStats(tAuthToken, call_events, -dayOffset, -dayOffset, new TDuration(3600L, TTimeUnit.SECONDS));
    TActivityStats schoolStats = historyService.getActivityDurationStatsInWindow(tAuthToken, assetId, call_events, dayStartDate, dayEndDate, schoolWindow.getTimeWindow().toV2());
    TActivityStats nightStats  = historyService.getActivityDurationStatsInWindow(tAuthToken, assetId, call_events, dayStartDate, dayEndDate, nightWindow.getTimeWindow().toV2());
    updateUsageCountsFromReports(activityStats.calls, assetId, reports, schoolStats, nightStats, TStatisticType.TOTAL_DURATION_SEC);

    // The same day and hourly interval are used for texts, but the window totals come from the
    // count-based window stats rather than the duration ones.
    reports = historyService.getDailyActivityStats(tAuthToken, text_events, -dayOffset, -dayOffset, new TDuration(3600L, TTimeUnit.SECONDS));
    schoolStats = historyService.getActivityStatsInWindow(tAuthToken, assetId, text_events, dayStartDate, dayEndDate, schoolWindow.getTimeWindow().toV2());
    nightStats = historyService.getActivityStatsInWindow(tAuthToken, assetId, text_events, dayStartDate, dayEndDate, nightWindow.getTimeWindow().toV2());
    updateUsageCountsFromReports(activityStats.texts, assetId, reports, schoolStats, nightStats, TStatisticType.COUNT);

    return activityStats;
  }

  /**
   * Uses only reports for the given asset. In each report, the key list names the statistic in
   * each data column, so for every interval only the column matching type is read. Non-zero values
   * go into the total and into the bucket for the interval's start hour. Example for texts: 2 at
   * 09:00 and 3 at 10:00 give total 5, byHour[9] = 2 and byHour[10] = 3.
   */
  protected void updateUsageCountsFromReports(Counts usageCounts, long assetId, List<TActivityStatsDailyReport> reports, TActivityStats schoolStas, TActivityStats nightStats, TStatisticType type) {
    for (TActivityStatsDailyReport report: reports) {
      if (report.getAssetId() == assetId) {
        for (TActivityStatsInterval interval : report.getIntervals()) {
          final int num = report.getKey().size();
          for (int i = 0; i < num; i++) {
            if (((TActivityStatsKeyItem) report.getKey().get(i)).getStatisticType() == type) {
              // The data list is assumed to hold Integer values in the same positions as the key
              // list; a null entry would fail on unboxing.
              int metric = (Integer) interval.getData().get(i);
              if (metric != 0) {
                // For durations the total is summed in raw seconds and converted once at the end,
                // while each hourly value is converted on its own below.
                usageCounts.total += metric;
                if (type == TStatisticType.TOTAL_DURATION_SEC) {
                  metric = (int)DurationUtil.toMinutes(metric);
                }
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(interval.getSpan().getStart());
                // The hour comes from a Calendar in the device's default time zone, which picks
                // the byHour slot from 0 to 23.
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                usageCounts.byHour[hour] += metric;
              }
            }
          }
        }
      }
    }
    if (type == TStatisticType.TOTAL_DURATION_SEC) {
      usageCounts.total = (int)DurationUtil.toMinutes(usageCounts.total);
    }
    // A null stats object leaves the school or night field as it was; otherwise the window's total
    // count is used, converted to minutes for durations.
    if (schoolStas != null) {
      final long rawValue = schoolStas.getTotalCount();
      usageCounts.school = type == TStatisticType.TOTAL_DURATION_SEC? (int)DurationUtil.toMinutes(rawValue): rawValue;
    }
    if (nightStats != null) {
      final long rawValue = nightStats.getTotalCount();
      usageCounts.night = type == TStatisticType.TOTAL_DURATION_SEC? (int)DurationUtil.toMinutes(rawValue): rawValue;
    }
    // Runs last, so the derived abbreviations reflect the final totals and hourly values.
    usageCounts.fillAbbreviations();
  }


  // counts by hour, adding each interval to the windows it overlaps

  public UsageViewModel getDailyActivityStatsForCurrentWindows(long assetId, ActivityWindow schoolWindow, ActivityWindow nightWindow, int dayOffset)
      throws MalformedURLException, AuthorizationException, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException {
    // Unlike getDailyActivityStats, the window totals are computed locally from 60-second
    // intervals, and null windows are not rejected up front. The day start and end dates computed
    // here are not passed to any call below.
    initServices();
    final UsageViewModel activityStats = new UsageViewModel();
    final Calendar startDate     = TimeUtil.currentCalendar();
    final Calendar endDate       = TimeUtil.currentCalendar();
    final Date     dayStartDate  = DateUtil.getDayStart(dayOffset, startDate);
    final Date     dayEndDate    = DateUtil.getDayEnd(dayOffset, endDate);


    // Sixty-second intervals give minute-level spans, so overlap with each activity window can be
    // tested per interval.
    List<TActivityStatsDailyReport> reports = historyService.getDailyActivityStats(tAuthToken, call_events, -dayOffset, -dayOffset, new TDuration(60L, TTimeUnit.SECONDS));
    updateUsageCountsUsingCurrentWindows(activityStats.calls, assetId, reports, schoolWindow, nightWindow, TStatisticType.TOTAL_DURATION_SEC);

    reports = historyService.getDailyActivityStats(tAuthToken, text_events, -dayOffset, -dayOffset, new TDuration(60L, TTimeUnit.SECONDS));
    updateUsageCountsUsingCurrentWindows(activityStats.texts, assetId, reports, schoolWindow, nightWindow, TStatisticType.COUNT);

    return activityStats;
  }

  /**
   * For each non-zero interval of the chosen statistic, the method converts durations, adds the
   * value to the total and to the start-hour bucket, and adds it to the school count and the night
   * count when the interval overlaps each window. An interval that overlaps both windows counts in
   * both.
   */
  protected void updateUsageCountsUsingCurrentWindows(Counts usageCounts, long assetId, List<TActivityStatsDailyReport> reports, ActivityWindow schoolWindow, ActivityWindow nightWindow, TStatisticType type) {
    int schoolCount = 0;
    int nightCount  = 0;
    for (TActivityStatsDailyReport report: reports) {
      if (report.getAssetId() == assetId) {
        for (TActivityStatsInterval interval : report.getIntervals()) {
          // TimeUtil calendars are used here, unlike the Calendar.getInstance call in
          // updateUsageCountsFromReports, so the hour follows whatever zone TimeUtil sets.
          final Calendar startDate = TimeUtil.newCalendar();
          startDate.setTime(interval.getSpan().getStart());
          final Calendar endDate = TimeUtil.newCalendar();
          endDate.setTime(interval.getSpan().getEnd());
          final int hour = startDate.get(Calendar.HOUR_OF_DAY);
          final int num  = report.getKey().size();
          for (int i = 0; i < num; i ++) {
            if (((TActivityStatsKeyItem) report.getKey().get(i)).getStatisticType() == type) {
              int metric = (Integer) interval.getData().get(i);
              if (metric != 0) {
                if (type == TStatisticType.TOTAL_DURATION_SEC) {
                  // Durations are converted before being added, so the total, the hourly buckets
                  // and the window counts all share the converted unit.
                  metric = (int) DurationUtil.convert(metric, "SECONDS");
                }
                usageCounts.total += metric;
                usageCounts.byHour[hour] += metric;
                if (schoolWindow.overlaps(startDate, endDate)) {
                  schoolCount += metric;
                }
                if (nightWindow.overlaps(startDate, endDate)) {
                  nightCount += metric;
                }
              }
            }
          }
        }
      }
      // Written after each report, with running sums across reports, so the final values equal the
      // sums over all matching reports. An empty report list leaves school and night untouched.
      usageCounts.school = schoolCount;
      usageCounts.night  = nightCount;
    }
    usageCounts.fillAbbreviations();
  }

  //*****************************************************
  //
  // Contacts
  //
  //*****************************************************

  public List<Contact> getContacts(long assetId)
      throws AuthorizationException,  OperationException.NoSuchAsset,  GatewayException, ServiceException, MalformedURLException {
    // Converts the server's contact list for the asset in one step, with the usual renewal retry.
    initServices();
    List<Contact> contacts;
    try {
      contacts = Contact.fromV2(contactsService.getContacts(tAuthToken, assetId));
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        contacts= getContacts(assetId);
      } else {
        throw tokenException;
      }
    }
    return contacts;
  }

  public Contact updateContact(long assetId, long contactId, String displayName, TrustState trustState)
      throws AuthorizationException,  OperationException.NoSuchAsset, OperationException.NotFound,  OperationException.InvalidParameter, GatewayException, ServiceException, MalformedURLException {
    // The trust state is changed first and then the display name; when both are given, the
    // returned contact comes from the name update. With neither given, no request is made and a
    // null DTO is converted. A renewal retry repeats both updates.
    initServices();
    TContact tContact = null;
    Contact contact;
    try {
      if (trustState != null) {
        tContact = contactsService.updateContactTrustState(tAuthToken, assetId, contactId, trustState.toV2());
      }
      if (displayName != null) {
        tContact = contactsService.updateContactDisplayName(tAuthToken, assetId, contactId, displayName);
      }
     contact =  Contact.fromV2(tContact);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        return updateContact(assetId, contactId, displayName, trustState);
      } else {
        throw tokenException;
      }
    }
    return contact;
  }

  public boolean removeAnyTimeContact(long assetId, long contactId)
      throws OperationException.NoSuchAsset, OperationException, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
    initServices();
    boolean removed;
    try {
      // Sets the trust state to REGULAR and reports true only if the server's returned contact
      // shows REGULAR.
      removed = contactsService.updateContactTrustState(tAuthToken, assetId, contactId, TTrustState.REGULAR).getTrustState() == TTrustState.REGULAR;
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        removed = removeAnyTimeContact(assetId, contactId);
      } else {
        throw tokenException;
      }
    }
    return removed;
  }

  //*****************************************************
  //
  // App
  //
  //*****************************************************

  public List<App> getAppList(long assetId)
      throws OperationException.NoSuchAsset, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
    // On InvalidToken after renewal the recursive result is returned directly; otherwise the DTO
    // list is converted with App.fromV2.
    initServices();
    final List<TAndroidApp> applications;
    try {
      applications = phoneAppService.getApplications(tAuthToken, assetId);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        return getAppList(assetId);
      } else {
        throw tokenException;
      }
    }
    return App.fromV2(applications);
  }

  public boolean removeAnyTimeApp(long assetId, long appId)
      throws OperationException.NoSuchAsset, OperationException, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
    initServices();
    boolean removed;
    try {
      // Sets the trust state to REGULAR and checks it the same way as removeAnyTimeContact.
      removed = phoneAppService.setApplicationTrustState(tAuthToken, assetId, appId, TTrustState.REGULAR).getTrustState() == TTrustState.REGULAR;
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        removed = removeAnyTimeApp(assetId, appId);
      } else {
        throw tokenException;
      }
    }
    return removed;
  }

  public App updateAppTrustState(long assetId, long appId, TrustState trustState)
      throws AuthorizationException, OperationException.NoSuchAsset, OperationException, GatewayException, ServiceException, MalformedURLException {
    // Sets the given trust state and converts the returned app; a null trustState fails at the
    // conversion before any request.
    initServices();
    App app;
    try {
      app = App.fromV2(phoneAppService.setApplicationTrustState(tAuthToken, assetId, appId, trustState.toV2()));
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        app = updateAppTrustState(assetId, appId, trustState);
      } else {
        throw tokenException;
      }
    }
    return app;
  }

  ///////////////////////////////////////////////////////////////
  //
  // email, name, duration, timezone
  //
  ///////////////////////////////////////////////////////////////

  public boolean sendTempPasswordForSignup(String phoneNumber)
      throws AuthenticationException.NoSuchAccount, AuthenticationException.PasswordExpired, AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted, AuthorizationException.UnprovisionedAccount, OperationException, GatewayException, ServiceException, OperationException.NotFound, OperationException.DuplicateAccount, MalformedURLException {
    // Needs no token: it asks for a sign-up password to be sent by SMS for the number, with the
    // locale fixed at en_US, and returns true whenever the server's reply is non-null.
    initServices();
    return authService.requestCredential(
        new TDescriptor(phoneNumber, TDescriptor.Type.PHONENUMBER), "en_US",
        TCredentialRequestPurpose.SIGNUP, TCredentialRequestDestination.ANDROID,
        TCredentialRequestDeliveryType.SMS, TCredentialRequestType.PASSWORD
    ) != null;
  }

  public boolean sendTempPasswordForPasswordReset(String mdn)
      throws AuthenticationException.NoSuchAccount, AuthenticationException.PasswordExpired, AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted, AuthorizationException.UnprovisionedAccount, GatewayException, ServiceException, OperationException.NotFound, OperationException, OperationException.DuplicateAccount, MalformedURLException {
    // Same request as sendTempPasswordForSignup, with the purpose set to a password reset.
    initServices();
    return authService.requestCredential(
        new TDescriptor(mdn, TDescriptor.Type.PHONENUMBER), "en_US",
        TCredentialRequestPurpose.RESET_PASSWORD, TCredentialRequestDestination.ANDROID,
        TCredentialRequestDeliveryType.SMS, TCredentialRequestType.PASSWORD
    ) != null;
  }

  public void changePassword(String oldPassword, String newPassword)
      throws AuthenticationException.BadCredentials, AuthenticationException.AccountBlocked, AuthenticationException.CannotChangeOwnPassword, AuthenticationException.NoSuchAccount, AuthenticationException.RejectedPassword.InsecurePassword, AuthenticationException.RejectedPassword.IllegalCharactersInPassword, AuthenticationException.RejectedPassword.MissingRequiredCharacterType, AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException, ServiceException, MalformedURLException {
    // Sends both passwords with the current token; password rules are checked by the server and
    // come back as the declared RejectedPassword exceptions.
    initServices();
    try {
      authService.changePassword(tAuthToken, oldPassword, newPassword);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        changePassword(oldPassword, newPassword);
      } else {
        throw tokenException;
      }
    }
  }

  public void resetPassword(String mdn, String newPassword)
      throws AuthenticationException.CannotChangeOwnPassword, AuthenticationException.RejectedPassword.InsecurePassword, AuthenticationException.RejectedPassword.IllegalCharactersInPassword, AuthenticationException.RejectedPassword.MissingRequiredCharacterType, AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException, OperationException, MalformedURLException {
    // Resets the password for the given number using the current token, for example a
    // temp-password token stored without account data.
    initServices();
    try {
      authService.resetPassword(tAuthToken, new TDescriptor(mdn, TDescriptor.Type.PHONENUMBER), newPassword);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        resetPassword(mdn, newPassword);
      } else {
        throw tokenException;
      }
    }
  }

  public void validatePassword(String newPassword)
      throws AuthenticationException.RejectedPassword.InsecurePassword, AuthenticationException.RejectedPassword.IllegalCharactersInPassword, AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong, AuthenticationException.RejectedPassword.MissingRequiredCharacterType, ServiceException, MalformedURLException {
    // Checks the password against the server's rules without a token or any change; it returns
    // normally when the password is accepted.
    initServices();
    authService.validatePassword(newPassword);
  }

  public AccountData getAccountData()
      throws MalformedURLException, AuthorizationException, GatewayException, ServiceException {
    // Serves a copy of the cache when there is one; otherwise it refreshes from the server first.
    // updateSavedAccountDataFromAuthToken already renews internally, so the catch here only runs
    // after that renewal failed and makes one more attempt.
    initServices();
    AccountData accountData;
    if (this.accountData != null) {
      accountData = new AccountData(this.accountData);
    } else {
      try {
        updateSavedAccountDataFromAuthToken();
        if (this.accountData == null) {
          AppLog.e("Unable to update account data");
        }
      } catch (AuthorizationException.InvalidToken tokenException) {
        if (isAutomaticSessionRenewSuccessful()) {
          return getAccountData();
        } else {
          throw tokenException;
        }
      }
      // Wraps whatever the refresh left in the cache, including the case where it stayed null
      // after the error above was logged.
      accountData = new AccountData(this.accountData);
    }
    return accountData;
  }

  public void changeEmail(String accountEmail)
      throws AuthorizationException, GatewayException, ServiceException,  OperationException.InvalidParameter, OperationException.DuplicateEmail, MalformedURLException {
    initServices();
    try {
      // The cached record is updated only after the server accepts the change, and only if a cache
      // exists; otherwise the next refresh brings in the new value.
      accountService.changeAccountEmail(tAuthToken, accountEmail);
      if (accountData != null) {
        accountData.setEmail(accountEmail);
      }
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        changeEmail(accountEmail);
      } else {
        throw tokenException;
      }
    }
  }

  // True if the name was set on the first attempt, false after a session renewal retry.
  public boolean saveFamilyMemberName(long assetId, String asset_display_name)
      throws OperationException.DuplicateName, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException, AuthorizationException, MalformedURLException {
    // After a renewal the recursive call's result is ignored, so a repeat that succeeds still
    // leaves success false here.
    initServices();
    boolean success = false;
    try {
      accountService.changeAssetName(tAuthToken, assetId, asset_display_name);
      success = true;
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        saveFamilyMemberName(assetId, asset_display_name);
      } else {
        throw tokenException;
      }
    }
    return success;
  }

  public boolean renameAssets(Map<Long, String> nameMap)
      throws OperationException.DuplicateName, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException, AuthorizationException, MalformedURLException {
    // Renames all assets in the map in one request; as with saveFamilyMemberName, true is returned
    // only when the first attempt succeeds.
    initServices();
    boolean renamed = false;
    try {
      accountService.renameAssets(tAuthToken, nameMap);
      renamed = true;
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        renameAssets(nameMap);
      } else {
        throw tokenException;
      }
    }
    return renamed;
  }

  public boolean closeAccount(FeatureType featureType, String mdn)
      throws AuthorizationException, GatewayException, OperationException.NotFound, ServiceException, MalformedURLException, OperationException.FeatureNotPresent, OperationException.InvalidParameter {
    // Removes one feature rather than deleting the account. It gathers every feature whose status
    // is REQUESTED_ACTIVE or REQUESTED_UNAVAILABLE, drops the given one and sends the rest as the
    // new feature list. Example: {A: REQUESTED_ACTIVE, B: REQUESTED_UNAVAILABLE, C: NOT_REQUESTED}
    // closing A sends [B]. It returns true when the feature was absent or the server reports it
    // NOT_REQUESTED. The mdn argument is only passed along on retry.
    initServices();
    try {
      TAccountData tAccountData = accountService.getAccountData(tAuthToken);
      List activeFeatures = new ArrayList<>();
      for (Map.Entry entry : tAccountData.getFeatures().entrySet()) {
        if (entry.getValue() ==TStatus.REQUESTED_ACTIVE || entry.getValue() ==TStatus.REQUESTED_UNAVAILABLE) {
          activeFeatures.add(entry.getKey());
        }
      }
      if (activeFeatures.contains(featureType.toV2())) {
        activeFeatures.remove(featureType.toV2());
        // The null arguments are passed through unchanged, and the response replaces the fetched
        // data so the check below reads the server's new state.
        tAccountData = accountService.changeAccountFeatures(tAuthToken, null, activeFeatures, null);
        if (tAccountData != null && tAccountData.getFeatures() != null && tAccountData.getFeatures().get(featureType.toV2()) == TStatus.NOT_REQUESTED) {
          AppLog.i("Successfully removed feature " + featureType + " from account");
        } else {
          AppLog.i("Unable to close the account -- unable to remove feature " + featureType);
          return false;
        }
      } else {
        AppLog.i("No need to remove feature " + featureType + ", account doesn't have that.");
      }
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        return closeAccount(featureType, mdn);
      } else {
        throw tokenException;
      }
    }
    return true;
  }

  public void logout()
      throws MalformedURLException {
    // Only clears local and persisted login state; no server call is made.
    clearAuthToken();
  }

  public void removeFamilyMember(long assetId, FeatureType assetType)
      throws OperationException.NoSuchAsset, OperationException.NotFound, GatewayException, ServiceException, AuthorizationException, MalformedURLException {
    // Removes the given feature from the asset on the server; nothing in the cached account data
    // is updated.
    initServices();
    try {
      accountService.removeAssetFeature(tAuthToken, assetId, assetType.toV2());
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        removeFamilyMember(assetId, assetType);
      } else {
        throw tokenException;
      }
    }
  }

  public String getCurrentTimezone()
  throws MalformedURLException, AuthorizationException, GatewayException, ServiceException, OperationException.InvalidParameter {

    // Uses the cached timezone when account data is cached; otherwise it refreshes the cache
    // first. Whatever results, including null, is saved through TimeUtil before it is returned.
    initServices();
    String timezone = null;
    if (accountData != null) {
        timezone = accountData.getTimezone();
    } else {
      try {
        updateSavedAccountDataFromAuthToken();
        if (accountData != null) {
          timezone = accountData.getTimezone();
        } else {
          AppLog.e("Unable to update account data, so unable to get timezone");
        }
      } catch ( AuthorizationException.InvalidToken tokenException) {
        if (isAutomaticSessionRenewSuccessful()) {
          return getCurrentTimezone();
        } else {
          throw tokenException;
        }
      }
    }
    TimeUtil.saveTimezone(timezone);
    return timezone;
  }

  public void changeTimezone(String timeZone)
      throws MalformedURLException, OperationException.InvalidParameter, AuthorizationException, GatewayException, ServiceException {
    initServices();
    // Normalized before sending, so the server, the cache and TimeUtil all receive the same form;
    // a renewal retry normalizes the value once more.
    timeZone = TimeUtil.normalizeTimezone(timeZone);
    try {
      // The false flag is passed unchanged; local state is updated only after this call succeeds.
      accountService.changeAccountTimezone(tAuthToken, timeZone, false);
      if (accountData != null) {
        accountData.setTimezone(timeZone);
      }
      TimeUtil.saveTimezone(timeZone);
    } catch (AuthorizationException.InvalidToken tokenException) {
      if (isAutomaticSessionRenewSuccessful()) {
        changeTimezone(timeZone);
      } else {
        throw tokenException;
      }
    }
  }

  //////////////////////////////////////////////////////
  //
  // misc
  //
  //////////////////////////////////////////////////////

  public FinderApiResponse sendPushId(String pushId, String deviceId) {
    // Never throws the checked service errors: each failure maps to a retry hint. Gateway and
    // session errors are marked retryable, and the rest are not. InvalidToken is not renewed here,
    // unlike in sendError.
    FinderApiResponse response;
    try {
      initServices();
      accountService.updatePushNotificationInfo(tAuthToken, deviceId, ClientIdentifer.getId(), pushId);
      response = FinderApiResponse.OK;
    } catch (MalformedURLException e) {
      response = FinderApiResponse.ERROR_NO_RETRY;
    } catch (AuthorizationException.AccountSuspended e) {
      response = FinderApiResponse.ERROR_NO_RETRY;
    } catch (AuthorizationException.InvalidToken e) {
      response = FinderApiResponse.ERROR_NO_RETRY;
    } catch (AuthorizationException.NotPermitted e) {
      response = FinderApiResponse.ERROR_NO_RETRY;
    } catch (GatewayException e) {
      response = FinderApiResponse.ERROR_RETRY;
    } catch (ServiceException e) {
      response = FinderApiResponse.ERROR_NO_RETRY;
    } catch (SessionException e) {
      response = FinderApiResponse.ERROR_RETRY;
    } catch (ConnectionException e) {
      response = FinderApiResponse.ERROR_NO_RETRY;
    } catch (OperationException.InvalidParameter e) {
      response = FinderApiResponse.ERROR_NO_RETRY;
    }
    // Only no-retry failures are logged, at wtf level, with the push id and device id.
    if (response == FinderApiResponse.ERROR_NO_RETRY) {
      AppLog.wtf("Unable to send push id " + pushId + " to server for device " + deviceId + ", will not retry");
    }
    return response;
  }

  /**
   * Reports a crash as a one-entry map keyed by the error message, holding the account email as
   * its string value. Errors are returned as retry hints instead of being thrown, and InvalidToken
   * gets one renewal attempt with a recursive resend.
   */
  public FinderApiResponse sendError(String errorMessage, String accountEmail) {
    try {
      initServices();
      final Map<String, TCrashData> crashDataMap = new HashMap<>();
      final TCrashData crashData = new TCrashData();
      crashData.setStringValue(accountEmail);
      crashDataMap.put(errorMessage, crashData);
      statsService.logCrash(tAuthToken, crashDataMap, ClientIdentifer.getId());
      return FinderApiResponse.OK;
    } catch (MalformedURLException e) {
      return FinderApiResponse.ERROR_NO_RETRY;
    } catch (AuthorizationException.AccountSuspended accountSuspended) {
      return FinderApiResponse.ERROR_NO_RETRY;
    } catch (AuthorizationException.NotPermitted notPermitted) {
      return FinderApiResponse.ERROR_NO_RETRY;
    } catch (AuthorizationException.InvalidToken invalidToken) {
      if (isAutomaticSessionRenewSuccessful()) {
        return sendError(errorMessage, accountEmail);
      }  else {
        return FinderApiResponse.ERROR_NO_RETRY;
      }
    } catch (ServiceException e) {
      return FinderApiResponse.ERROR_NO_RETRY;
    } catch (OperationException e) {
      return FinderApiResponse.ERROR_NO_RETRY;
    } catch (GatewayException e) {
      // Gateway and session failures are the retryable cases here, the same split as in
      // sendPushId.
      return FinderApiResponse.ERROR_RETRY;
    } catch (SessionException e) {
      return FinderApiResponse.ERROR_RETRY;
    } catch (ConnectionException e) {
      return FinderApiResponse.ERROR_NO_RETRY;
    }
  }

}
