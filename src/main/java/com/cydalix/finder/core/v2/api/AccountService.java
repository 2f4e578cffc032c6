package com.cydalix.finder.core.v2.api;

import com.cydalix.finder.core.v2.api.exception.AuthorizationException;
import com.cydalix.finder.core.v2.api.exception.GatewayException;
import com.cydalix.finder.core.v2.api.exception.OperationException;
import com.cydalix.finder.core.v2.api.exception.ServiceException;
import com.cydalix.finder.core.v2.dto.TAuthToken;
import com.cydalix.finder.core.v2.dto.TBillingPaymentEvent;
import com.cydalix.finder.core.v2.dto.TMessageType;
import com.cydalix.finder.core.v2.dto.TNotificationDeliveryType;
import com.cydalix.finder.core.v2.dto.TPaymentScheme;
import com.cydalix.finder.core.v2.dto.TSuspendReason;
import com.cydalix.finder.core.v2.dto.account.TAccountData;
import com.cydalix.finder.core.v2.dto.account.TAsset;
import com.cydalix.finder.core.v2.dto.account.TAssetFeatureMetadata;
import com.cydalix.finder.core.v2.dto.account.TFeatureType;
import com.cydalix.finder.core.v2.dto.account.TLocateNotification;
import com.cydalix.finder.core.v2.dto.account.TStatus;
import com.cydalix.finder.core.v2.dto.admintool.TPhoneAccountData;
import com.cydalix.finder.core.v2.dto.billing.TBillingDetailsContainer;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Remote account operations, reached through the Hessian proxy bound to
 * "/finder_core_api/v2/account.svc". Every method takes the caller's auth token first and declares
 * GatewayException and ServiceException. Authorization failures come as AuthorizationException,
 * whose subtypes include AccountSuspended, InvalidToken and NotPermitted. Rule violations of a
 * single call come as nested OperationException types. Void methods signal success only by
 * returning normally.
 */
public interface AccountService {

    /**
     * Adds a device as an asset. A repeated mdn and a repeated deviceName are reported separately,
     * as DuplicatePhoneNumber and DuplicateName. checkAddAssetEligibility also takes an mdn and
     * can be called beforehand.
     */
    TAsset addAsset(TAuthToken authToken,String deviceName,String mdn)
            throws AuthorizationException,
            GatewayException, OperationException.InvalidParameter,
            OperationException.NoDataFound, OperationException.DuplicatePhoneNumber,
            OperationException.DuplicateName, ServiceException;

    /**
     * Changes the account's features under the given payment scheme.
     */
    TAccountData changeAccountFeatures(TAuthToken authToken, TPaymentScheme paymentScheme, List<TFeatureType> features, String promoCode)
            throws AuthorizationException,
            GatewayException, OperationException.FeatureNotPresent, OperationException.InvalidParameter,
            ServiceException;

    /**
     * This method is used to change the user's email address.
     */
    void changeAccountEmail(TAuthToken authToken, String userEmail)
            throws AuthorizationException,
            GatewayException, OperationException.InvalidParameter,
            OperationException.DuplicateEmail, ServiceException;

    /**
     * This method is used to change the user's display name
     */
    void changeAccountDisplayName(TAuthToken authToken, String userDisplayName)
            throws AuthorizationException,
            GatewayException, OperationException.ParameterTooShort,OperationException.ParameterTooLong,ServiceException;


    /**
     * This method is used to change the user's locale
     */
    void changeAccountLocale(TAuthToken authToken, String userLocale)
            throws AuthorizationException,
            GatewayException, OperationException.InvalidParameter,ServiceException;

    /**
     * This method is used to change the user's time zone
     */
    void changeAccountTimezone(TAuthToken authToken, String userTimeZone,boolean dayLightSavingsFlag)
            throws AuthorizationException,
            GatewayException, OperationException.InvalidParameter,ServiceException;

    /**
     * The zip code is passed as a String, so leading zeros are kept. A value the service rejects
     * comes back as InvalidParameter.
     */
    void changeAccountZipCode(TAuthToken authToken, String zipCode)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * Delete the user account associated to the token
     */
    void deleteAccount(TAuthToken authToken,boolean forceDelete)
        throws AuthorizationException,
        GatewayException, ServiceException;

    /**
     * Declares no OperationException, so callers only need to handle authorization, gateway and
     * service failures.
     */
    TAccountData getAccountData(TAuthToken authToken)
            throws AuthorizationException,
            GatewayException,
            ServiceException;

    /**
     * This method is used to return an asset to the caller
     */
    TAsset getAssetById(TAuthToken authToken,long assetId)
            throws AuthorizationException,
            GatewayException, ServiceException;
    /**
     * This method is used to return an asset to the caller
     */
    TAsset getAssetByMdn(TAuthToken authToken,String mdn)
        throws AuthorizationException,
        GatewayException, ServiceException;

    /**
     * This method returns the feature metadata associated with the given feature type.
     * @param authToken authToken of the caller.
     * @param featureType the feature type to look up.
     */
    TAssetFeatureMetadata getAssetFeatureMetadata(TAuthToken authToken,TFeatureType featureType)
            throws AuthorizationException,
            GatewayException,
            OperationException.InvalidParameter,
            ServiceException;

    /**
     * This method is used to return all accessible assets to the caller
     */
    List<TAsset> getAssets(TAuthToken authToken)
            throws AuthorizationException,
            GatewayException, ServiceException;



    /***
     * This method returns a List of TAsset's for a corresponding feature type
     *
     * @param authToken
     * @param featureType of type TFeatureType
     * @param status can be TStatus.PENDING , TStatus.ACTIVE
     * @return List of TAsset's
     * @throws AuthorizationException , GatewayException, OperationException.InvalidParameter, ServiceException
     */
    List<TAsset> getAssetsForFeatureAndStatus(TAuthToken authToken,TFeatureType featureType,List<TStatus> status)
            throws AuthorizationException,GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * This method returns the login MDN for the current token.
     */
    List<String>  getLoginMdn(TAuthToken authToken)
        throws AuthorizationException,
        GatewayException, ServiceException;


    /**
     * This method returns the phones not yet added for the given feature type.
     */
    List<TPhoneAccountData> getNonAddedPhones(TAuthToken authToken,TFeatureType featureType)
            throws AuthorizationException,GatewayException, OperationException.InvalidParameter, ServiceException;


    /**
     * This method returns the phones compatible with the given feature type.
     */
    List<TPhoneAccountData> getFeatureCompatiblePhones(TAuthToken authToken,TFeatureType featureType)
            throws AuthorizationException,GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * This removes a feature from an asset.
     */
    void removeAssetFeature(TAuthToken authToken,long assetId,TFeatureType featureType)
        throws AuthorizationException,GatewayException, OperationException.NoSuchAsset, OperationException.NotFound,ServiceException;

    /**
     * Requests an asset feature from an asset.
     *
     * @param note Text to display to the owner of the asset to describe why this feature request was made.
     * @throws OperationException.NoSuchAsset if the given asset id doesn't exist.
     * @throws OperationException.AlreadyAtMaximum if the account already has as many eligible assets for the given permission type as it can.
     * @throws OperationException.Duplicate if a request was already issued for this feature.
     */
    void requestAssetFeature(TAuthToken authToken, final long assetId, TFeatureType featureType, String note)
        throws AuthorizationException,GatewayException, OperationException.AlreadyAtMaximum,OperationException.Duplicate, OperationException.InvalidParameter,OperationException.NoSuchAsset,ServiceException;

    /**
     * Resends the feature request notification to an asset.
     * @param authToken
     * @param assetId the id of the asset to resend (or send) the request to
     * @param featureType the feature type of the request
     * @throws OperationException.ResendRequestOutsideInvitePeriod if the request can no longer be resent
     * @throws OperationException.ResendRequestAlreadySent if a resend has already been sent
     */
    void resendAssetFeatureRequestNotification(TAuthToken authToken, long assetId, TFeatureType featureType)
            throws AuthorizationException,
            GatewayException, OperationException.NoSuchAsset,
            OperationException.InvalidParameter,
            OperationException.AlreadyAtMaximum,
            OperationException.Duplicate,
            OperationException.ResendRequestOutsideInvitePeriod,
            OperationException.ResendRequestAlreadySent,
            ServiceException;

    /**
     * Changes the name of an asset.
     * @throws OperationException.NoSuchAsset if the given asset id doesn't exist.
     * @throws OperationException.InvalidParameter if <code>newAssetName</code> is invalid.
     * @throws OperationException.DuplicateName if <code>newAssetName</code> matches the name of another device.
     */
    void changeAssetName(TAuthToken authToken, long assetId, String newAssetName) throws AuthorizationException,
            GatewayException, OperationException.DuplicateName, OperationException.InvalidParameter, OperationException.NoSuchAsset, ServiceException;

    /**
     * Batch form of changeAssetName: keys are asset ids and values are the new names. It declares
     * DuplicateName and NoSuchAsset but, unlike changeAssetName, not InvalidParameter.
     */
    void renameAssets(TAuthToken authToken,Map<Long,String> assets) throws AuthorizationException,GatewayException, OperationException.DuplicateName, OperationException.NoSuchAsset,ServiceException;

    /**
     * Changes the notification settings (i.e. MEANS of delivery) of this assets feature notification method.  This takes
     * as an input a map of message type as keys, NotificationDeliveryType as values
     * @throws OperationException.NoSuchAsset if the given asset id doesn't exist.
     * @throws OperationException.FeatureNotPresent if the feature hasn't been added as a permission or as a request
     * @throws OperationException.InvalidParameter if <code>settings</code> is invalid.
     */
    void changeAssetFeatureNotificationSettings(TAuthToken authToken,long assetId,TFeatureType featureType, Map<TMessageType, TNotificationDeliveryType> settings)
            throws AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted,
            GatewayException, OperationException.InvalidParameter,
            OperationException.NoSuchAsset, OperationException.FeatureNotPresent,
            ServiceException;

    /**
     * Sets the delivery type for one message type at account level. Per-asset, per-feature
     * settings go through changeAssetFeatureNotificationSettings, which takes a whole map of
     * message type to delivery type.
     */
    void changeAccountMessageDelivery(TAuthToken authToken, TMessageType type,TNotificationDeliveryType typeDelivery)
        throws AuthorizationException,GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * Updates the push notification information of the given device.
     */
    void updatePushNotificationInfo(TAuthToken authToken, String deviceId, String pushNotificationToken, String appVersion)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
            GatewayException, OperationException.InvalidParameter, ServiceException;


    /**
     * Puts the given string value for the given key in the account.
     */
    void putViewProperty(TAuthToken authToken, String keyName, String value) throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * Retrieves the value that was previously stored with {@link #putViewProperty(TAuthToken,String,String)}
     */
    String getViewProperty(TAuthToken authToken, String keyName) throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    //////////////////////////////////////////////////////////
    // SMS
    //////////////////////////////////////////////////////////


    void sendDownloadLink(TAuthToken authToken, long assetId, TFeatureType featureType)
            throws AuthorizationException, OperationException.NoSuchAsset, OperationException.FeatureNotPresent, OperationException.UnsupportedParameterValue, GatewayException, ServiceException;

    /**
     * Declares the same exceptions as sendDownloadLink. The feature must be present on the asset,
     * and an unsupported feature type is reported as UnsupportedParameterValue rather than
     * InvalidParameter.
     */
    void sendChildPermissionLink(TAuthToken authToken, long assetId, TFeatureType featureType)
            throws AuthorizationException, OperationException.NoSuchAsset, OperationException.FeatureNotPresent, OperationException.UnsupportedParameterValue, GatewayException, ServiceException;

    /**
     * Sends free text to one asset. Unlike the link senders it takes no feature type, so it cannot
     * raise FeatureNotPresent. A rejected message comes back as InvalidParameter, and an unknown
     * assetId as NoSuchAsset.
     */
    void sendSMS(TAuthToken authToken, long assetId, String message)
            throws AuthorizationException, GatewayException,
                   OperationException.InvalidParameter, OperationException.NoSuchAsset, ServiceException;

    //// BILLING
    Map<TFeatureType, TBillingDetailsContainer> getBillingDetails(TAuthToken token) throws AuthorizationException, GatewayException, ServiceException;

    /**
     * Looks up the suspend reason for a single feature type. A feature type the service does not
     * accept comes back as InvalidParameter.
     */
    TSuspendReason getFeatureSuspendReason(TAuthToken authToken, TFeatureType featureType)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * Creates assets for the given feature types.
     */
    List<TAsset> createAssetsForFeatureType(TAuthToken authToken, List<TFeatureType> assetFeatureTypes)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException;

    /**
     * Returns nothing, so eligibility is reported only by throwing. A normal return means none of
     * the listed conditions held. For example, the account is not AlreadyAtMaximum for
     * assetFeatureType, and mdn is not a DuplicatePhoneNumber, an InvalidMdn or
     * AlreadyOnAnotherAccount.
     */
    void checkAddAssetEligibility(TAuthToken authToken ,TFeatureType assetFeatureType,String mdn)
            throws AuthorizationException, GatewayException,
                   OperationException.AlreadyAtMaximum, OperationException.AlreadyOnAnotherAccount, OperationException.DuplicatePhoneNumber,
                   OperationException.InvalidMdn, OperationException.InvalidParameter,
                   ServiceException;

    /**
     * Takes a time range and a limit, and rejected arguments come back as InvalidParameter. The
     * final on limit does not bind implementations, and neither does the one on
     * requestAssetFeature's assetId: Java ignores final on parameters of abstract methods.
     */
    List<TBillingPaymentEvent> getBillingPaymentEventHistory(TAuthToken token,Date fromTime, Date toTime, final int limit)
            throws AuthorizationException, GatewayException, OperationException.InvalidParameter,  ServiceException;

    /**
     * Retrieves location notification for a list of assets
     *
     * @param authToken
     * @return
     * @throws AuthorizationException
     * @throws GatewayException
     * @throws ServiceException
     */
    Map<Long, List<TLocateNotification>> getValidAssetLocateNotifications(TAuthToken authToken)
                    throws AuthorizationException, GatewayException, ServiceException;

    /**
     * This method changes the locate notification preference of an asset.
     *
     * @param authToken
     * @param assetId
     * @param locateNotification
     * @throws AuthorizationException
     * @throws GatewayException
     * @throws OperationException.InvalidParameter
     * @throws OperationException.NoSuchAsset
     * @throws ServiceException
     */
    void changeAssetLocateNotificationPreference(TAuthToken authToken, long assetId,TLocateNotification locateNotification)
            throws AuthorizationException,GatewayException, OperationException.InvalidParameter, OperationException.NoSuchAsset,ServiceException;


}
