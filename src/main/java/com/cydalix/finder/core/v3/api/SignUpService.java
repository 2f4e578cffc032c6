/*
 * Declares the two calls of account sign-up, made under a sign-up session token.
 * getAccountAvailabilityInfo checks accountMdn against the wanted features. requestAccount then
 * opens the account from user info, payment scheme, features, promo code and client id, and
 * returns TAccountData.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthenticationException;
import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TPaymentScheme;
import com.cydalix.finder.core.v3.dto.account.TAccountData;
import com.cydalix.finder.core.v3.dto.account.TFeatureType;
import com.cydalix.finder.core.v3.dto.signup.TAccountAvailabilityInfo;
import com.cydalix.finder.core.v3.dto.signup.TUserSignUpInfo;
import java.util.List;

/**
 * Opening a new account, under the token of a sign-up session.
 */
public interface SignUpService {
    TAccountAvailabilityInfo getAccountAvailabilityInfo(TAuthToken authToken, String accountMdn,
                                                        List<TFeatureType> desiredFeatures)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * Declares the parent RejectedPassword rather than its five subclasses, so one catch covers
     * every refused password. DuplicateAccount and DuplicatePhoneNumber are sibling types, and
     * neither catches the other.
     */
    TAccountData requestAccount(TAuthToken authToken, String accountMdn, TUserSignUpInfo userInfo,
                                TPaymentScheme paymentScheme, List<TFeatureType> features, String promoCode,
                                String clientId)
            throws AuthenticationException.RejectedPassword, AuthenticationException.ServiceNotAvailable,
                   AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.DuplicateAccount, OperationException.DuplicatePhoneNumber,
                   OperationException.InvalidParameter, GatewayException, ServiceException;
}
