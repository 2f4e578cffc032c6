/*
 * Connects the FinderConnection interface to a v2 API object stored in delegateApi. One of the two
 * constructors builds that object from a host string, choosing between the JSON factory and the
 * default factory. Most methods pass their arguments through unchanged and return the delegate's
 * result, so token and account state are only read through delegateApi, never kept here. A
 * delegate failure comes back as a local exception built from it. Session renewal, SSO and
 * cached-hash checks are answered here with constants. A constructor must finish before any other
 * call, since delegateApi is assigned there.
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
import com.fenlazo.finder.android.common.model.AuthSessionType;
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
import com.fenlazo.finder.android.common.model.TimeWindow;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.android.common.model.UsageViewModel;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ic;

/**
 * Adapter that implements FinderConnection by forwarding every supported call to a v2 delegate.
 * Each exception from the com.cydalix.finder.core.v2.api.exception packages is caught and
 * rethrown as the local exception class of the same name, with the caught exception handed to its
 * constructor. Callers therefore only handle the local exception types. MalformedURLException is
 * declared directly and passes through untouched. Features v2 lacks either return fixed values or
 * throw UnsupportedOperationException.
 */
public class FinderConnectionV2 implements FinderConnection
{
    /**
     * This is the only state the adapter keeps. Both constructors assign it, and most methods
     * below dereference it without a null check. It is protected, so a subclass can read or
     * replace it, and a replacement changes where all forwarded calls go.
     */
    protected FinderConnection_api_v2 delegateApi;

    /**
     * Passes false for useJson, so this form always selects the non-JSON factory. For example, new
     * FinderConnectionV2(host) ends up calling FinderConnection_api_v2.createInstance(this, host).
     */
    public FinderConnectionV2(String host)
    {
        this(host, false);
    }

    /**
     * Fixes the wire format for the life of the object: true picks the JSON factory and false
     * picks the default one. Both results land in the same delegateApi field. Both factories
     * receive this adapter along with the host, so the delegate is created holding a reference to
     * the object that wraps it.
     */
    public FinderConnectionV2(String host, boolean useJson)
    {
        if (useJson)
        {
            // The JSON factory's result is stored in a FinderConnection_api_v2 field, so it must
            // be usable through that type for this assignment to be legal Java.
            delegateApi = FinderConnection_api_v2_json.createInstance(this, host);
        }
        else
        {
            delegateApi = FinderConnection_api_v2.createInstance(this, host);
        }
    }

    /**
     * Supplies the request that isAutomaticSessionRenewSuccessful would replay through doAuth.
     * Returning null makes that method skip the attempt and report false. A subclass that
     * overrides this to return a request would turn the retry on.
     */
    public AuthRequestInfo getSessionRenewInfo()
    {
        // no session renewal for 'v2'
        return null;
    }

    /**
     * Attempts a silent re-login by feeding the renew request into doAuth. It reports true only
     * when doAuth returns normally, and the AuthResultInfo it returns is discarded. Any Exception,
     * checked or unchecked, is swallowed and becomes false. With getSessionRenewInfo as defined in
     * this class the request is null, so the attempt never starts.
     */
    public boolean isAutomaticSessionRenewSuccessful()
    {
        AuthRequestInfo authRequestInfo = getSessionRenewInfo();
        if (authRequestInfo != null)
        {
            try
            {
                // Goes through this class's doAuth, so a failure is already a local exception type
                // by the time the catch below swallows it.
                doAuth(authRequestInfo);
                return true;
            }
            catch (Exception e)
            {
            }
        }
        // Reached both when no renew request exists and when doAuth threw, so callers cannot tell
        // those two cases apart.
        return false;
    }

    /**
     * Login state is not tracked in this adapter; the answer comes entirely from the delegate, the
     * same object that doAuth and logout act on.
     */
    public boolean isSuccessfullyLoggedIn()
    {
        return delegateApi.isSuccessfullyLoggedIn();
    }

    /**
     * Reports on the token held behind the delegate. doAuth, clearAuthToken and
     * setInvalidAuthToken in this class all act on that same delegate, so their effects show up
     * here.
     */
    public boolean hasAuthToken()
    {
        return delegateApi.hasAuthToken();
    }

    /**
     * No exception translation is needed: this method declares and catches nothing, so the
     * delegate's clearAuthToken cannot declare a checked exception either.
     */
    public void clearAuthToken()
    {
        delegateApi.clearAuthToken();
    }

    /**
     * Passes straight through. What marking the token invalid means is decided by the delegate,
     * and this adapter keeps no copy of the token that would need updating.
     */
    public void setInvalidAuthToken()
    {
        delegateApi.setInvalidAuthToken();
    }

    /**
     * Returns a constant false, so a caller that checks for an SSO token before using one never
     * takes that path on this connection.
     */
    public boolean hasSsoToken()
    {
        // no sso for 'v2'
        return false;
    }

    /**
     * Empty body: since hasSsoToken never reports a token, there is nothing to clear, and calling
     * this has no effect.
     */
    public void clearSsoToken()
    {
        // no sso for 'v2'
    }

    /**
     * Also a no-op, which stays consistent with hasSsoToken returning false however often this is
     * called.
     */
    public void setInvalidSsoToken()
    {
        // no sso for 'v2'
    }

    /**
     * Does nothing and does not touch the delegate.
     */
    public void clearMocks()
    {
    }

    /**
     * Unlike the SSO stubs, this fails loudly. It throws an unchecked
     * UnsupportedOperationException that the signature does not declare, so code that may run
     * against this connection has to catch it or avoid the call.
     */
    public AuthSessionType getAuthSessionType()
    {
        throw new UnsupportedOperationException("v2 Auth Session Type unsupported");
    }

    /**
     * Asks the delegate to refresh saved account data from the current token. Four v2 failures are
     * mapped. MalformedURLException is declared but not caught, so it reaches the caller exactly
     * as the delegate threw it.
     */
    public void updateSavedAccountDataFromAuthToken() throws MalformedURLException, AuthorizationException, GatewayException,
                                                             ServiceException
    {
        try
        {
            delegateApi.updateSavedAccountDataFromAuthToken();
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            // InvalidToken is tested before the general AuthorizationException clause. If it
            // derives from that class, Java requires this order, and the order also keeps the
            // narrower local type for callers that react to a stale token specifically.
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Reads the account data the delegate keeps locally. By contrast, getAccountData further down
     * declares authorization, gateway and service failures.
     */
    public AccountData getLocalAccountData()
    {
        return delegateApi.getLocalAccountData();
    }

    /**
     * Returns a boxed Long straight from the delegate, so a null result passes through unchanged.
     * Callers that unbox it should allow for that.
     */
    public Long getAdminId()
    {
        return delegateApi.getAdminId();
    }

    /**
     * Performs a login with the given request. Fourteen v2 exception types are caught and rethrown
     * as the local type of the same name. They cover blocked, suspended, expired, unknown and
     * pending accounts, bad credentials, unavailable service, denied permission, bad parameters,
     * token problems, and gateway or service errors.
     */
    public AuthResultInfo doAuth(AuthRequestInfo authRequestInfo) throws AuthenticationException.AccountBlocked,
            AuthenticationException.AccountSuspended, AuthenticationException.BadCredentials,
            AuthenticationException.NoSuchAccount, AuthenticationException.NoSuchUserId,
            AuthenticationException.PasswordExpired, AuthenticationException.PendingAccount,
            AuthenticationException.ServiceNotAvailable, AuthorizationException.AccountSuspended,
            AuthorizationException.NotPermitted, OperationException.InvalidParameter,
            OperationException.MultipleAccounts, ServiceException, GatewayException, MalformedURLException,
            AuthorizationException, ic
    {

        try
        {
            // The AuthResultInfo is returned exactly as the delegate built it. This adapter does
            // not store it, and the token state that hasAuthToken reports comes from the delegate.
            return delegateApi.doAuth(authRequestInfo);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.AccountBlocked e)
        {
            throw new AuthenticationException.AccountBlocked(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.AccountSuspended e)
        {
            // There are two AccountSuspended types, one under AuthenticationException and one
            // under AuthorizationException. Each has its own clause, so the local exception keeps
            // the family the delegate chose.
            throw new AuthenticationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.PasswordExpired e)
        {
            throw new AuthenticationException.PasswordExpired(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.BadCredentials e)
        {
            throw new AuthenticationException.BadCredentials(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.NoSuchAccount e)
        {
            throw new AuthenticationException.NoSuchAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.PendingAccount e)
        {
            throw new AuthenticationException.PendingAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.ServiceNotAvailable e)
        {
            throw new AuthenticationException.ServiceNotAvailable(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            // InvalidToken precedes the general AuthorizationException clause so that it maps to
            // its own local type rather than the broad one, should it derive from that class.
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            // Takes any v2 authorization failure the clauses above did not match. Such failures
            // lose their specific subtype and become a plain local AuthorizationException.
            throw new AuthorizationException(e);
        }
    }

    /**
     * Renewal counterpart of doAuth, with the same request and result types. Its mapping covers
     * the doAuth set and also includes a MultipleAccounts clause, giving fifteen translated v2
     * types in all.
     */
    public AuthResultInfo doAuthRenew(AuthRequestInfo requestInfo) throws AuthenticationException.AccountBlocked,
            AuthenticationException.AccountSuspended, AuthorizationException.AccountSuspended,
            AuthenticationException.BadCredentials, OperationException.InvalidParameter,
            OperationException.MultipleAccounts, AuthenticationException.NoSuchAccount,
            AuthorizationException.NotPermitted, AuthenticationException.PasswordExpired,
            AuthenticationException.PendingAccount, AuthenticationException.ServiceNotAvailable, ServiceException,
            GatewayException, MalformedURLException, AuthorizationException, ic
    {

        try
        {
            // Calls the delegate's doAuthRenew, not doAuth. Note that
            // isAutomaticSessionRenewSuccessful in this class replays through doAuth instead.
            return delegateApi.doAuthRenew(requestInfo);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.AccountBlocked e)
        {
            throw new AuthenticationException.AccountBlocked(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.AccountSuspended e)
        {
            throw new AuthenticationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.PasswordExpired e)
        {
            throw new AuthenticationException.PasswordExpired(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.BadCredentials e)
        {
            throw new AuthenticationException.BadCredentials(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.NoSuchAccount e)
        {
            throw new AuthenticationException.NoSuchAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.PendingAccount e)
        {
            throw new AuthenticationException.PendingAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.ServiceNotAvailable e)
        {
            throw new AuthenticationException.ServiceNotAvailable(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.MultipleAccounts e)
        {
            // MultipleAccounts keeps its own local type, so a caller can tell it apart from
            // InvalidParameter.
            throw new OperationException.MultipleAccounts(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
    }

    /**
     * Asks the delegate whether an account name is available for a feature type. Five v2 failures
     * are mapped: service, gateway, invalid token, other authorization failures and invalid
     * parameters. Anything unchecked passes through untouched.
     */
    public AccountAvailabilityStatus getAccountAvailabilityStatus(
            String accountName, FeatureType featureType) throws MalformedURLException, ServiceException, GatewayException,
                                                                AuthorizationException,
                                                                OperationException.InvalidParameter
    {

        try
        {
            return delegateApi.getAccountAvailabilityStatus(accountName, featureType);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            // InvalidParameter is the only OperationException type this method catches or
            // declares.
            throw new OperationException.InvalidParameter(e);
        }
    }

    /**
     * Passes username, password, featureType and userId to the delegate in that order and returns
     * its AuthResultInfo. The mapping covers the doAuth set plus MultipleAccounts and NotFound,
     * sixteen clauses in total.
     */
    public AuthResultInfo superuserAuth(
            String username, String password, FeatureType featureType,
            String userId) throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended,
                                  AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount,
                                  AuthenticationException.PasswordExpired, AuthenticationException.PendingAccount,
                                  AuthenticationException.ServiceNotAvailable, AuthorizationException.AccountSuspended,
                                  AuthorizationException.NotPermitted,
                                  OperationException.InvalidParameter,
                                  OperationException.MultipleAccounts,
                                  OperationException.NotFound, ServiceException,
                                  GatewayException, MalformedURLException, AuthorizationException
    {

        try
        {
            return delegateApi.superuserAuth(username, password, featureType, userId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.AccountBlocked e)
        {
            throw new AuthenticationException.AccountBlocked(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.AccountSuspended e)
        {
            throw new AuthenticationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.PasswordExpired e)
        {
            throw new AuthenticationException.PasswordExpired(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.BadCredentials e)
        {
            throw new AuthenticationException.BadCredentials(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.NoSuchAccount e)
        {
            throw new AuthenticationException.NoSuchAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.PendingAccount e)
        {
            throw new AuthenticationException.PendingAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.ServiceNotAvailable e)
        {
            throw new AuthenticationException.ServiceNotAvailable(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.MultipleAccounts e)
        {
            throw new OperationException.MultipleAccounts(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            // NotFound is mapped alongside the login failures and appears in the signature, so
            // callers must handle it as a separate local type.
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
    }

    /**
     * Creates an account from a SignupRequestInfo and returns the delegate's AuthResultInfo.
     * Eleven v2 failures are mapped, including a rejected password and a duplicate account or
     * phone number.
     */
    public AuthResultInfo signup(
            SignupRequestInfo signupRequestInfo) throws AuthenticationException.RejectedPassword,
                                                        AuthenticationException.ServiceNotAvailable,
                                                        AuthorizationException.AccountSuspended,
                                                        AuthorizationException.InvalidToken,
                                                        AuthorizationException.NotPermitted, AuthorizationException,
                                                        OperationException.DuplicateAccount,
                                                        OperationException.DuplicatePhoneNumber,
                                                        OperationException.InvalidParameter, GatewayException,
                                                        ServiceException, MalformedURLException
    {

        try
        {
            return delegateApi.signup(signupRequestInfo);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword e)
        {
            // RejectedPassword is caught as one type here, whereas changePassword and
            // resetPassword catch its individual subtypes. Any v2 RejectedPassword, including a
            // subtype if one is thrown, reaches the caller as the parent local type.
            throw new AuthenticationException.RejectedPassword(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.ServiceNotAvailable e)
        {
            throw new AuthenticationException.ServiceNotAvailable(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            // Placed after the three specific authorization clauses so those keep their own local
            // types. This clause takes any other v2 authorization failure.
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.DuplicateAccount e)
        {
            // DuplicateAccount and DuplicatePhoneNumber stay distinct local types, so callers can
            // tell which value clashed.
            throw new OperationException.DuplicateAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.DuplicatePhoneNumber e)
        {
            throw new OperationException.DuplicatePhoneNumber(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
    }

    // ASSET SERVICE

    public List<Asset> createAssetsForFeatureType(
            FeatureType featureType) throws AuthorizationException, GatewayException, ServiceException,
                                            OperationException, MalformedURLException
    {

        // Asks the delegate to create assets for a feature type and returns its list unchanged.
        // Authorization, gateway, service and operation failures are translated.
        try
        {
            return delegateApi.createAssetsForFeatureType(featureType);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            // Unlike most methods here, OperationException is caught only as the general type. Any
            // v2 operation failure, subtype or not, ends up as the base local type, and callers
            // cannot switch on the specific cause.
            throw new OperationException(e);
        }
    }

    /**
     * Fetches the asset list through the delegate. Only authorization, gateway and service
     * failures are translated, with InvalidToken kept distinct.
     */
    public List<Asset> getAssets() throws AuthorizationException, GatewayException, ServiceException, MalformedURLException
    {

        try
        {
            return delegateApi.getAssets();
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Fetches one asset by its id. The id is a primitive long passed straight through, so zero or
     * negative values reach the delegate without any check here.
     */
    public Asset getAssetById(long assetId) throws AuthorizationException, GatewayException, ServiceException,
                                                   MalformedURLException
    {

        try
        {
            return delegateApi.getAssetById(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Forwards the asset id and feature type for the delegate to send a download link. Three
     * operation failures are narrowed first: no such asset, feature not present and unsupported
     * parameter value. The usual authorization, gateway and service mapping follows.
     */
    public void sendDownloadLink(
            long assetId,
            FeatureType featureType) throws OperationException.NoSuchAsset,
                                            OperationException.FeatureNotPresent,
                                            OperationException.UnsupportedParameterValue, AuthorizationException,
                                            GatewayException, ServiceException, MalformedURLException
    {
        try
        {
            delegateApi.sendDownloadLink(assetId, featureType);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.FeatureNotPresent e)
        {
            throw new OperationException.FeatureNotPresent(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.UnsupportedParameterValue e)
        {
            throw new OperationException.UnsupportedParameterValue(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }


    /**
     * Passes the list of asset ids and a feature type in one delegate call, so from this adapter's
     * view the request ends with a single result or a single exception. The list is not checked
     * here, and a null or empty list goes to the delegate as given.
     */
    public void requestAssetFeatures(List<Long> assetIds,
                                     FeatureType featureType) throws OperationException.Duplicate,
                                     OperationException.NoSuchAsset,
                                     OperationException.AlreadyAtMaximum,
                                     AuthorizationException, GatewayException,
                                     ServiceException, MalformedURLException,
                                     OperationException.InvalidParameter
    {
        try
        {
            delegateApi.requestAssetFeatures(assetIds, featureType);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.Duplicate e)
        {
            // The operation failures this request maps are Duplicate, NoSuchAsset,
            // AlreadyAtMaximum and, in the last clause, InvalidParameter.
            throw new OperationException.Duplicate(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.AlreadyAtMaximum e)
        {
            throw new OperationException.AlreadyAtMaximum(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
    }


    /**
     * Takes the same inputs and maps the same three operation failures as sendDownloadLink, but
     * lists the authorization clauses first.
     */
    public void sendPermissionLink(
            long assetId,
            FeatureType featureType) throws AuthorizationException,
                                            OperationException.NoSuchAsset,
                                            OperationException.FeatureNotPresent,
                                            OperationException.UnsupportedParameterValue, GatewayException,
                                            ServiceException, MalformedURLException
    {
        try
        {
            delegateApi.sendPermissionLink(assetId, featureType);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.FeatureNotPresent e)
        {
            throw new OperationException.FeatureNotPresent(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.UnsupportedParameterValue e)
        {
            throw new OperationException.UnsupportedParameterValue(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Sends a map from message type to delivery type for one asset and feature, handing the map
     * over as given. Three named authorization subtypes are mapped before the general
     * authorization clause. Three operation failures cover bad parameters, an unknown asset and a
     * feature not present.
     */
    public void changeNotificationSettings(
            long assetId,
            FeatureType featureType,
            Map<MessageType, NotificationDeliveryType> notifSettings) throws AuthorizationException,
                                                                             AuthorizationException.AccountSuspended,
                                                                             AuthorizationException.InvalidToken,
                                                                             AuthorizationException.NotPermitted,
                                                                             GatewayException,
                                                                             OperationException.InvalidParameter,
                                                                             OperationException.NoSuchAsset,
                                                                             OperationException.FeatureNotPresent,
                                                                             ServiceException, MalformedURLException
    {

        try
        {
            delegateApi.changeNotificationSettings(assetId, featureType, notifSettings);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            // Catches v2 authorization failures other than AccountSuspended, InvalidToken and
            // NotPermitted, which the clauses above already turned into their own local types.
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.FeatureNotPresent e)
        {
            throw new OperationException.FeatureNotPresent(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Reads the per-message-type delivery settings for an asset and returns the delegate's map.
     * Altering that map sends nothing anywhere through this adapter; changeNotificationSettings
     * must be called for that.
     */
    public Map<MessageType, NotificationDeliveryType> getNotificationSettings(
            long assetId) throws AuthorizationException, GatewayException, ServiceException, MalformedURLException
    {

        try
        {
            return delegateApi.getNotificationSettings(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Reads one view property by key. There is no InvalidToken clause, so a v2 InvalidToken that
     * derives from AuthorizationException would arrive as the plain local AuthorizationException,
     * unlike in most methods here.
     */
    public String getViewProperty(String key) throws AuthorizationException, GatewayException,
                                                     OperationException.InvalidParameter,
                                                     ServiceException, MalformedURLException
    {

        try
        {
            return delegateApi.getViewProperty(key);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Writer matching getViewProperty. Key and value are passed as given, and the same four
     * failure types are mapped without a separate InvalidToken case.
     */
    public void putViewProperty(String key, String value) throws AuthorizationException, GatewayException,
                                                                 OperationException.InvalidParameter,
                                                                 ServiceException, MalformedURLException
    {

        try
        {
            delegateApi.putViewProperty(key, value);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Fetches an asset's image bytes with no size arguments. NotFound, NoDataFound and NoSuchAsset
     * are each kept as a separate local type, so callers can react to them individually.
     */
    public byte[] getAssetImageData(long assetId) throws AuthorizationException, GatewayException,
                                                         OperationException.NotFound, OperationException.NoDataFound,
                                                         OperationException.NoSuchAsset, ServiceException,
                                                         MalformedURLException
    {
        try
        {
            return delegateApi.getAssetImageData(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoDataFound e)
        {
            throw new OperationException.NoDataFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Sized variant. Height comes before width both in this signature and in the delegate call, so
     * swapping them at a call site silently requests the transposed size. Example:
     * getAssetImageData(7, 120, 80) asks the delegate for height 120 and width 80.
     */
    public byte[] getAssetImageData(long assetId, int height, int width) throws AuthorizationException, GatewayException,
                                                                                OperationException.NotFound,
                                                                                OperationException.NoDataFound,
                                                                                OperationException.NoSuchAsset,
                                                                                ServiceException, MalformedURLException
    {
        try
        {
            return delegateApi.getAssetImageData(assetId, height, width);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoDataFound e)
        {
            throw new OperationException.NoDataFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Returns the delegate's boolean for whether the asset's image is the default one. It maps the
     * same seven failure types as the two getAssetImageData methods.
     */
    public boolean isDefaultAssetImage(long assetId) throws AuthorizationException, GatewayException,
                                                            OperationException.NotFound,
                                                            OperationException.NoDataFound,
                                                            OperationException.NoSuchAsset,
                                                            ServiceException, MalformedURLException
    {

        try
        {
            return delegateApi.isDefaultAssetImage(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoDataFound e)
        {
            throw new OperationException.NoDataFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Uploads raw image bytes for an asset. The array is passed by reference and not inspected
     * here, so any format check happens in the delegate, which can report UnsupportedImageFormat.
     */
    public void uploadChildImage(long assetId,
                                 byte[] childImage) throws MalformedURLException,
                                                           OperationException.NotFound,
                                                           OperationException.NoDataFound,
                                                           OperationException.NoSuchAsset,
                                                           OperationException.UnsupportedImageFormat,
                                                           AuthorizationException, GatewayException, ServiceException
    {

        try
        {
            delegateApi.uploadChildImage(assetId, childImage);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoDataFound e)
        {
            throw new OperationException.NoDataFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.UnsupportedImageFormat e)
        {
            throw new OperationException.UnsupportedImageFormat(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    // ACTIVITY SERVICE

    public List<ActivityWindow> getActivityWindowsForAsset(long assetId) throws AuthorizationException.AccountSuspended,
                                                                                AuthorizationException.NotPermitted,
                                                                                AuthorizationException.InvalidToken,
                                                                                GatewayException, ServiceException,
                                                                                OperationException,
                                                                                MalformedURLException
    {

        // Returns the activity windows for an asset. Three named authorization subtypes are mapped
        // and there is no general authorization clause, matching a signature that declares only
        // those three.
        try
        {
            return delegateApi.getActivityWindowsForAsset(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            // A general catch, so a v2 operation subtype reaches the caller only as the base local
            // OperationException.
            throw new OperationException(e);
        }
    }

    /**
     * Turns the activity-window lock on or off for an asset, passing the boolean straight through.
     * NotFound is the only operation failure mapped.
     */
    public void setActivityWindowLock(long assetId,
                                      boolean lock) throws MalformedURLException,
                                                            OperationException.NotFound,
                                                            AuthorizationException.AccountSuspended,
                                                            AuthorizationException.InvalidToken,
                                                            AuthorizationException.NotPermitted, GatewayException,
                                                            ServiceException
    {

        try
        {
            delegateApi.setActivityWindowLock(assetId, lock);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Updates an existing window's name and time window. The specific InvalidParameter and
     * NotFound clauses sit above the general OperationException clause, so those two keep their
     * own local types and any other operation failure becomes a plain OperationException.
     */
    public ActivityWindow updateActivityWindow(
            long assetId,
            long activityWindowId,
            String name,
            TimeWindow timeWindow) throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
                                          OperationException, AuthorizationException.NotPermitted,
                                          OperationException.InvalidParameter,
                                          OperationException.NotFound,
                                          GatewayException, MalformedURLException, ServiceException
    {

        try
        {
            return delegateApi.updateActivityWindow(assetId, activityWindowId, name, timeWindow);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            // Kept last so it only receives operation failures that the two specific clauses above
            // did not match.
            throw new OperationException(e);
        }
    }

    /**
     * Creates a new window from a name and a time window. Only the general OperationException is
     * caught, so any v2 operation failure arrives without its subtype, unlike in
     * updateActivityWindow.
     */
    public ActivityWindow addActivityWindow(
            long assetId,
            String name,
            TimeWindow timeWindow) throws GatewayException, MalformedURLException,
                                          OperationException, ServiceException,
                                          AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
                                          AuthorizationException.NotPermitted
    {
        try
        {
            return delegateApi.addActivityWindow(assetId, name, timeWindow);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            throw new OperationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
    }

    /**
     * Removes the custom lock for an asset. The mapped cases are NotFound, the three named
     * authorization subtypes, and gateway and service failures.
     */
    public void deleteCustomLock(long assetId) throws OperationException.NotFound,
                                                      GatewayException, MalformedURLException, ServiceException,
                                                      AuthorizationException.AccountSuspended,
                                                      AuthorizationException.InvalidToken,
                                                      AuthorizationException.NotPermitted
    {
        try
        {
            delegateApi.deleteCustomLock(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
    }

    /**
     * Requests an immediate unlock and returns the delegate's LockStatusChange. NoSuchAsset is the
     * only operation failure mapped.
     */
    public LockStatusChange onDemandUnlock(long assetId) throws AuthorizationException.AccountSuspended,
                                                                OperationException.NoSuchAsset,
                                                                AuthorizationException.InvalidToken,
                                                                AuthorizationException.NotPermitted, GatewayException,
                                                                ServiceException, MalformedURLException
    {

        try
        {
            return delegateApi.onDemandUnlock(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Adds an on-demand lock for the given duration. The duration is a raw long passed unchanged;
     * its unit and range are not checked here, so zero or negative values reach the delegate as
     * they are.
     */
    public LockStatusChange addOnDemandLock(
            long assetId, long duration) throws AuthorizationException.NotPermitted,
                                                AuthorizationException.AccountSuspended,
                                                AuthorizationException.InvalidToken, GatewayException, ServiceException,
                                                MalformedURLException,
                                                OperationException.NoSuchAsset
    {

        try
        {
            return delegateApi.addOnDemandLock(assetId, duration);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
    }

    /**
     * Takes a whole Asset object rather than an id, unlike its neighbours, and passes it by
     * reference to the delegate to find the next lock status change.
     */
    public LockStatusChange getNextLockStatusChange(
            Asset asset) throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken,
                                AuthorizationException.NotPermitted, GatewayException, ServiceException,
                                MalformedURLException, OperationException.NoSuchAsset
    {

        try
        {
            return delegateApi.getNextLockStatusChange(asset);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
    }


    /**
     * Returns the delegate's lock override flag for an asset. Six failure types are mapped, and
     * NoSuchAsset is the only operation case.
     */
    public boolean getLockOverrideStatus(long assetId) throws AuthorizationException.NotPermitted,
                                                              AuthorizationException.AccountSuspended,
                                                              AuthorizationException.InvalidToken, GatewayException,
                                                              ServiceException, MalformedURLException,
                                                              OperationException.NoSuchAsset
    {

        try
        {
            return delegateApi.getLockOverrideStatus(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
    }

    /**
     * Write side of getLockOverrideStatus. The flag and asset id are passed through, and the same
     * six failure types are mapped.
     */
    public void updateChildLockOverride(long assetId, boolean lockOverride) throws GatewayException, ServiceException,
                                                                                   AuthorizationException.NotPermitted,
                                                                                   AuthorizationException.AccountSuspended,
                                                                                   AuthorizationException.InvalidToken,
                                                                                   MalformedURLException,
                                                                                   OperationException.NoSuchAsset
    {

        try
        {
            delegateApi.updateChildLockOverride(assetId, lockOverride);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
    }

    /**
     * Requests activity statistics for one contact of an asset over a start–end range, filtered by
     * event types and a time window. All six arguments go to the delegate in the order received.
     * The dates and the list are not validated here, so a null or reversed range is the delegate's
     * to handle.
     */
    public ActivityStats getActivityStatsForContact(
            long assetId,
            long contactId,
            List<EventType> eventTypes,
            Date start, Date end, TimeWindow window) throws MalformedURLException, AuthorizationException.AccountSuspended,
                                                            AuthorizationException.InvalidToken,
                                                            AuthorizationException.NotPermitted,
                                                            OperationException.InvalidParameter,
                                                            OperationException.NoSuchAsset,
                                                            OperationException.NotFound,
                                                            GatewayException, ServiceException
    {

        try
        {
            return delegateApi.getActivityStatsForContact(assetId, contactId, eventTypes, start, end, window);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Duration-based twin of getActivityStatsForContact. It has an identical parameter list and
     * the same eight mapped failures; only the delegate method called differs.
     */
    public ActivityStats getActivityDurationStatsForContact(
            long assetId,
            long contactId,
            List<EventType> eventTypes,
            Date start, Date end, TimeWindow window) throws MalformedURLException, AuthorizationException.AccountSuspended,
                                                            AuthorizationException.InvalidToken,
                                                            AuthorizationException.NotPermitted,
                                                            OperationException.InvalidParameter,
                                                            OperationException.NoSuchAsset,
                                                            OperationException.NotFound,
                                                            GatewayException, ServiceException
    {

        try
        {
            return delegateApi.getActivityDurationStatsForContact(assetId, contactId, eventTypes, start, end, window);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Fetches activity events for an asset between two dates, using a timezone string and a window
     * id. The timezone is not parsed here, so its accepted format is whatever the delegate
     * accepts.
     */
    public EventViewModel<ActivityEventData> getActivityEvents(long assetId,
                                                               String timezone,
                                                               Date start,
                                                               Date end,
                                                               int windowId) throws OperationException.NoSuchAsset,
                                                                                    MalformedURLException,
                                                                                    AuthorizationException, GatewayException,
                                                                                    ServiceException
    {

        try
        {
            return delegateApi.getActivityEvents(assetId, timezone, start, end, windowId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Throws UnsupportedOperationException at once without contacting the delegate, so none of the
     * declared checked exceptions can come from this body.
     */
    public EventViewModel<ActivityEventData> getActivityEventsForContact(
            long assetId,
            long windowId,
            Date startDate, Date endDate,
            int contactId) throws MalformedURLException, AuthorizationException, GatewayException,
                                  OperationException.NoSuchAsset,
                                  OperationException, ServiceException
    {
        throw new UnsupportedOperationException("getActivityEventsForContact not available in v2");
    }

    /**
     * Alert counterpart of getActivityEvents. It takes the same argument list and maps the same
     * five failures, but the events it returns carry AlertEventData.
     */
    public EventViewModel<AlertEventData> getAlerts(long assetId, String timezone, Date start, Date end,
                                                    int windowId) throws OperationException.NoSuchAsset,
                                                                         AuthorizationException, GatewayException, ServiceException,
                                                                         MalformedURLException
    {

        try
        {
            return delegateApi.getAlerts(assetId, timezone, start, end, windowId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Gets usage statistics for an asset from two ActivityWindow objects and a window id.
     * Comparing window against compareTo is left entirely to the delegate; this method maps six
     * failure types and adds no logic of its own.
     */
    public UsageViewModel getDailyActivityStats(
            long assetId, ActivityWindow window, ActivityWindow compareTo,
            int activityWindowId) throws MalformedURLException, AuthorizationException,
                                         OperationException.InvalidParameter,
                                         OperationException.NoSuchAsset, GatewayException,
                                         ServiceException
    {

        try
        {
            return delegateApi.getDailyActivityStats(assetId, window, compareTo, activityWindowId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Uses the same six-type failure mapping as getDailyActivityStats. Here the two windows are
     * named current and recurring and go to a separate delegate method.
     */
    public UsageViewModel getDailyActivityStatsForCurrentWindows(
            long assetId,
            ActivityWindow current, ActivityWindow recurring,
            int activityWindowId) throws MalformedURLException, AuthorizationException,
                                         OperationException.InvalidParameter,
                                         OperationException.NoSuchAsset, GatewayException,
                                         ServiceException
    {
        try
        {
            return delegateApi.getDailyActivityStatsForCurrentWindows(assetId, current, recurring, activityWindowId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    // CONTACT SERVICE

    public List<Contact> getContacts(long assetId) throws AuthorizationException,
                                                          OperationException.NoSuchAsset,
                                                          GatewayException, ServiceException, MalformedURLException
    {

        // Lists contacts for an asset. It translates authorization failures, an unknown asset, and
        // gateway or service errors, with InvalidToken kept apart.
        try
        {
            return delegateApi.getContacts(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Contacts cannot be added here. The body throws an unchecked UnsupportedOperationException
     * whose message is just the method name, and the name, phone numbers and trust state are
     * ignored.
     */
    public Contact addContact(long assetId, String name,
                              Set<String> phoneNumbers, TrustState trustState) throws AuthorizationException,
                                                                                      OperationException.NoSuchAsset,
                                                                                      OperationException.InvalidParameter,
                                                                                      OperationException.Duplicate,
                                                                                      GatewayException, ServiceException,
                                                                                      MalformedURLException
    {
        throw new UnsupportedOperationException("addContact");
    }


    /**
     * Changes a contact's name and trust state and returns the delegate's Contact. NoSuchAsset,
     * NotFound and InvalidParameter are kept as separate local operation types.
     */
    public Contact updateContact(
            long assetId,
            long contactId,
            String name,
            TrustState trustState) throws AuthorizationException,
                                          OperationException.InvalidParameter,
                                          OperationException.NoSuchAsset,
                                          OperationException.NotFound, GatewayException,
                                          ServiceException, MalformedURLException
    {

        try
        {
            return delegateApi.updateContact(assetId, contactId, name, trustState);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Returns the delegate's boolean for removing a contact of an asset. NoSuchAsset is tested
     * before the general OperationException clause so it keeps its local subtype; other operation
     * failures become a plain OperationException.
     */
    public boolean removeAnyTimeContact(
            long assetId,
            long contactId) throws OperationException.NoSuchAsset,
                                   OperationException, AuthorizationException,
                                   GatewayException, ServiceException, MalformedURLException
    {

        try
        {
            return delegateApi.removeAnyTimeContact(assetId, contactId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            throw new OperationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    // APP SERVICE

    public List<App> getAppList(long assetId) throws OperationException.NoSuchAsset,
                                                     AuthorizationException, GatewayException, ServiceException, MalformedURLException
    {
        // Fetches the app list for an asset, mapping the same five failure types as getContacts in
        // a different clause order.
        try
        {
            return delegateApi.getAppList(assetId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Mirror of removeAnyTimeContact for apps: the same six clauses in the same order, with appId
     * in place of contactId.
     */
    public boolean removeAnyTimeApp(
            long assetId,
            long appId) throws OperationException.NoSuchAsset,
                               OperationException, AuthorizationException, GatewayException,
                               ServiceException, MalformedURLException
    {
        try
        {
            return delegateApi.removeAnyTimeApp(assetId, appId);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            throw new OperationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Sets an app's trust state and returns the App the delegate produces. NoSuchAsset is matched
     * before the general OperationException clause so it keeps its own local type.
     */
    public App updateAppTrustState(
            long assetId,
            long appId,
            TrustState trustState) throws AuthorizationException, OperationException.NoSuchAsset,
                                          OperationException, GatewayException,
                                          ServiceException, MalformedURLException
    {
        try
        {
            return delegateApi.updateAppTrustState(assetId, appId, trustState);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            throw new OperationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    // ACCOUNT SERVICE


    public boolean sendTempPasswordForSignup(
            String email) throws AuthenticationException.NoSuchAccount,
                                 AuthenticationException.PasswordExpired,
                                 AuthorizationException.AccountSuspended,
                                 AuthorizationException.NotPermitted,
                                 AuthorizationException.UnprovisionedAccount,
                                 GatewayException, ServiceException,
                                 OperationException.NotFound,
                                 OperationException,
                                 OperationException.DuplicateAccount, MalformedURLException
    {
        // Asks the delegate to send a temporary password to an email for signup and returns its
        // boolean. DuplicateAccount and NotFound are matched ahead of the general
        // OperationException clause at the end. Authentication and authorization subtypes keep
        // their own local types, and there is no general AuthorizationException clause here.
        try
        {
            return delegateApi.sendTempPasswordForSignup(email);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.NoSuchAccount e)
        {
            throw new AuthenticationException.NoSuchAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.PasswordExpired e)
        {
            throw new AuthenticationException.PasswordExpired(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.UnprovisionedAccount e)
        {
            throw new AuthorizationException.UnprovisionedAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.DuplicateAccount e)
        {
            throw new OperationException.DuplicateAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            throw new OperationException(e);
        }
    }

    /**
     * Password-reset twin of sendTempPasswordForSignup, with the same ten clauses in the same
     * order and the email passed through as given.
     */
    public boolean sendTempPasswordForPasswordReset(
            String email) throws AuthenticationException.NoSuchAccount,
                                 AuthenticationException.PasswordExpired,
                                 AuthorizationException.AccountSuspended,
                                 AuthorizationException.NotPermitted,
                                 AuthorizationException.UnprovisionedAccount,
                                 GatewayException, ServiceException, OperationException.NotFound,
                                 OperationException,
                                 OperationException.DuplicateAccount, MalformedURLException
    {
        try
        {
            return delegateApi.sendTempPasswordForPasswordReset(email);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.NoSuchAccount e)
        {
            throw new AuthenticationException.NoSuchAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.PasswordExpired e)
        {
            throw new AuthenticationException.PasswordExpired(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.UnprovisionedAccount e)
        {
            throw new AuthorizationException.UnprovisionedAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.DuplicateAccount e)
        {
            throw new OperationException.DuplicateAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            throw new OperationException(e);
        }
    }

    /**
     * Changes the password from old to new. The RejectedPassword subtypes are caught one by one,
     * so callers get TooShort, TooLong, InsecurePassword, IllegalCharactersInPassword or
     * MissingRequiredCharacterType as distinct local types. Both passwords go to the delegate
     * unchanged.
     */
    public void changePassword(
            String oldPassword,
            String newPassword) throws AuthenticationException.BadCredentials,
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
                                       AuthorizationException.InvalidToken, GatewayException,
                                       ServiceException, MalformedURLException
    {
        try
        {
            delegateApi.changePassword(oldPassword, newPassword);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.BadCredentials e)
        {
            throw new AuthenticationException.BadCredentials(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.AccountBlocked e)
        {
            throw new AuthenticationException.AccountBlocked(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.CannotChangeOwnPassword e)
        {
            throw new AuthenticationException.CannotChangeOwnPassword(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.NoSuchAccount e)
        {
            throw new AuthenticationException.NoSuchAccount(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.InsecurePassword e)
        {
            throw new AuthenticationException.RejectedPassword.InsecurePassword(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.IllegalCharactersInPassword e)
        {
            throw new AuthenticationException.RejectedPassword.IllegalCharactersInPassword(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.MissingRequiredCharacterType e)
        {
            throw new AuthenticationException.RejectedPassword.MissingRequiredCharacterType(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.TooShort e)
        {
            throw new AuthenticationException.RejectedPassword.TooShort(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.TooLong e)
        {
            throw new AuthenticationException.RejectedPassword.TooLong(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Sets a new password using a session id instead of the old password. It maps the same five
     * password-rule subtypes as changePassword, and a final general OperationException clause
     * converts any remaining v2 operation failure.
     */
    public void resetPassword(
            String sessionId,
            String newPassword) throws AuthenticationException.CannotChangeOwnPassword,
                                       AuthenticationException.RejectedPassword.InsecurePassword,
                                       AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                                       AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                                       AuthenticationException.RejectedPassword.TooShort,
                                       AuthenticationException.RejectedPassword.TooLong,
                                       AuthorizationException.AccountSuspended,
                                       AuthorizationException.InvalidToken,
                                       AuthorizationException.NotPermitted, GatewayException,
                                       ServiceException, OperationException,
                                       MalformedURLException
    {
        try
        {
            delegateApi.resetPassword(sessionId, newPassword);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.CannotChangeOwnPassword e)
        {
            throw new AuthenticationException.CannotChangeOwnPassword(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.InsecurePassword e)
        {
            throw new AuthenticationException.RejectedPassword.InsecurePassword(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.IllegalCharactersInPassword e)
        {
            throw new AuthenticationException.RejectedPassword.IllegalCharactersInPassword(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.MissingRequiredCharacterType e)
        {
            throw new AuthenticationException.RejectedPassword.MissingRequiredCharacterType(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.TooShort e)
        {
            throw new AuthenticationException.RejectedPassword.TooShort(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.TooLong e)
        {
            throw new AuthenticationException.RejectedPassword.TooLong(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.AccountSuspended e)
        {
            throw new AuthorizationException.AccountSuspended(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.NotPermitted e)
        {
            throw new AuthorizationException.NotPermitted(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException e)
        {
            throw new OperationException(e);
        }
    }

    /**
     * Checks a password against the rules through the delegate without changing anything here. A
     * rule violation arrives as one of five RejectedPassword subtypes. The only other mapped
     * failure is ServiceException, so no token or gateway error is translated by this method.
     */
    public void validatePassword(
            String password) throws AuthenticationException.RejectedPassword.InsecurePassword,
                                    AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                                    AuthenticationException.RejectedPassword.TooShort,
                                    AuthenticationException.RejectedPassword.TooLong,
                                    AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                                    ServiceException, MalformedURLException
    {
        try
        {
            delegateApi.validatePassword(password);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.InsecurePassword e)
        {
            throw new AuthenticationException.RejectedPassword.InsecurePassword(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.IllegalCharactersInPassword e)
        {
            throw new AuthenticationException.RejectedPassword.IllegalCharactersInPassword(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.TooShort e)
        {
            throw new AuthenticationException.RejectedPassword.TooShort(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.TooLong e)
        {
            throw new AuthenticationException.RejectedPassword.TooLong(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthenticationException.RejectedPassword.MissingRequiredCharacterType e)
        {
            throw new AuthenticationException.RejectedPassword.MissingRequiredCharacterType(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Fetches account data through the delegate with full failure mapping. getLocalAccountData, by
     * contrast, reads the delegate's stored copy and declares no failures.
     */
    public AccountData getAccountData() throws MalformedURLException, AuthorizationException, GatewayException, ServiceException
    {
        try
        {
            return delegateApi.getAccountData();
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }


    /**
     * Changes the account email. InvalidParameter and DuplicateEmail are the two operation
     * failures mapped, after the authorization, gateway and service clauses.
     */
    public void changeEmail(
            String email) throws AuthorizationException, GatewayException, ServiceException,
                                 OperationException.InvalidParameter,
                                 OperationException.DuplicateEmail, MalformedURLException
    {
        try
        {
            delegateApi.changeEmail(email);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.DuplicateEmail e)
        {
            throw new OperationException.DuplicateEmail(e);
        }
    }

    /**
     * Not available: throws right away with the method name as its message, ignoring the phone
     * argument and never reaching the delegate.
     */
    public void changeAccountContactPhone(String phone) throws AuthorizationException, GatewayException, ServiceException,
                                                               OperationException.InvalidMdn,
                                                               OperationException.InvalidParameter,
                                                               MalformedURLException
    {
        throw new UnsupportedOperationException("changeAccountContactPhone");
    }

    /**
     * Saves a name for an asset and returns the delegate's boolean. DuplicateName,
     * InvalidParameter and NoSuchAsset are mapped first, then gateway, service and authorization
     * failures.
     */
    public boolean saveFamilyMemberName(long assetId,
                                        String name) throws OperationException.DuplicateName,
                                                            OperationException.InvalidParameter,
                                                            OperationException.NoSuchAsset,
                                                            GatewayException, ServiceException, AuthorizationException,
                                                            MalformedURLException
    {
        try
        {
            return delegateApi.saveFamilyMemberName(assetId, name);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.DuplicateName e)
        {
            throw new OperationException.DuplicateName(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
    }

    /**
     * Batch rename: the map from asset id to new name is passed as given in one call. A single
     * exception from the delegate ends the call, and this adapter cannot report which entry caused
     * it.
     */
    public void renameAssets(Map<Long, String> map) throws OperationException.DuplicateName,
                                                           OperationException.InvalidParameter,
                                                           OperationException.NoSuchAsset,
                                                           GatewayException, ServiceException, AuthorizationException,
                                                           MalformedURLException
    {
        try
        {
            delegateApi.renameAssets(map);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.DuplicateName e)
        {
            throw new OperationException.DuplicateName(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
    }

    /**
     * Closes the account for a feature type with a free-text reason and returns the delegate's
     * boolean. The mapped operation failures are NotFound, FeatureNotPresent and InvalidParameter.
     */
    public boolean closeAccount(
            FeatureType featureType,
            String reason) throws AuthorizationException, GatewayException,
                                  OperationException.NotFound, ServiceException, MalformedURLException,
                                  OperationException.FeatureNotPresent,
                                  OperationException.InvalidParameter
    {
        try
        {
            return delegateApi.closeAccount(featureType, reason);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.FeatureNotPresent e)
        {
            throw new OperationException.FeatureNotPresent(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
    }

    /**
     * Logs out through the delegate. Only MalformedURLException is declared, so the delegate's
     * logout can declare no other checked exception. No state here needs clearing, since the
     * adapter holds nothing beyond delegateApi.
     */
    public void logout() throws MalformedURLException
    {
        delegateApi.logout();
    }

    /**
     * Removes the asset for a feature type. NoSuchAsset and NotFound stay distinct local types,
     * followed by the gateway, service and authorization clauses.
     */
    public void removeFamilyMember(long assetId, FeatureType featureType) throws OperationException.NoSuchAsset,
                                                                                 OperationException.NotFound,
                                                                                 GatewayException, ServiceException,
                                                                                 AuthorizationException, MalformedURLException
    {
        try
        {
            delegateApi.removeFamilyMember(assetId, featureType);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NoSuchAsset e)
        {
            throw new OperationException.NoSuchAsset(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.NotFound e)
        {
            throw new OperationException.NotFound(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
    }

    /**
     * Reads the current timezone string from the delegate. Five failures are mapped, with
     * InvalidToken kept apart from other authorization failures.
     */
    public String getCurrentTimezone() throws MalformedURLException,
                                              AuthorizationException,
                                              GatewayException, ServiceException,
                                              OperationException.InvalidParameter
    {
        try
        {
            return delegateApi.getCurrentTimezone();
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
    }

    /**
     * Sets the timezone string as given without validating it here. The delegate's
     * InvalidParameter is mapped to the local type of the same name.
     */
    public void changeTimezone(String timezone) throws MalformedURLException,
                                                       OperationException.InvalidParameter,
                                                       AuthorizationException, GatewayException,
                                                       ServiceException
    {
        try
        {
            delegateApi.changeTimezone(timezone);
        }
        catch (com.cydalix.finder.core.v2.api.exception.OperationException.InvalidParameter e)
        {
            throw new OperationException.InvalidParameter(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException.InvalidToken e)
        {
            throw new AuthorizationException.InvalidToken(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.AuthorizationException e)
        {
            throw new AuthorizationException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.GatewayException e)
        {
            throw new GatewayException(e);
        }
        catch (com.cydalix.finder.core.v2.api.exception.ServiceException e)
        {
            throw new ServiceException(e);
        }
    }

    /**
     * Sends a push id and device id and returns the delegate's FinderApiResponse as is. No
     * exceptions are declared or translated, so any outcome has to be read from the response
     * object or arrives as an unchecked exception.
     */
    public FinderApiResponse sendPushId(String pushId, String deviceId)
    {
        return this.delegateApi.sendPushId(pushId, deviceId);
    }

    /**
     * Reports an error code and message through the delegate. Like sendPushId, it translates
     * nothing and returns the response object directly.
     */
    public FinderApiResponse sendError(String code, String message)
    {
        return this.delegateApi.sendError(code, message);
    }

    // INSIGHT SERVICE

    public Insight getInsight(long assetId, String insightType, Date windowStartTime,
                              Date windowEndTime, String userTimezone)
            throws MalformedURLException, AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset,
                   OperationException.InvalidParameter,
                   GatewayException,
                   ServiceException
    {
        // The insight call throws before reading any argument, so none of the declared checked
        // exceptions can occur and the delegate is never contacted.
        throw new UnsupportedOperationException("InsightService not available in v2");
    }

    // LIMIT SERVICE

    public List<Limit> getLimits(long assetId, List<LimitType> limitTypes)
            throws MalformedURLException, AuthorizationException.NotPermitted,
                   AuthorizationException.AccountSuspended,
                   AuthorizationException.InvalidToken,
                   OperationException.NoSuchAsset,
                   GatewayException,
                   ServiceException
    {
        // getLimits throws immediately, and the limit types list is never read.
        throw new UnsupportedOperationException("LimitService not available in v2");
    }

    public void setLimit(long assetId, Limit limit) throws MalformedURLException,
                                                           AuthorizationException.NotPermitted,
                                                           AuthorizationException.AccountSuspended,
                                                           AuthorizationException.InvalidToken,
                                                           OperationException.NoSuchAsset,
                                                           OperationException.InvalidParameter,
                                                           GatewayException,
                                                           ServiceException
    {
        // setLimit fails the same way as getLimits, so limits can be neither read nor written
        // through this connection. getChildHashStatus likewise rejects a request that asks about
        // limits.
        throw new UnsupportedOperationException("LimitService not available in v2");
    }

    /**
     * Returns MODIFIED for any group, hash and extra arguments, none of which are read, and never
     * contacts the delegate. A caller comparing against an unmodified status therefore always sees
     * a change, and the declared exceptions cannot occur here.
     */
    public HashStatus getHashStatus(String group, String hash, Object... args) throws MalformedURLException, ServiceException
    {
        // not supporting caching in V2
        return HashStatus.MODIFIED;
    }

    public ChildHashStatusSet getChildHashStatus(long assetId, boolean settings, boolean lockOverride, boolean limits) throws MalformedURLException,
                                                                                                                              ServiceException
    {
        // Only the limits flag changes the outcome; settings and lockOverride are ignored.
        // Example: (5, true, false, false) returns a set built from MODIFIED, while (5, false,
        // false, true) throws.
        if (limits)
        {
            // Unlike the wrapped exceptions elsewhere in this class, this checked ServiceException
            // is built from a message string. It keeps limit status queries consistent with
            // getLimits and setLimit being unavailable.
            throw new ServiceException("Limits are not supported in api v2");
        }
        // The set is built from the single MODIFIED value, so whichever parts the caller asked
        // about are reported as changed.
        return new ChildHashStatusSet(HashStatus.MODIFIED);
    }
}
