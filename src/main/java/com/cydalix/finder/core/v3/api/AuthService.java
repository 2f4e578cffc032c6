/*
 * Declares sign-in, requests for a temporary credential, and password handling. auth turns a
 * TCredentialContainer and a client id into an AuthResult. requestCredential and validatePassword
 * run without any token. Every call that sets or checks a password lists the five RejectedPassword
 * subclasses one by one, so a caller can tell a too-short password from one missing a character
 * type. validatePassword declares the same five, so those checks can be run without a token and
 * without changing anything.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthenticationException;
import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.api.result.AuthResult;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TDescriptor;
import com.cydalix.finder.core.v3.dto.auth.TCredentialContainer;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestDeliveryType;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestDestination;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestPurpose;
import com.cydalix.finder.core.v3.dto.auth.TCredentialRequestType;

/**
 * Sign-in, temporary passwords and password changes. Only changePassword and resetPassword
 * take a token.
 */
public interface AuthService {
    /**
     * Declares the parent AuthorizationException, so any of its subclasses may arrive, next to
     * seven AuthenticationException subclasses that a caller can catch one by one.
     * AuthenticationException.AccountSuspended and AuthorizationException.AccountSuspended are
     * unrelated types, so catching one misses the other.
     */
    AuthResult auth(TCredentialContainer credentials, String clientId)
            throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended,
                   AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount,
                   AuthenticationException.PasswordExpired, AuthenticationException.PendingAccount,
                   AuthenticationException.ServiceNotAvailable, AuthorizationException,
                   OperationException.InvalidParameter, GatewayException, ServiceException;

    /**
     * Returns a boxed Boolean, not a boolean, so unboxing it throws a NullPointerException if null
     * comes back. The account is named by a TDescriptor, and locale, purpose, destination,
     * delivery type and request type shape the request; no token is taken.
     */
    Boolean requestCredential(TDescriptor identifier, String locale, TCredentialRequestPurpose purpose,
                              TCredentialRequestDestination destination, TCredentialRequestDeliveryType deliveryType,
                              TCredentialRequestType requestType)
            throws AuthenticationException.NoSuchAccount, AuthenticationException.PasswordExpired,
                   AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted,
                   AuthorizationException.UnprovisionedAccount, OperationException.NotFound,
                   OperationException.DuplicateAccount, GatewayException, ServiceException;

    /**
     * Takes both the old and the new password, and declares BadCredentials as well as the five
     * RejectedPassword subclasses, so a handler has to keep the two kinds of refusal apart when
     * reporting them.
     */
    void changePassword(TAuthToken authToken, String oldPassword, String newPassword)
            throws AuthenticationException.BadCredentials, AuthenticationException.AccountBlocked,
                   AuthenticationException.CannotChangeOwnPassword, AuthenticationException.NoSuchAccount,
                   AuthenticationException.RejectedPassword.InsecurePassword,
                   AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                   AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                   AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong,
                   AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException;

    /**
     * Names the target account with a TDescriptor and takes no old password. Its missing-account
     * failure is declared as OperationException.NotFound, not
     * AuthenticationException.NoSuchAccount as on changePassword.
     */
    void resetPassword(TAuthToken authToken, TDescriptor identifier, String newPassword)
            throws AuthenticationException.CannotChangeOwnPassword,
                   AuthenticationException.RejectedPassword.InsecurePassword,
                   AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                   AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                   AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong,
                   AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NotFound, GatewayException, ServiceException;

    /**
     * Returns nothing, so returning normally is the only sign that the password passed; any
     * refusal arrives as one of the five RejectedPassword subclasses or a ServiceException.
     */
    void validatePassword(String password)
            throws AuthenticationException.RejectedPassword.InsecurePassword,
                   AuthenticationException.RejectedPassword.IllegalCharactersInPassword,
                   AuthenticationException.RejectedPassword.MissingRequiredCharacterType,
                   AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong,
                   ServiceException;
}
