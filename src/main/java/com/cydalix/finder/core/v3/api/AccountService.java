/*
 * Declares the v3 account calls, which the JSON proxies send as service "account", each with the
 * TAuthToken as its first argument. A checked exception that the handler throws but a method here
 * does not declare reaches the caller wrapped in UndeclaredThrowableException, as with any dynamic
 * proxy.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TMessageType;
import com.cydalix.finder.core.v3.dto.TNotificationDeliveryType;
import com.cydalix.finder.core.v3.dto.TPaymentScheme;
import com.cydalix.finder.core.v3.dto.account.TAccountData;
import com.cydalix.finder.core.v3.dto.account.TAsset;
import com.cydalix.finder.core.v3.dto.account.TFeatureType;
import java.util.List;
import java.util.Map;

/**
 * The parent account and its assets (family members' lines).
 */
public interface AccountService {
    /**
     * An object return type, so a missing or null result arrives as null rather than failing.
     */
    TAccountData getAccountData(TAuthToken authToken)
            throws AuthorizationException, GatewayException, ServiceException;

    /**
     * The list is parsed with its element type, so its items arrive as TAsset objects.
     */
    List<TAsset> getAssets(TAuthToken authToken)
            throws AuthorizationException, GatewayException, ServiceException;

    /**
     * assetId is a primitive long sent as a JSON number, and it is also part of the cache key when
     * a caching handler is used.
     */
    TAsset getAssetById(TAuthToken authToken, long assetId)
            throws AuthorizationException, GatewayException, ServiceException;

    /**
     * Returns a list of assets; the feature types are sent as enum constant names.
     */
    List<TAsset> createAssetsForFeatureType(TAuthToken authToken, List<TFeatureType> assetFeatureTypes)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * void, so any result in the answer is ignored; a null note is sent as JSON null.
     */
    void requestAssetFeature(TAuthToken authToken, long assetId, TFeatureType featureType, String note)
            throws AuthorizationException, GatewayException, OperationException.AlreadyAtMaximum, OperationException.Duplicate,
                   OperationException.InvalidParameter, OperationException.NoSuchAsset, ServiceException;

    void removeAssetFeature(TAuthToken authToken, long assetId, TFeatureType featureType)
            throws AuthorizationException, GatewayException, OperationException.NoSuchAsset, OperationException.NotFound, ServiceException;

    void sendDownloadLink(TAuthToken authToken, long assetId, TFeatureType featureType)
            throws AuthorizationException, OperationException.NoSuchAsset, OperationException.FeatureNotPresent,
                   OperationException.UnsupportedParameterValue, GatewayException, ServiceException;

    void sendChildPermissionLink(TAuthToken authToken, long assetId, TFeatureType featureType)
            throws AuthorizationException, OperationException.NoSuchAsset, OperationException.FeatureNotPresent,
                   OperationException.UnsupportedParameterValue, GatewayException, ServiceException;

    /**
     * Unlike most methods here, it lists the AuthorizationException subclasses one by one; the
     * enum keys of settings are sent as strings.
     */
    void changeAssetFeatureNotificationSettings(TAuthToken authToken, long assetId, TFeatureType featureType,
                                                Map<TMessageType, TNotificationDeliveryType> settings)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   GatewayException, OperationException.InvalidParameter, OperationException.NoSuchAsset,
                   OperationException.FeatureNotPresent, ServiceException;

    /**
     * Returns one string property, or null when the answer has no result.
     */
    String getViewProperty(TAuthToken authToken, String keyName)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * Writes a property under keyName, which getViewProperty can read back with the same key.
     */
    void putViewProperty(TAuthToken authToken, String keyName, String value)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    void changeAccountEmail(TAuthToken authToken, String userEmail)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter,
                   OperationException.DuplicateEmail, ServiceException;

    /**
     * dayLightSavingsFlag is a primitive boolean, so it can never be sent as null.
     */
    void changeAccountTimezone(TAuthToken authToken, String userTimeZone, boolean dayLightSavingsFlag)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * Unlike the other change calls, returns a TAccountData; promoCode may be null and is then
     * sent as JSON null.
     */
    TAccountData changeAccountFeatures(TAuthToken authToken, TPaymentScheme paymentScheme, List<TFeatureType> features,
                                       String promoCode)
            throws AuthorizationException, GatewayException, OperationException.FeatureNotPresent,
                   OperationException.InvalidParameter, ServiceException;

    void changeAssetName(TAuthToken authToken, long assetId, String newAssetName)
            throws AuthorizationException, GatewayException, OperationException.DuplicateName,
                   OperationException.InvalidParameter, OperationException.NoSuchAsset, ServiceException;

    /**
     * Renames several assets in one call; the Long map keys are sent as JSON strings.
     */
    void renameAssets(TAuthToken authToken, Map<Long, String> assets)
            throws AuthorizationException, GatewayException, OperationException.DuplicateName,
                   OperationException.NoSuchAsset, ServiceException;

    /**
     * The three strings are sent in declaration order after the token, and any of them may be
     * null.
     */
    void updatePushNotificationInfo(TAuthToken authToken, String deviceId, String clientId, String pushNotificationToken)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   GatewayException, OperationException.InvalidParameter, ServiceException;
}
