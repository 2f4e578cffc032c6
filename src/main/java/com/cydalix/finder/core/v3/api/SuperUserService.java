package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthenticationException;
import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.api.result.AuthResult;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.account.TAccountData;
import com.cydalix.finder.core.v3.dto.account.TAsset;
import com.cydalix.finder.core.v3.dto.account.TFeatureType;
import com.cydalix.finder.core.v3.dto.admintool.TSuperUserData;
import com.cydalix.finder.core.v3.dto.admintool.TSuperUserPermission;
import com.cydalix.finder.core.v3.dto.auth.TCredentialType;
import com.cydalix.finder.core.v3.dto.superuser.THistoryEvent;
import com.cydalix.finder.core.v3.dto.superuser.TUpdateAccountInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Super User Service provides methods for managing super users, as well
 * as acquiring their credentials to access any asset in the Finder system.
 */
public interface SuperUserService {

	//
	//  Creating Super users
	//

	/**
	 * Creates a new super user with the information provided and
	 * returns the id of the new Super User.
	 * @param token The authentication token
	 * @param superUser A {@link com.cydalix.finder.core.v3.dto.admintool.TSuperUserData} instance containing information about the new super user.
	 * @return The id of the newly created super user.
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.Duplicate
	 * @throws ServiceException
	 */
	long addSuperUser(TAuthToken token, TSuperUserData superUser) throws AuthorizationException.InvalidToken,
		                                                                  GatewayException,
		                                                                  AuthorizationException.NotPermitted,
		                                                                  OperationException.Duplicate,
		                                                                  ServiceException;

	/**
	 * Updates the information stored for a given super user.
	 * @param token The authentication token for the super user
	 * @param email The new email address of the super user
	 * @throws GatewayException
	 * @throws AuthorizationException.InvalidToken
	 * @throws ServiceException
	 */
	void changeSuperUserEmail(TAuthToken token, String email) throws AuthorizationException.InvalidToken,
		                                                              GatewayException,
		                                                              ServiceException;

	/**
	 * Changes the password of a given super user.
	 * @param token The authentication token
	 * @param newPassword The new password for the user.
	 * @param oldPassword The old password for the user.
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws ServiceException
	 */
	void changeSuperUserPassword(TAuthToken token, String newPassword, String oldPassword) throws AuthorizationException.InvalidToken,
		                                                                                           AuthorizationException.NotPermitted,
		                                                                                           GatewayException,
		                                                                                           ServiceException;

	/**
	 * Remove the specified super user from the system.
	 * @param token The authentication token for the super user
	 * @param superUserId The ID of the super user to remove.
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws ServiceException
	 */
	void deleteSuperUser(TAuthToken token, long superUserId) throws AuthorizationException.InvalidToken,
		                                                              AuthorizationException.NotPermitted,
		                                                              GatewayException,
		                                                              ServiceException;

	/**
	 * Finds all accounts that are associated with a given billing identity
	 * @param token The authentication token
	 * @param billingIdentity The billing identity to use when looking for associated accounts
	 * @return A list of account IDs of accounts associated with the given billing identity.
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.InvalidParameter
	 * @throws OperationException.NoDataFound
	 * @throws ServiceException
	 */
	List<Long> findAccountsByBillingIdentity(TAuthToken token, String billingIdentity) throws AuthorizationException.InvalidToken,
		                                                                                      AuthorizationException.NotPermitted,
		                                                                                      GatewayException,
		                                                                                      OperationException.InvalidParameter,
		                                                                                      OperationException.NoDataFound,
		                                                                                      ServiceException;

	/**
	 * Finds all accounts that are associated with a given email address.
	 * @param token The authentication token
	 * @param email The email address to use when looking for associated accounts
	 * @return A list of account IDs of accounts associated with the given email address
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws ServiceException
	 */
	List<Long> findAccountsByEmail(TAuthToken token, String email) throws AuthorizationException.InvalidToken,
		                                                                  AuthorizationException.NotPermitted,
		                                                                  GatewayException,
		                                                                  ServiceException;

	/**
	 * Finds all accounts tied to an active asset using the specified MDN
	 * @param token The authentication token
	 * @param mdn The MDN to use when looking for associated accounts
	 * @return A list of account IDs of accounts associated with the given MDN
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws OperationException.InvalidParameter
	 * @throws GatewayException
	 * @throws ServiceException
	 */
	List<Long> findAccountsByMdn(TAuthToken token, String mdn) throws AuthorizationException.InvalidToken,
		                                                                  AuthorizationException.NotPermitted,
		                                                                  OperationException.InvalidParameter,
		                                                                  GatewayException,
		                                                                  ServiceException;

	/**
	 * Finds all accounts that are associated with a given username.
	 * @param token The authentication token
	 * @param username The username to use when looking for associated accounts
	 * @return A list of account IDs of accounts associated with the given username
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws ServiceException
	 */
	List<Long> findAccountsByUserName(TAuthToken token, String username) throws AuthorizationException.InvalidToken,
		                                                                            AuthorizationException.NotPermitted,
		                                                                            GatewayException,
		                                                                            ServiceException;

	/**
	 * Finds the asset that has the specified MDN as its active MDN
	 * @param token The authentication token
	 * @param activeMdn The active MDN to use when looking for the associated asset
	 * @return The ID of the asset which has the given MDN as its active MDN
	 */
	long findAssetByActiveMdn (TAuthToken token, String activeMdn);

	/**
	 * This method will return an authentication token for the specified account identifier,
	 * in exchange for that account's credentials.
	 * @param token The super user's authentication token
	 * @param accountIdentifier The identifier of the account for which the credentials are provided
	 * @param type The type of the credential
	 * @param credential An authentication credential. It could be a password or some other value of a different type.
	 * @throws AuthorizationException.InvalidToken
	 * @throws GatewayException
	 * @throws OperationException.InvalidParameter
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 */
	TAuthToken getAccountAuthToken(TAuthToken token, String accountIdentifier, TCredentialType type, String credential) throws AuthorizationException.InvalidToken,
		                                                                                                                         GatewayException,
		                                                                                                                         OperationException.InvalidParameter,
		                                                                                                                         OperationException.NotFound,
		                                                                                                                         ServiceException;

	/**
	 * Gets account data for the specified account ID.
	 * @param token The super user's authentication token
	 * @param accountId The ID of the account for which the data is required.
	 * @return Account data
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 */
	TAccountData getAccountData(TAuthToken token, long accountId) throws AuthorizationException.InvalidToken,
		                                                                    AuthorizationException.NotPermitted,
		                                                                    GatewayException,
		                                                                    OperationException.NotFound,
		                                                                    ServiceException;

	/**
	 * Fetches a list of accounts with descriptions matching the given pattern.
	 * @param token The super user's authentication token
	 * @param accountPattern A string object for matching accounts
	 * @return A map of account data keyed by account id
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 */
	Map<String, String> getAccountDescription(TAuthToken token, String accountPattern) throws AuthorizationException.InvalidToken,
		                                                                                          AuthorizationException.NotPermitted,
		                                                                                          GatewayException,
		                                                                                          OperationException.NotFound,
		                                                                                          ServiceException;

	/**
	 * Gets the monetization history of the given account.
	 * @param token The super user's authentication token
	 * @param accountId The ID of the account for which the data is requsted.
	 * @param start The begin date of record query
	 * @param end The end date of record query
	 * @param maxEvents The maximum number of events to fetch.
	 * @return A list of THistoryEvent objects
	 * @throws AuthorizationException.NotPermitted
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthenticationException.NoSuchAccount
	 * @throws OperationException.InvalidParameter
	 * @throws GatewayException
	 * @throws ServiceException
	 */
	List<THistoryEvent> getAccountHistory(TAuthToken token, long accountId, Date start, Date end, int maxEvents) throws AuthorizationException.NotPermitted,
		                                                                                                                       AuthorizationException.InvalidToken,
		                                                                                                                       AuthenticationException.NoSuchAccount,
		                                                                                                                       OperationException.InvalidParameter,
		                                                                                                                       GatewayException,
		                                                                                                                       ServiceException;

	/**
	 * Returns the account ID associated with the supplied asset ID.
	 * @param token Super user authentication token
	 * @param assetId the ID of the asset
	 * @return the account ID
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.NoSuchAsset
	 * @throws ServiceException
	 */
	long getAccountIdForAsset(TAuthToken token, long assetId) throws AuthorizationException.InvalidToken,
		                                                                 AuthorizationException.NotPermitted,
		                                                                 GatewayException,
		                                                                 OperationException.NoSuchAsset,
		                                                                 ServiceException;

	/**
	 * Returns the asset data matching the given asset Id.
	 * @param token The authentication token for the super user.
	 * @param assetId The ID of the asset whose data is required.
	 * @return The asset data
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.NoSuchAsset
	 * @throws ServiceException
	 */
	TAsset getAssetData(TAuthToken token, long assetId) throws AuthorizationException.InvalidToken,
		                                                           AuthorizationException.NotPermitted,
		                                                           GatewayException,
		                                                           OperationException.NoSuchAsset,
		                                                           ServiceException;

	/**
	 * Gets the monetization history of the given asset.
	 * @param token The super user's authentication token.
	 * @param assetId The ID of the asset for which the data is requested.
	 * @param start The begin date of record query
	 * @param end The end date of record query
	 * @param maxEvents The maximum number of events to fetch.
	 * @return A list of THistoryEvent objects
	 * @throws AuthorizationException.NotPermitted
	 * @throws AuthorizationException.InvalidToken
	 * @throws OperationException.NoSuchAsset
	 * @throws OperationException.InvalidParameter
	 * @throws GatewayException
	 * @throws ServiceException
	 */
	List<THistoryEvent> getAssetHistory(TAuthToken token, long assetId, Date start, Date end, int maxEvents) throws AuthorizationException.NotPermitted,
		                                                                                                                     AuthorizationException.InvalidToken,
		                                                                                                                     OperationException.NoSuchAsset,
		                                                                                                                     OperationException.InvalidParameter,
		                                                                                                                     GatewayException,
		                                                                                                                     ServiceException;

	/**
	 * Finds IDs of all assets tied to the specified phone number
	 * @param token The authentication token
	 * @param phoneNumber The phone number to use when looking for associated assets
	 * @return A list of asset IDs of assets associated with the given phone number
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws OperationException.InvalidParameter
	 * @throws GatewayException
	 * @throws ServiceException
	 */
	List<Long> getAssetIdsByPhone(TAuthToken token, String phoneNumber) throws AuthorizationException.InvalidToken,
		                                                                           AuthorizationException.NotPermitted,
		                                                                           OperationException.InvalidParameter,
		                                                                           GatewayException,
		                                                                           ServiceException;

	/**
	 * This method will return an authentication token set up for signup.
	 * @param token The super user's authentication token
	 * @param accountIdentifier The identifier of the account for which the credentials are provided
	 * @param credentialType The type of the credential
	 * @param credential An authentication credential of type <code>credentialType</code>
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.InvalidParameter
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 */
	TAuthToken getSignUpAuthToken(TAuthToken token, String accountIdentifier, TCredentialType credentialType, String credential) throws AuthorizationException.InvalidToken,
		                                                                                                                                     AuthorizationException.NotPermitted,
		                                                                                                                                     GatewayException,
		                                                                                                                                     OperationException.InvalidParameter,
		                                                                                                                                     OperationException.NotFound,
		                                                                                                                                     ServiceException;

	/**
	 * Gets a list of {@link com.cydalix.finder.core.v3.dto.admintool.TSuperUserData} instances for the currently defined set of super
	 * users in the system.
	 * @param token The authentication token
	 * @return A list of TSuperUserData beans describing each super user.
	 * @throws AuthorizationException.InvalidToken
	 * @throws GatewayException
	 * @throws AuthorizationException.NotPermitted
	 * @throws ServiceException
	 */
	List<TSuperUserData> getSuperUserAccounts(TAuthToken token) throws AuthorizationException.InvalidToken,
		                                                                   GatewayException,
		                                                                   AuthorizationException.NotPermitted,
		                                                                   ServiceException;
	/**
	 * Returns super user data stored for the given super user ID.
	 * @param token The authentication token for the super user.
	 * @param superUserId The ID of the super user
	 * @return A reference to a <code>TSuperUserData</code> instance
	 * @throws AuthorizationException.InvalidToken
	 * @throws GatewayException
	 * @throws AuthorizationException.NotPermitted
	 * @throws ServiceException
	 */
	TSuperUserData getSuperUserById(TAuthToken token, long superUserId) throws AuthorizationException.InvalidToken,
		                                                                             GatewayException,
		                                                                             AuthorizationException.NotPermitted,
		                                                                             ServiceException;

	/**
	 * The specified admin's asset data will be refreshed on his
	 * or her next login.
	 * @param token The authentication token for the super user.
	 * @param assetId The ID of the asset for which data will be refreshed.
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 */
	void recheckAdminStatus(TAuthToken token, long assetId) throws AuthorizationException.InvalidToken,
		                                                               AuthorizationException.NotPermitted,
		                                                               OperationException.NotFound,
		                                                               GatewayException,
		                                                               ServiceException;

	/**
	 * Marks the asset data as expired for the given asset ID.
	 * @param token The authentication token for the super user
	 * @param assetId The asset ID for which the data needs to be marked as expired.
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws OperationException.NoSuchAsset
	 * @throws GatewayException
	 * @throws ServiceException
	 */
	void recheckAssetStatus(TAuthToken token, long assetId) throws AuthorizationException.InvalidToken,
		                                                               AuthorizationException.NotPermitted,
		                                                               OperationException.NoSuchAsset,
		                                                               GatewayException,
		                                                               ServiceException;

	/**
	 * To enable features on AccountManager: This function request features
	 * to be enabled from the account manager service.  i.e. adds requests
	 * to the list of features to enable.
	 * @param token The super user's authentication token
	 * @param accountId The ID of the account on which features will be activated
	 * @param features A list of TFeatureType data, one entry per feature to activate
	 * @return <code>true</code> - if all features are updated successfully, <code>false</code> - if some feature is already added to the activation request list
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 */
	boolean requestAccountFeatures(TAuthToken token, long accountId, List<TFeatureType> features) throws AuthorizationException.InvalidToken,
		                                                                                                     AuthorizationException.NotPermitted,
		                                                                                                     OperationException.NotFound,
		                                                                                                     GatewayException,
		                                                                                                     ServiceException;

	/**
	 * To enable features on AccountManager: This function request features
	 * to be enabled from the account manager service.  i.e. adds requests
	 * to the list of features to enable.
	 * @param token The super user's authentication token
	 * @param assetId The ID of the asset on which features will be activated
	 * @param feature A {@link com.cydalix.finder.core.v3.dto.account.TFeatureType} that indicates the feature type to activate
	 * @return <code>true</code> - if all features are updated successfully, <code>false</code> - if some feature is already added to the activation request list
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws ServiceException
	 * @throws OperationException.NoSuchAsset
	 * @throws GatewayException
	 * @throws OperationException.InvalidParameter
	 */
	boolean requestAssetFeature(TAuthToken token, long assetId, TFeatureType feature) throws AuthorizationException.InvalidToken,
		                                                                                       AuthorizationException.NotPermitted,
		                                                                                       OperationException.NoSuchAsset,
		                                                                                       OperationException.InvalidParameter,
		                                                                                       GatewayException,
		                                                                                       ServiceException;

	/**
	 * Admins can use this to request that their login credentials for a given asset be fetched.
	 * Previous requests for the same admin asset are canceled.
	 * The server returns a new auth token and admin asset ID and also sends
	 * a the admin an email with instructions on how to gain access to the asset.
	 * In some cases this may result in a prompt to the user to enter credentials.
	 * @param token The super user's authentication token.
	 * @param assetId The ID of an asset that is an admin of the phone controlled by the super user.
	 * @param reason A message indicating what steps should be taken next.
	 * @return A reference to a <code>AuthResult</code> instance
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 * @throws OperationException.InvalidParameter
	 */
	AuthResult requestAuthForAdmin(TAuthToken token, long assetId, String reason) throws AuthorizationException.InvalidToken,
		                                                                                     AuthorizationException.NotPermitted,
		                                                                                     GatewayException,
		                                                                                     OperationException.InvalidParameter,
		                                                                                     OperationException.NotFound,
		                                                                                     ServiceException;

	/**
	 * To disable features on AccountManager: This function removes a feature
	 * activation requests from the list of activation requests.
	 * @param token The super user's authentication token
	 * @param accountId The ID of the account on which features will be requested to be deactivated
	 * @param features A list of TFeatureType data, one entry per feature
	 * @return <code>true</code> - if all features are updated successfully, <code>false</code> - if some feature is already added to the deactivation request list
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 */
	boolean unrequestAccountFeatures(TAuthToken token, long accountId, List<TFeatureType> features) throws AuthorizationException.InvalidToken,
		                                                                                                       AuthorizationException.NotPermitted,
		                                                                                                       OperationException.NotFound,
		                                                                                                       GatewayException,
		                                                                                                       ServiceException;

	/**
	 * To disable features on AccountManager: This function removes a feature
	 * activation request from the list of activation requests.
	 * @param token The super user's authentication token
	 * @param assetId The ID of the asset for which the given feature will be requested to deactivate
	 * @param feature A {@link com.cydalix.finder.core.v3.dto.account.TFeatureType} that indicates the feature type for which the deactivation request will be made
	 * @return <code>true</code> - if all features are updated successfully, <code>false</code> - if some feature is already added to the deactivation request list
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws ServiceException
	 * @throws OperationException.NoSuchAsset
	 * @throws GatewayException
	 * @throws OperationException.InvalidParameter
	 */
	boolean unrequestAssetFeature(TAuthToken token, long assetId, TFeatureType feature) throws AuthorizationException.InvalidToken,
		                                                                                           AuthorizationException.NotPermitted,
		                                                                                           OperationException.NoSuchAsset,
		                                                                                           OperationException.InvalidParameter,
		                                                                                           GatewayException,
		                                                                                           ServiceException;

	/**
	 * This will add or remove super user permissions
	 * @param token The super user's authentication token
	 * @param superUserId The ID of the super user whose permissions will be updated
	 * @param superUserPermissions A set of {@link com.cydalix.finder.core.v3.dto.admintool.TSuperUserPermission} values that indicates the permissions that will be allotted to the super user
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.InvalidParameter
	 * @throws ServiceException
	 */
	void setPermissions(TAuthToken token, long superUserId, Set<TSuperUserPermission> superUserPermissions) throws AuthorizationException.InvalidToken,
		                                                                                                               AuthorizationException.NotPermitted,
		                                                                                                               OperationException.InvalidParameter,
		                                                                                                               GatewayException,
		                                                                                                               ServiceException;

	/**
	 * Obtain and update TAccountData for the specified account.
	 * @param token The super user's authentication token
	 * @param accountId The ID of the account which is to be updated
	 * @param accountInfo A {@link com.cydalix.finder.core.v3.dto.superuser.TUpdateAccountInfo} with the changes to apply
	 * @return A reference to a {@link com.cydalix.finder.core.v3.dto.account.TAccountData} class instance.
	 * @throws AuthorizationException.InvalidToken
	 * @throws AuthorizationException.NotPermitted
	 * @throws GatewayException
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 * @throws OperationException.Duplicate
	 * @throws OperationException.InvalidParameter
	 */
	TAccountData updateAccount(TAuthToken token, long accountId, TUpdateAccountInfo accountInfo) throws AuthorizationException.InvalidToken,
		                                                                                                   AuthorizationException.NotPermitted,
		                                                                                                   OperationException.NotFound,
		                                                                                                   OperationException.Duplicate,
		                                                                                                   OperationException.InvalidParameter,
		                                                                                                   GatewayException,
		                                                                                                   ServiceException;
}
