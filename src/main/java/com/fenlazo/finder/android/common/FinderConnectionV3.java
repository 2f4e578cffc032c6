/*
 * Translates the FinderConnection interface onto one FinderConnection_api_v3 object held in
 * delegateApi. Most methods pass their arguments to the delegate method of the same name and
 * return its result. Each wraps that call in a try/catch that turns core v3 exceptions into the
 * local classes of the same simple name. Catch clauses put subtypes before their general type, and
 * where a general clause exists it collects whatever subtypes were not matched above it. Some
 * members never reach the delegate: the SSO token methods, clearMocks and getSessionRenewInfo
 * return fixed values or do nothing, and addContact, changeAccountContactPhone, getLimits and
 * setLimit throw UnsupportedOperationException.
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
import com.fenlazo.finder.android.common.model.TimeWindow;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.android.common.model.UsageViewModel;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter that implements FinderConnection on top of FinderConnection_api_v3. Every remote call
 * goes to delegateApi. Every exception from com.cydalix.finder.core.v3.api.exception is
 * rethrown as the local exception type of the same name, built from the caught one. Callers
 * therefore only ever handle the local exception hierarchy.
 */
public class FinderConnectionV3 implements FinderConnection {

    /**
     * The only state this class holds. The constructor assigns it once, and no code in this class
     * reassigns it. Every delegating method dereferences it without a null check, so a subclass
     * that replaces it must never set it to null.
     */
    protected FinderConnection_api_v3 delegateApi;

    /**
     * Builds the delegate from the base URL and a reference to this adapter. The field is assigned
     * only after createInstance returns, so delegateApi is still null while the factory runs. Any
     * call the factory makes back into a delegating method of this object at that point would fail
     * with a NullPointerException.
     */
    public FinderConnectionV3(String baseUrl) {
        delegateApi = FinderConnection_api_v3.createInstance(this, baseUrl);
    }

    /**
     * Returns null in this class. As a result, isAutomaticSessionRenewSuccessful reports false
     * without contacting the server. A subclass that returns a non-null request turns on the
     * silent re-login path there.
     */
    @Override
    public AuthRequestInfo getSessionRenewInfo() {
        return null;
    }

    /**
     * Attempts one silent re-login and turns the outcome into a boolean instead of an exception.
     * It uses doAuth, not doAuthRenew, so the exception mapping of doAuth applies before the catch
     * below discards it.
     */
    @Override
    public boolean isAutomaticSessionRenewSuccessful() {
        // Read again on every call, so an override can supply fresh request data each time instead
        // of a value cached here.
        AuthRequestInfo authRequestInfo = getSessionRenewInfo();
        // A null request leaves nothing to retry with. Control then falls to the final return
        // false, and the delegate is not called at all.
        if (authRequestInfo != null) {
            try {
                // The AuthResultInfo that doAuth returns is dropped. Only whether doAuth completed
                // without throwing decides the result.
                doAuth(authRequestInfo);
                return true;
            } catch (Exception e) {
                // The clause catches Exception, so every declared failure (bad credentials,
                // blocked or suspended account, gateway, service or URL errors) and any unchecked
                // one all become false. The caller cannot tell why the renewal failed, and nothing
                // is logged here.
                return false;
            }
        }
        // Reached only when getSessionRenewInfo gave null.
        return false;
    }

    /**
     * Answered entirely by the delegate. This adapter keeps no login flag of its own that could
     * disagree with it.
     */
    @Override
    public boolean isSuccessfullyLoggedIn() {
        return delegateApi.isSuccessfullyLoggedIn();
    }

    /**
     * Reports the delegate's token presence. It is independent of hasSsoToken, which never reports
     * a token here.
     */
    @Override
    public boolean hasAuthToken() {
        return delegateApi.hasAuthToken();
    }

    /**
     * Always false, because this adapter stores no single-sign-on token. The matching clear and
     * invalidate methods below do nothing, so this answer cannot change over the object's life.
     */
    @Override
    public boolean hasSsoToken() {
        return false;
    }

    /**
     * Forwarded unchanged. What clearing removes is decided by the delegate.
     */
    @Override
    public void clearAuthToken() {
        delegateApi.clearAuthToken();
    }

    /**
     * Does nothing, consistent with hasSsoToken never reporting a token.
     */
    @Override
    public void clearSsoToken() {
    }

    /**
     * Forwarded to the delegate. Unlike setInvalidSsoToken below, this call has an effect.
     */
    @Override
    public void setInvalidAuthToken() {
        delegateApi.setInvalidAuthToken();
    }

    /**
     * No effect and no delegate call, matching the other SSO members of this class.
     */
    @Override
    public void setInvalidSsoToken() {
    }

    /**
     * Empty, since this adapter holds no mock data to reset.
     */
    @Override
    public void clearMocks() {

    }

    /**
     * Asks the delegate to update the saved account data from its token. Only authorization,
     * gateway and service failures are translated. MalformedURLException is declared but not
     * caught, so it reaches the caller as thrown.
     */
    @Override
    public void updateSavedAccountDataFromAuthToken() throws MalformedURLException, AuthorizationException,
            GatewayException, ServiceException {
        try {
            delegateApi.updateSavedAccountDataFromAuthToken();
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            // The InvalidToken clause sits above the general AuthorizationException clause. Java
            // uses the first clause that matches, so a token failure keeps its specific local type
            // instead of being absorbed into the base type. The same ordering is repeated wherever
            // both clauses appear below.
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Declares no checked exceptions, unlike getAccountData, so there is nothing to translate.
     * Whatever the delegate returns, null included, is handed back untouched.
     */
    @Override
    public AccountData getLocalAccountData() {
        return delegateApi.getLocalAccountData();
    }

    /**
     * Returns a boxed Long straight from the delegate. The type allows null, so a caller unboxing
     * it to a long must check for null first.
     */
    @Override
    public Long getAdminId() {
        return delegateApi.getAdminId();
    }

    /**
     * Authenticates with the given request and maps each core failure to the local class of the
     * same name. Each authentication outcome (blocked, suspended, expired password, bad
     * credentials, unknown or pending account, service unavailable) has its own clause, so a
     * caller can branch on each case separately.
     */
    @Override
    public AuthResultInfo doAuth(AuthRequestInfo authRequestInfo) throws AuthenticationException.AccountBlocked,
            AuthenticationException.AccountSuspended, AuthorizationException.AccountSuspended,
            AuthenticationException.PasswordExpired, AuthenticationException.BadCredentials,
            AuthenticationException.NoSuchAccount, AuthenticationException.NoSuchUserId,
            AuthenticationException.PendingAccount, AuthenticationException.ServiceNotAvailable,
            AuthorizationException.NotPermitted, OperationException.InvalidParameter,
            OperationException.MultipleAccounts, ServiceException, GatewayException, MalformedURLException,
            AuthorizationException {
        try {
            // The request object goes to the delegate as given. It is not checked for null here,
            // so a missing request is judged by the delegate.
            return delegateApi.doAuth(authRequestInfo);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.AccountBlocked e) {
            throw new AuthenticationException.AccountBlocked(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.AccountSuspended e) {
            throw new AuthenticationException.AccountSuspended(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended e) {
            // There are two suspended-account types: one under AuthenticationException, one under
            // AuthorizationException. Each is rebuilt within its own family, so a caller that
            // catches only one of them will miss the other.
            throw new AuthorizationException.AccountSuspended(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.PasswordExpired e) {
            throw new AuthenticationException.PasswordExpired(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.BadCredentials e) {
            throw new AuthenticationException.BadCredentials(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.NoSuchAccount e) {
            throw new AuthenticationException.NoSuchAccount(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.PendingAccount e) {
            throw new AuthenticationException.PendingAccount(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.ServiceNotAvailable e) {
            throw new AuthenticationException.ServiceNotAvailable(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted e) {
            throw new AuthorizationException.NotPermitted(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter e) {
            throw new OperationException.InvalidParameter(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            // Service and gateway failures are matched before the remaining authorization clauses.
            // A core ServiceException or GatewayException never reaches the general
            // AuthorizationException clause below unless it is also of that type.
            throw new ServiceException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            // Collects any core authorization failure not matched above, such as one without a
            // local subtype here. It is rebuilt as the base local AuthorizationException, so its
            // specific kind is not visible from the local type.
            throw new AuthorizationException(e);
        }
    }

    /**
     * Uses the same clause set as doAuth, plus a clause for MultipleAccounts. Its throws list
     * leaves out NoSuchUserId.
     */
    @Override
    public AuthResultInfo doAuthRenew(AuthRequestInfo authRequestInfo) throws AuthenticationException.AccountBlocked,
            AuthenticationException.AccountSuspended, AuthorizationException.AccountSuspended,
            AuthenticationException.PasswordExpired, AuthenticationException.BadCredentials,
            AuthenticationException.NoSuchAccount, AuthenticationException.PendingAccount,
            AuthenticationException.ServiceNotAvailable, AuthorizationException.NotPermitted,
            OperationException.InvalidParameter, OperationException.MultipleAccounts, ServiceException,
            GatewayException, MalformedURLException, AuthorizationException {
        try {
            // Passes the same request type as doAuth. Which stored values the delegate uses for
            // the renewal is decided there.
            return delegateApi.doAuthRenew(authRequestInfo);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.AccountBlocked e) {
            throw new AuthenticationException.AccountBlocked(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.AccountSuspended e) {
            throw new AuthenticationException.AccountSuspended(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended e) {
            throw new AuthorizationException.AccountSuspended(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.PasswordExpired e) {
            throw new AuthenticationException.PasswordExpired(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.BadCredentials e) {
            throw new AuthenticationException.BadCredentials(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.NoSuchAccount e) {
            throw new AuthenticationException.NoSuchAccount(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.PendingAccount e) {
            throw new AuthenticationException.PendingAccount(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.ServiceNotAvailable e) {
            throw new AuthenticationException.ServiceNotAvailable(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted e) {
            throw new AuthorizationException.NotPermitted(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter e) {
            throw new OperationException.InvalidParameter(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.MultipleAccounts e) {
            // A core MultipleAccounts is rebuilt as the local OperationException.MultipleAccounts.
            // It therefore surfaces as that subtype rather than falling through unmapped.
            throw new OperationException.MultipleAccounts(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        }
    }

    /**
     * Authenticates with an identifier and password for a feature type and schoolId, passing all
     * four arguments to the delegate in the same order. It also adds a NotFound clause, which
     * neither doAuth nor doAuthRenew has.
     */
    @Override
    public AuthResultInfo superuserAuth(String identifier, String password, FeatureType featureType, String schoolId)
            throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended,
            AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount,
            AuthenticationException.PasswordExpired, AuthenticationException.PendingAccount,
            AuthenticationException.ServiceNotAvailable, AuthorizationException.AccountSuspended,
            AuthorizationException.NotPermitted, OperationException.InvalidParameter,
            OperationException.MultipleAccounts, OperationException.NotFound, ServiceException, GatewayException,
            MalformedURLException, AuthorizationException {
        try {
            // No argument is checked here. A null or blank identifier, password or schoolId
            // reaches the delegate, which can answer with InvalidParameter.
            return delegateApi.superuserAuth(identifier, password, featureType, schoolId);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.AccountBlocked e) {
            throw new AuthenticationException.AccountBlocked(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.AccountSuspended e) {
            throw new AuthenticationException.AccountSuspended(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended e) {
            throw new AuthorizationException.AccountSuspended(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.PasswordExpired e) {
            throw new AuthenticationException.PasswordExpired(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.BadCredentials e) {
            throw new AuthenticationException.BadCredentials(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.NoSuchAccount e) {
            throw new AuthenticationException.NoSuchAccount(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.PendingAccount e) {
            throw new AuthenticationException.PendingAccount(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.ServiceNotAvailable e) {
            throw new AuthenticationException.ServiceNotAvailable(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted e) {
            throw new AuthorizationException.NotPermitted(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter e) {
            throw new OperationException.InvalidParameter(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.MultipleAccounts e) {
            throw new OperationException.MultipleAccounts(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound e) {
            // A core NotFound becomes the local OperationException.NotFound. It sits among the
            // operation clauses, so its position relative to the authentication clauses does not
            // affect which clause matches it.
            throw new OperationException.NotFound(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        }
    }

    /**
     * Asks the delegate whether an identifier is available for a feature type. Five failure kinds
     * are translated: service, gateway, InvalidToken, other authorization failures, and
     * InvalidParameter.
     */
    @Override
    public AccountAvailabilityStatus getAccountAvailabilityStatus(String identifier, FeatureType featureType) throws MalformedURLException, ServiceException, GatewayException, AuthorizationException, OperationException.InvalidParameter {
        try {
            return delegateApi.getAccountAvailabilityStatus(identifier, featureType);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            // The only authorization subtype caught ahead of this clause is InvalidToken. Any
            // other core authorization failure here, suspended or not permitted for instance,
            // therefore surfaces as the base local AuthorizationException.
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter e) {
            throw new OperationException.InvalidParameter(e);
        }
    }

    /**
     * Creates an account from the signup request and returns the delegate's AuthResultInfo. There
     * is no general AuthorizationException clause, only AccountSuspended, InvalidToken and
     * NotPermitted, which matches the narrower throws list of this method.
     */
    @Override
    public AuthResultInfo signup(SignupRequestInfo signupRequestInfo) throws AuthenticationException.RejectedPassword, AuthenticationException.ServiceNotAvailable, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.DuplicateAccount, OperationException.DuplicatePhoneNumber, OperationException.InvalidParameter, ServiceException, GatewayException, MalformedURLException {
        try {
            return delegateApi.signup(signupRequestInfo);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword rejectedPassword) {
            // A core RejectedPassword, and any core subtype of it, is caught by this single clause
            // and rebuilt as the plain local RejectedPassword. The specific reason is not carried
            // by the local type here, unlike changePassword, which maps each reason separately.
            throw new AuthenticationException.RejectedPassword(rejectedPassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.ServiceNotAvailable serviceNotAvailable) {
            throw new AuthenticationException.ServiceNotAvailable(serviceNotAvailable);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.DuplicateAccount duplicateAccount) {
            // DuplicateAccount and DuplicatePhoneNumber keep separate local types, so a caller can
            // tell the two conflicts apart.
            throw new OperationException.DuplicateAccount(duplicateAccount);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.DuplicatePhoneNumber duplicatePhoneNumber) {
            throw new OperationException.DuplicatePhoneNumber(duplicatePhoneNumber);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        }
    }

    /**
     * Asks the delegate to create assets for a feature type and returns the resulting list. The
     * last clause rebuilds every core OperationException, whatever its subtype, as the base local
     * OperationException.
     */
    @Override
    public List<Asset> createAssetsForFeatureType(FeatureType featureType) throws AuthorizationException, GatewayException, ServiceException, OperationException, MalformedURLException {
        try {
            return delegateApi.createAssetsForFeatureType(featureType);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException e) {
            // Placed after the authorization, gateway and service clauses. Any core operation
            // failure is reported here as the base type, with no subtype preserved.
            throw new OperationException(e);
        }
    }

    /**
     * Returns the delegate's list as is. This method neither copies nor filters it, and it
     * declares no operation failures, so there is no OperationException clause.
     */
    @Override
    public List<Asset> getAssets() throws AuthorizationException, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.getAssets();
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Fetches one asset by its numeric id. Only the authorization, gateway and service families
     * are mapped. How an unknown id is reported, as null or as an exception, is decided by the
     * delegate.
     */
    @Override
    public Asset getAssetById(long assetId) throws AuthorizationException, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.getAssetById(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * One call of the location service (locating a line, the places, a line's location history and
     * location schedules), made with the session's token.
     */
    public interface LocationCall<T> {
        /**
         * Implementations receive a core LocationService and a core TAuthToken and may throw any
         * Exception. This is the one member whose signature exposes core v3 types to callers of
         * the adapter, so code using it depends on that package directly.
         */
        T call(com.cydalix.finder.core.v3.api.LocationService service, com.cydalix.finder.core.v3.dto.TAuthToken authToken) throws Exception;
    }

    /**
     * Makes a location service call. NoSuchAsset, NotFound and NoDataFound keep their local type.
     */
    public <T> T callLocationService(LocationCall<T> call) throws Exception {
        // The method declares throws Exception, so the compiler lets anything escape. Only the
        // core types listed below are translated. Any other exception the delegate lets out,
        // including a non-core one thrown by the LocationCall itself, reaches the caller
        // unchanged.
        try {
            // The callback is handed to the delegate as is. This method never invokes it itself,
            // and the result of type T comes back from the delegate.
            return delegateApi.callLocationService(call);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset e) {
            throw new OperationException.NoSuchAsset(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound e) {
            throw new OperationException.NotFound(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoDataFound e) {
            // No catch-all OperationException clause follows these three subtypes. Any other core
            // operation failure leaves this method untranslated.
            throw new OperationException.NoDataFound(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Asks the delegate to send a download link for one asset and feature type. Nothing is
     * returned, so the caller knows the request succeeded only because no exception was thrown.
     */
    @Override
    public void sendDownloadLink(long assetId, FeatureType featureType) throws OperationException.NoSuchAsset, OperationException.FeatureNotPresent, OperationException.UnsupportedParameterValue, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
        try {
            delegateApi.sendDownloadLink(assetId, featureType);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset e) {
            throw new OperationException.NoSuchAsset(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.FeatureNotPresent e) {
            throw new OperationException.FeatureNotPresent(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.UnsupportedParameterValue e) {
            throw new OperationException.UnsupportedParameterValue(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Requests one feature type for several assets in a single delegate call. The list is passed
     * as given, so an empty list or repeated ids are handled, or rejected, by the delegate.
     * Because there is one call for the whole list, the method either completes or throws once and
     * reports no per-asset result.
     */
    @Override
    public void requestAssetFeatures(List<Long> assetIds, FeatureType featureTypeToRequest) throws OperationException.Duplicate, OperationException.NoSuchAsset, OperationException.AlreadyAtMaximum, AuthorizationException, GatewayException, ServiceException, MalformedURLException, OperationException.InvalidParameter {
        try {
            delegateApi.requestAssetFeatures(assetIds, featureTypeToRequest);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.Duplicate e) {
            throw new OperationException.Duplicate(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset e) {
            throw new OperationException.NoSuchAsset(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.AlreadyAtMaximum e) {
            // AlreadyAtMaximum keeps its own local type, separate from Duplicate and
            // InvalidParameter. A caller can therefore tell a full quota apart from a repeated or
            // malformed request.
            throw new OperationException.AlreadyAtMaximum(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter e) {
            throw new OperationException.InvalidParameter(e);
        }
    }

    /**
     * Uses the same exception mapping as sendDownloadLink, with the authorization clauses listed
     * first. It asks the delegate for a permission link instead.
     */
    @Override
    public void sendPermissionLink(long assetId, FeatureType featureTypeToRequest) throws AuthorizationException, OperationException.NoSuchAsset, OperationException.FeatureNotPresent, OperationException.UnsupportedParameterValue, GatewayException, ServiceException, MalformedURLException {
        try {
            delegateApi.sendPermissionLink(assetId, featureTypeToRequest);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset e) {
            throw new OperationException.NoSuchAsset(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.FeatureNotPresent e) {
            throw new OperationException.FeatureNotPresent(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.UnsupportedParameterValue e) {
            throw new OperationException.UnsupportedParameterValue(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Sends one asset's map of per-message-type delivery choices for a feature type. The map is
     * passed through untouched, so how missing keys or null values are treated is decided by the
     * delegate.
     */
    @Override
    public void changeNotificationSettings(long assetId, FeatureType featureType, Map<MessageType, NotificationDeliveryType> settings) throws AuthorizationException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, OperationException.InvalidParameter, OperationException.NoSuchAsset, OperationException.FeatureNotPresent, ServiceException, MalformedURLException {
        try {
            delegateApi.changeNotificationSettings(assetId, featureType, settings);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended e) {
            throw new AuthorizationException.AccountSuspended(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted e) {
            throw new AuthorizationException.NotPermitted(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            // The three authorization subtypes are matched above this clause. Only the remaining
            // authorization failures collapse into the base local type.
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter e) {
            throw new OperationException.InvalidParameter(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset e) {
            throw new OperationException.NoSuchAsset(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.FeatureNotPresent e) {
            throw new OperationException.FeatureNotPresent(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Takes only the asset id, while changeNotificationSettings also takes a FeatureType. The
     * returned map comes straight from the delegate without copying.
     */
    @Override
    public Map<MessageType, NotificationDeliveryType> getNotificationSettings(long assetId) throws AuthorizationException, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.getNotificationSettings(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Reads a string property by key. No separate InvalidToken clause sits in front of the
     * AuthorizationException clause. Any core authorization failure here, a token failure
     * included, becomes the base local AuthorizationException.
     */
    @Override
    public String getViewProperty(String key) throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException, MalformedURLException {
        try {
            return delegateApi.getViewProperty(key);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter e) {
            throw new OperationException.InvalidParameter(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Has the same four translated families as getViewProperty, and the same lack of a separate
     * InvalidToken clause. A token failure while writing a property is reported only as the base
     * type.
     */
    @Override
    public void putViewProperty(String key, String value) throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException, MalformedURLException {
        try {
            delegateApi.putViewProperty(key, value);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter e) {
            throw new OperationException.InvalidParameter(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Returns the image bytes for an asset exactly as the delegate provides them, without a copy
     * here. NotFound, NoDataFound and NoSuchAsset each keep a distinct local subtype, so a caller
     * can branch on each.
     */
    @Override
    public byte[] getAssetImageData(long assetId) throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException, MalformedURLException {
        try {
            return delegateApi.getAssetImageData(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoDataFound noDataFound) {
            throw new OperationException.NoDataFound(noDataFound);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Overload that forwards the requested width and height unchanged. There is no range check
     * here, so zero or negative sizes, for example 0 by 0, reach the delegate as given.
     */
    @Override
    public byte[] getAssetImageData(long assetId, int imageWidth, int imageHeight) throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException, MalformedURLException {
        try {
            return delegateApi.getAssetImageData(assetId, imageWidth, imageHeight);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoDataFound noDataFound) {
            throw new OperationException.NoDataFound(noDataFound);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Uses the same exception mapping as the two image-data calls and returns the delegate's
     * boolean.
     */
    @Override
    public boolean isDefaultAssetImage(long assetId) throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException, MalformedURLException {
        try {
            return delegateApi.isDefaultAssetImage(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoDataFound e) {
            throw new OperationException.NoDataFound(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset e) {
            throw new OperationException.NoSuchAsset(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Sends raw image bytes for an asset. The array reference goes to the delegate without a copy
     * or null check.
     */
    @Override
    public void uploadChildImage(long assetId, byte[] imageData) throws MalformedURLException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, OperationException.UnsupportedImageFormat, AuthorizationException, GatewayException, ServiceException {
        try {
            delegateApi.uploadChildImage(assetId, imageData);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound e) {
            throw new OperationException.NotFound(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoDataFound e) {
            throw new OperationException.NoDataFound(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset e) {
            throw new OperationException.NoSuchAsset(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.UnsupportedImageFormat e) {
            // UnsupportedImageFormat is mapped only by this method. A caller can react to a
            // rejected format separately from a missing asset.
            throw new OperationException.UnsupportedImageFormat(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Lists the activity windows of one asset. The three authorization subtypes are mapped one by
     * one, and no general AuthorizationException clause exists. The last clause rebuilds operation
     * failures of any subtype as the base local OperationException.
     */
    @Override
    public List<ActivityWindow> getActivityWindowsForAsset(long assetId) throws AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted, AuthorizationException.InvalidToken, GatewayException, ServiceException, OperationException, MalformedURLException {
        try {
            return delegateApi.getActivityWindowsForAsset(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended e) {
            throw new AuthorizationException.AccountSuspended(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted e) {
            throw new AuthorizationException.NotPermitted(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException e) {
            throw new OperationException(e);
        }
    }

    /**
     * Forwards the boolean lock flag for the asset as is. From the operation family only NotFound
     * is mapped, and there is no general OperationException clause.
     */
    @Override
    public void setActivityWindowLock(long assetId, boolean locked) throws MalformedURLException, OperationException.NotFound, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException {
        try {
            delegateApi.setActivityWindowLock(assetId, locked);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Updates the name and time window of one activity window for an asset and returns the
     * delegate's result. Specific InvalidParameter and NotFound clauses come before the final
     * catch-all, so those two keep their local types.
     */
    @Override
    public ActivityWindow updateActivityWindow(long assetId, long activityWindowId, String name, TimeWindow timeWindow) throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, OperationException, AuthorizationException.NotPermitted, OperationException.InvalidParameter, OperationException.NotFound, GatewayException, MalformedURLException, ServiceException {
        try {
            return delegateApi.updateActivityWindow(activityWindowId, assetId, name, timeWindow);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException operationException) {
            // Placed last so it cannot shadow the InvalidParameter and NotFound clauses above. If
            // moved higher, those subtypes would be caught here and lose their specific local
            // type.
            throw new OperationException(operationException);
        }
    }

    /**
     * Creates a named activity window with a time window for an asset. Here the general
     * OperationException clause comes second, right after GatewayException. Every operation
     * failure, InvalidParameter or NotFound included, is therefore reported as the base local
     * OperationException, unlike updateActivityWindow.
     */
    @Override
    public ActivityWindow addActivityWindow(long assetId, String name, TimeWindow timeWindow) throws GatewayException, MalformedURLException, OperationException, ServiceException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        try {
            return delegateApi.addActivityWindow(assetId, name, timeWindow);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException g) {
            throw new GatewayException(g);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException o) {
            // Collects every core operation failure without preserving its subtype, because no
            // operation subtype clause precedes it.
            throw new OperationException(o);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException s) {
            throw new ServiceException(s);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended e) {
            throw new AuthorizationException.AccountSuspended(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        }
    }

    /**
     * Removes the asset's custom lock through the delegate. A core NotFound keeps its local
     * subtype, and the three authorization subtypes are mapped one by one.
     */
    @Override
    public void deleteCustomLock(long assetId) throws OperationException.NotFound, GatewayException, MalformedURLException, ServiceException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
        try {
            delegateApi.deleteCustomLock(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        }
    }

    /**
     * Returns the delegate's LockStatusChange for the unlock request. The only operation failure
     * mapped is NoSuchAsset.
     */
    @Override
    public LockStatusChange onDemandUnlock(long assetId) throws AuthorizationException.AccountSuspended, OperationException.NoSuchAsset, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.onDemandUnlock(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        }
    }

    /**
     * Forwards the lock duration in milliseconds unchanged, with no check for zero or negative
     * values. For example, a 15-minute lock is 15 × 60 × 1000 = 900000.
     */
    @Override
    public LockStatusChange addOnDemandLock(long assetId, long durationInMilliseconds) throws AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException, ServiceException, MalformedURLException, OperationException.NoSuchAsset {
        try {
            return delegateApi.addOnDemandLock(assetId, durationInMilliseconds);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        }
    }

    /**
     * The only lock call here that takes an Asset object rather than an id. The object goes to the
     * delegate as given, so a null asset is not caught in this method.
     */
    @Override
    public LockStatusChange getNextLockStatusChange(Asset asset) throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException, MalformedURLException, OperationException.NoSuchAsset {
        try {
            return delegateApi.getNextLockStatusChange(asset);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        }
    }

    /**
     * Returns the delegate's boolean override flag for the asset. It uses the same six clauses as
     * the on-demand lock calls.
     */
    @Override
    public boolean getLockOverrideStatus(long assetId) throws AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException, ServiceException, MalformedURLException, OperationException.NoSuchAsset {
        try {
            return delegateApi.getLockOverrideStatus(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        }
    }

    /**
     * Forwards the override flag unchanged. Its clause set is the same as that of
     * getLockOverrideStatus, in a different order that does not change which local type results.
     */
    @Override
    public void updateChildLockOverride(long assetId, boolean override) throws GatewayException, ServiceException, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, MalformedURLException, OperationException.NoSuchAsset {
        try {
            delegateApi.updateChildLockOverride(assetId, override);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        }
    }

    /**
     * Asks for statistics on one contact of one asset, limited to the given event types, date
     * range and time window. No argument is checked here, so an inverted date range or an empty
     * type list is judged by the delegate, which can answer with InvalidParameter.
     */
    @Override
    public ActivityStats getActivityStatsForContact(long assetId, long contactId, List<EventType> eventTypes, Date startDate, Date endDate, TimeWindow window) throws MalformedURLException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.InvalidParameter, OperationException.NoSuchAsset, OperationException.NotFound, GatewayException, ServiceException {
        try {
            return delegateApi.getActivityStatsForContact(assetId, contactId, eventTypes, startDate, endDate, window);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Takes the same arguments and uses the same clause order as getActivityStatsForContact. Only
     * the delegate method called differs.
     */
    @Override
    public ActivityStats getActivityDurationStatsForContact(long assetId, long contactId, List<EventType> eventTypes, Date startDate, Date endDate, TimeWindow window) throws MalformedURLException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.InvalidParameter, OperationException.NoSuchAsset, OperationException.NotFound, GatewayException, ServiceException {
        try {
            return delegateApi.getActivityDurationStatsForContact(assetId, contactId, eventTypes, startDate, endDate, window);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Fetches grouped activity events for an asset. groupBy and maxResults pass through untouched,
     * so a maxResults of zero or less is interpreted by the delegate.
     */
    @Override
    public EventViewModel<ActivityEventData> getActivityEvents(long assetId, String groupBy, Date startDate, Date endDate, int maxResults) throws OperationException.NoSuchAsset, MalformedURLException, AuthorizationException, GatewayException, ServiceException {
        try {
            return delegateApi.getActivityEvents(assetId, groupBy, startDate, endDate, maxResults);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Contact-scoped variant of getActivityEvents that takes no groupBy. NoSuchAsset is matched
     * first, and the later general clause turns any other core operation failure into the base
     * local OperationException.
     */
    @Override
    public EventViewModel<ActivityEventData> getActivityEventsForContact(long assetId, long contactId, Date startDate, Date endDate, int maxResults) throws MalformedURLException, AuthorizationException, GatewayException, OperationException.NoSuchAsset, OperationException, ServiceException {
        try {
            return delegateApi.getActivityEventsForContact(assetId, contactId, startDate, endDate, maxResults);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException operationException) {
            // Sits after NoSuchAsset, so that subtype still keeps its local type. It comes before
            // ServiceException, which is harmless as long as the two core types are unrelated.
            throw new OperationException(operationException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Has the same shape as getActivityEvents, but for alert events. There is no catch-all
     * OperationException clause, so NoSuchAsset is the only operation failure mapped.
     */
    @Override
    public EventViewModel<AlertEventData> getAlerts(long assetId, String groupBy, Date startDate, Date endDate, int maxResults) throws OperationException.NoSuchAsset, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.getAlerts(assetId, groupBy, startDate, endDate, maxResults);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset e) {
            throw new OperationException.NoSuchAsset(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken e) {
            throw new AuthorizationException.InvalidToken(e);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException e) {
            throw new AuthorizationException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException e) {
            throw new GatewayException(e);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Passes a schedule window, a daily mask window and a day count to the delegate. daysCount is
     * not validated here: 7 goes through as 7 and 0 as 0. An unacceptable value can come back as
     * InvalidParameter.
     */
    @Override
    public UsageViewModel getDailyActivityStats(long assetId, ActivityWindow schedule, ActivityWindow dailyScheduleMask, int daysCount) throws MalformedURLException, AuthorizationException, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException {
        try {
            return delegateApi.getDailyActivityStats(assetId, schedule, dailyScheduleMask, daysCount);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Takes the same inputs and uses the same clause order as getDailyActivityStats. Only the
     * delegate method called differs.
     */
    @Override
    public UsageViewModel getDailyActivityStatsForCurrentWindows(long assetId, ActivityWindow schedule, ActivityWindow dailyScheduleMask, int daysCount) throws MalformedURLException, AuthorizationException, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException {
        try {
            return delegateApi.getDailyActivityStatsForCurrentWindows(assetId, schedule, dailyScheduleMask, daysCount);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Returns the delegate's contact list for one asset. NoSuchAsset is the one operation failure
     * mapped.
     */
    @Override
    public List<Contact> getContacts(long assetId) throws AuthorizationException, OperationException.NoSuchAsset, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.getContacts(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Throws UnsupportedOperationException at once, before any delegate call. That exception is
     * unchecked and not among the declared types, so a caller catching only the declared ones will
     * not catch it.
     */
    @Override
    public Contact addContact(long assetId, String name, Set<String> numbers, TrustState trustState) throws AuthorizationException, OperationException.NoSuchAsset, OperationException.InvalidParameter, OperationException.Duplicate, GatewayException, ServiceException, MalformedURLException {
        throw new UnsupportedOperationException("addContact");
    }

    /**
     * Changes a contact's name and trust state and returns the delegate's Contact. NoSuchAsset,
     * NotFound and InvalidParameter each keep their local subtype.
     */
    @Override
    public Contact updateContact(long assetId, long contactId, String name, TrustState trustState) throws AuthorizationException, OperationException.NoSuchAsset, OperationException.NotFound, OperationException.InvalidParameter, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.updateContact(assetId, contactId, name, trustState);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Returns the delegate's boolean. The catch-all OperationException clause sits right after
     * NoSuchAsset, so that subtype is preserved and every other operation failure becomes the base
     * local type.
     */
    @Override
    public boolean removeAnyTimeContact(long assetId, long contactId) throws OperationException.NoSuchAsset, OperationException, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.removeAnyTimeContact(assetId, contactId);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException operationException) {
            throw new OperationException(operationException);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Returns the delegate's app list for one asset. It uses the same five clauses as getAlerts,
     * in a different order.
     */
    @Override
    public List<App> getAppList(long assetId) throws OperationException.NoSuchAsset, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.getAppList(assetId);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * App counterpart of removeAnyTimeContact, with the same clauses in the same order.
     */
    @Override
    public boolean removeAnyTimeApp(long assetId, long appId) throws OperationException.NoSuchAsset, OperationException, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.removeAnyTimeApp(assetId, appId);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException operationException) {
            throw new OperationException(operationException);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Returns the App the delegate gives back after the trust change. Any operation failure other
     * than NoSuchAsset becomes the base local OperationException.
     */
    @Override
    public App updateAppTrustState(long assetId, long appId, TrustState trustState) throws AuthorizationException, OperationException.NoSuchAsset, OperationException, GatewayException, ServiceException, MalformedURLException {
        try {
            return delegateApi.updateAppTrustState(assetId, appId, trustState);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException operationException) {
            throw new OperationException(operationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Requests a temporary password for an email address and returns the delegate's boolean.
     * NotFound and DuplicateAccount are caught before the final OperationException clause, so both
     * keep their local subtypes.
     */
    @Override
    public boolean sendTempPasswordForSignup(String email) throws AuthenticationException.NoSuchAccount, AuthenticationException.PasswordExpired, AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted, AuthorizationException.UnprovisionedAccount, GatewayException, ServiceException, OperationException.NotFound, OperationException, OperationException.DuplicateAccount, MalformedURLException {
        try {
            return delegateApi.sendTempPasswordForSignup(email);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.NoSuchAccount noSuchAccount) {
            throw new AuthenticationException.NoSuchAccount(noSuchAccount);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.PasswordExpired passwordExpired) {
            throw new AuthenticationException.PasswordExpired(passwordExpired);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.UnprovisionedAccount unprovisionedAccount) {
            throw new AuthorizationException.UnprovisionedAccount(unprovisionedAccount);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.DuplicateAccount duplicateAccount) {
            throw new OperationException.DuplicateAccount(duplicateAccount);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException operationException) {
            // Placed after NotFound and DuplicateAccount. Any other core operation failure is
            // reported as the base local type.
            throw new OperationException(operationException);
        }
    }

    /**
     * Uses the same clauses in the same order as sendTempPasswordForSignup. Only the delegate
     * method called differs.
     */
    @Override
    public boolean sendTempPasswordForPasswordReset(String email) throws AuthenticationException.NoSuchAccount, AuthenticationException.PasswordExpired, AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted, AuthorizationException.UnprovisionedAccount, GatewayException, ServiceException, OperationException.NotFound, OperationException, OperationException.DuplicateAccount, MalformedURLException {
        try {
            return delegateApi.sendTempPasswordForPasswordReset(email);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.NoSuchAccount noSuchAccount) {
            throw new AuthenticationException.NoSuchAccount(noSuchAccount);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.PasswordExpired passwordExpired) {
            throw new AuthenticationException.PasswordExpired(passwordExpired);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.UnprovisionedAccount unprovisionedAccount) {
            throw new AuthorizationException.UnprovisionedAccount(unprovisionedAccount);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.DuplicateAccount duplicateAccount) {
            throw new OperationException.DuplicateAccount(duplicateAccount);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException operationException) {
            throw new OperationException(operationException);
        }
    }

    /**
     * Changes the password from the old value to the new one. Each rejection reason (insecure,
     * illegal characters, missing character type, too short, too long) is mapped to its own local
     * subtype, unlike signup, which maps RejectedPassword as a whole.
     */
    @Override
    public void changePassword(String oldPassword, String newPassword) throws AuthenticationException.BadCredentials, AuthenticationException.AccountBlocked, AuthenticationException.CannotChangeOwnPassword, AuthenticationException.NoSuchAccount, AuthenticationException.RejectedPassword.InsecurePassword, AuthenticationException.RejectedPassword.IllegalCharactersInPassword, AuthenticationException.RejectedPassword.MissingRequiredCharacterType, AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException, ServiceException, MalformedURLException {
        try {
            delegateApi.changePassword(oldPassword, newPassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.BadCredentials badCredentials) {
            throw new AuthenticationException.BadCredentials(badCredentials);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.AccountBlocked accountBlocked) {
            throw new AuthenticationException.AccountBlocked(accountBlocked);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.CannotChangeOwnPassword cannotChangeOwnPassword) {
            // CannotChangeOwnPassword is carried over under its own name. It is also mapped by
            // resetPassword.
            throw new AuthenticationException.CannotChangeOwnPassword(cannotChangeOwnPassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.NoSuchAccount noSuchAccount) {
            throw new AuthenticationException.NoSuchAccount(noSuchAccount);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.InsecurePassword insecurePassword) {
            throw new AuthenticationException.RejectedPassword.InsecurePassword(insecurePassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.IllegalCharactersInPassword illegalCharactersInPassword) {
            throw new AuthenticationException.RejectedPassword.IllegalCharactersInPassword(illegalCharactersInPassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.MissingRequiredCharacterType missingRequiredCharacterType) {
            throw new AuthenticationException.RejectedPassword.MissingRequiredCharacterType(missingRequiredCharacterType);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.TooShort tooShort) {
            throw new AuthenticationException.RejectedPassword.TooShort(tooShort);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.TooLong tooLong) {
            throw new AuthenticationException.RejectedPassword.TooLong(tooLong);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Sets a new password using a reset token rather than the old password. The five rejection
     * subtypes are mapped one by one, and the final catch-all handles every other operation
     * failure.
     */
    @Override
    public void resetPassword(String newPassword, String resetToken) throws AuthenticationException.CannotChangeOwnPassword, AuthenticationException.RejectedPassword.InsecurePassword, AuthenticationException.RejectedPassword.IllegalCharactersInPassword, AuthenticationException.RejectedPassword.MissingRequiredCharacterType, AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException, OperationException, MalformedURLException {
        try {
            delegateApi.resetPassword(resetToken, newPassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.CannotChangeOwnPassword cannotChangeOwnPassword) {
            throw new AuthenticationException.CannotChangeOwnPassword(cannotChangeOwnPassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.InsecurePassword insecurePassword) {
            throw new AuthenticationException.RejectedPassword.InsecurePassword(insecurePassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.IllegalCharactersInPassword illegalCharactersInPassword) {
            throw new AuthenticationException.RejectedPassword.IllegalCharactersInPassword(illegalCharactersInPassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.MissingRequiredCharacterType missingRequiredCharacterType) {
            throw new AuthenticationException.RejectedPassword.MissingRequiredCharacterType(missingRequiredCharacterType);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.TooShort tooShort) {
            throw new AuthenticationException.RejectedPassword.TooShort(tooShort);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.TooLong tooLong) {
            throw new AuthenticationException.RejectedPassword.TooLong(tooLong);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException operationException) {
            // Placed last. Any core operation failure, whatever its subtype, surfaces as the base
            // local OperationException.
            throw new OperationException(operationException);
        }
    }

    /**
     * Runs the password rule check through the delegate. Only the five rejection subtypes and
     * ServiceException are mapped, and this method has no authorization or gateway clause.
     */
    @Override
    public void validatePassword(String newPassword) throws AuthenticationException.RejectedPassword.InsecurePassword, AuthenticationException.RejectedPassword.IllegalCharactersInPassword, AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong, AuthenticationException.RejectedPassword.MissingRequiredCharacterType, ServiceException, MalformedURLException {
        try {
            delegateApi.validatePassword(newPassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.InsecurePassword insecurePassword) {
            throw new AuthenticationException.RejectedPassword.InsecurePassword(insecurePassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.IllegalCharactersInPassword illegalCharactersInPassword) {
            throw new AuthenticationException.RejectedPassword.IllegalCharactersInPassword(illegalCharactersInPassword);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.TooShort tooShort) {
            throw new AuthenticationException.RejectedPassword.TooShort(tooShort);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.TooLong tooLong) {
            throw new AuthenticationException.RejectedPassword.TooLong(tooLong);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthenticationException.RejectedPassword.MissingRequiredCharacterType missingRequiredCharacterType) {
            throw new AuthenticationException.RejectedPassword.MissingRequiredCharacterType(missingRequiredCharacterType);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Unlike getLocalAccountData, this call declares authorization, gateway and service failures,
     * and those are mapped here.
     */
    @Override
    public AccountData getAccountData() throws MalformedURLException, AuthorizationException, GatewayException, ServiceException {
        try {
            return delegateApi.getAccountData();
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Forwards the new email address unchanged. DuplicateEmail keeps its own local type, separate
     * from InvalidParameter.
     */
    @Override
    public void changeEmail(String email) throws AuthorizationException, GatewayException, ServiceException, OperationException.InvalidParameter, OperationException.DuplicateEmail, MalformedURLException {
        try {
            delegateApi.changeEmail(email);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.DuplicateEmail duplicateEmail) {
            throw new OperationException.DuplicateEmail(duplicateEmail);
        }
    }

    /**
     * Throws UnsupportedOperationException on every call without touching the delegate. The phone
     * argument is ignored.
     */
    @Override
    public void changeAccountContactPhone(String phone) throws AuthorizationException, GatewayException, ServiceException, OperationException.InvalidMdn, OperationException.InvalidParameter, MalformedURLException {
        throw new UnsupportedOperationException("changeAccountContactPhone");
    }

    /**
     * Renames one asset and returns the delegate's boolean. renameAssets covers several assets at
     * once with the same exception mapping.
     */
    @Override
    public boolean saveFamilyMemberName(long assetId, String name) throws OperationException.DuplicateName, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException, AuthorizationException, MalformedURLException {
        try {
            return delegateApi.saveFamilyMemberName(assetId, name);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.DuplicateName duplicateName) {
            throw new OperationException.DuplicateName(duplicateName);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        }
    }

    /**
     * Passes the whole id-to-name map in one delegate call, so the call either completes or throws
     * once. An empty map is forwarded as is.
     */
    @Override
    public void renameAssets(Map<Long, String> assetIdToNameMap) throws OperationException.DuplicateName, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException, AuthorizationException, MalformedURLException {
        try {
            delegateApi.renameAssets(assetIdToNameMap);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.DuplicateName duplicateName) {
            throw new OperationException.DuplicateName(duplicateName);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        }
    }

    /**
     * Sends the feature type and password to the delegate and returns its boolean. NotFound,
     * FeatureNotPresent and InvalidParameter each keep their local subtype.
     */
    @Override
    public boolean closeAccount(FeatureType featureTypeForClosingAccount, String password) throws AuthorizationException, GatewayException, OperationException.NotFound, ServiceException, MalformedURLException, OperationException.FeatureNotPresent, OperationException.InvalidParameter {
        try {
            return delegateApi.closeAccount(featureTypeForClosingAccount, password);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.FeatureNotPresent featureNotPresent) {
            throw new OperationException.FeatureNotPresent(featureNotPresent);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        }
    }

    /**
     * Only MalformedURLException is declared and nothing is caught. Any other failure from the
     * delegate's logout can only be unchecked.
     */
    @Override
    public void logout() throws MalformedURLException {
        delegateApi.logout();
    }

    /**
     * Removes a family member for a given feature type. NoSuchAsset and NotFound keep separate
     * local types.
     */
    @Override
    public void removeFamilyMember(long assetId, FeatureType type) throws OperationException.NoSuchAsset, OperationException.NotFound, GatewayException, ServiceException, AuthorizationException, MalformedURLException {
        try {
            delegateApi.removeFamilyMember(assetId, type);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NotFound notFound) {
            throw new OperationException.NotFound(notFound);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        }
    }

    /**
     * Returns the timezone string exactly as the delegate supplies it. Its format is not checked
     * here.
     */
    @Override
    public String getCurrentTimezone() throws MalformedURLException, AuthorizationException, GatewayException, ServiceException, OperationException.InvalidParameter {
        try {
            return delegateApi.getCurrentTimezone();
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        }
    }

    /**
     * Forwards the timezone string unchanged. A value the delegate rejects comes back as
     * InvalidParameter.
     */
    @Override
    public void changeTimezone(String timeZone) throws MalformedURLException, OperationException.InvalidParameter, AuthorizationException, GatewayException, ServiceException {
        try {
            delegateApi.changeTimezone(timeZone);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException authorizationException) {
            throw new AuthorizationException(authorizationException);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Has no try block and declares no checked exception. The delegate's FinderApiResponse, and
     * the userTyper value it receives, pass through untouched.
     */
    @Override
    public FinderApiResponse sendPushId(String pushId, String userTyper) {
        return delegateApi.sendPushId(pushId, userTyper);
    }

    /**
     * Forwards the report text and id as given and returns the delegate's FinderApiResponse
     * without inspecting it.
     */
    @Override
    public FinderApiResponse sendError(String report, String id) {
        return delegateApi.sendError(report, id);
    }

    /**
     * insightType and customParam are free strings passed unchanged, so a bad value can be
     * reported only by the delegate, here as InvalidParameter.
     */
    @Override
    public Insight getInsight(long assetId, String insightType, Date startDate, Date endDate, String customParam) throws MalformedURLException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NoSuchAsset, OperationException.InvalidParameter, GatewayException, ServiceException {
        try {
            return delegateApi.getInsight(assetId, insightType, startDate, endDate, customParam);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.AccountSuspended accountSuspended) {
            throw new AuthorizationException.AccountSuspended(accountSuspended);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.InvalidToken invalidToken) {
            throw new AuthorizationException.InvalidToken(invalidToken);
        } catch (com.cydalix.finder.core.v3.api.exception.AuthorizationException.NotPermitted notPermitted) {
            throw new AuthorizationException.NotPermitted(notPermitted);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.NoSuchAsset noSuchAsset) {
            throw new OperationException.NoSuchAsset(noSuchAsset);
        } catch (com.cydalix.finder.core.v3.api.exception.OperationException.InvalidParameter invalidParameter) {
            throw new OperationException.InvalidParameter(invalidParameter);
        } catch (com.cydalix.finder.core.v3.api.exception.GatewayException gatewayException) {
            throw new GatewayException(gatewayException);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Throws UnsupportedOperationException on every call, and no delegate method is called.
     * Callers must handle this unchecked exception separately from the declared ones.
     */
    @Override
    public List<Limit> getLimits(long assetId, List<LimitType> limitTypes) throws MalformedURLException, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, OperationException.NoSuchAsset, GatewayException, ServiceException {
        throw new UnsupportedOperationException("LimitService not available in v3");
    }

    /**
     * Rejected the same way as getLimits, before the limit argument is looked at.
     */
    @Override
    public void setLimit(long assetId, Limit limit) throws MalformedURLException, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, OperationException.NoSuchAsset, OperationException.InvalidParameter, GatewayException, ServiceException {
        throw new UnsupportedOperationException("LimitService not available in v3");
    }

    /**
     * Only ServiceException is translated here.
     */
    @Override
    public HashStatus getHashStatus(String namespace, String categoryHash, Object... params)
            throws MalformedURLException, ServiceException {
        try {
            // The varargs array is passed on as one Object[], not spread again. A call with no
            // extra arguments hands the delegate an empty array.
            return delegateApi.getHashStatus(namespace, categoryHash, params);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

    /**
     * Passes the asset id and the three flags unchanged. Only ServiceException is translated, so
     * this method has no authorization or gateway clause.
     */
    @Override
    public ChildHashStatusSet getChildHashStatus(long assetId, boolean hashes, boolean stable,
                                                 boolean forceRefresh) throws MalformedURLException,
            ServiceException {
        try {
            return delegateApi.getChildHashStatus(assetId, hashes, stable, forceRefresh);
        } catch (com.cydalix.finder.core.v3.api.exception.ServiceException serviceException) {
            throw new ServiceException(serviceException);
        }
    }

}
