package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TApplication;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TTrustState;
import com.cydalix.finder.core.v3.dto.pagination.TApplicationPaginationResult;

import java.util.Date;
import java.util.List;

/**
 * A set of services for interacting with phone applications
 */
public interface PhoneAppService {

	/**
	 * Gets those applications that have been viewed from the current asset within
	 * the group in the past and filters based on filterText.
	 * @param token Authentication token
	 * @param assetId The id of the asset
	 * @param pageKey An opaque String identifying the page to return
	 * @param filterText A String used to filter what applications are returned
	 * @return {@link com.cydalix.finder.core.v3.dto.pagination.TApplicationPaginationResult}: The result of the pagination operation
	 * @throws AuthorizationException
	 * @throws GatewayException
	 * @throws OperationException.NoSuchAsset
	 * @throws ServiceException
	 */
	TApplicationPaginationResult getApplicationsPaginated(TAuthToken token, long assetId, String pageKey, String filterText) throws AuthorizationException, GatewayException, OperationException.NoSuchAsset, ServiceException;
	
	/**
	 * Gets those applications that have been viewed from the current asset within
	 * the group.
	 * @param token Authentication token
	 * @param assetId The id of the asset
	 * @return {@link com.cydalix.finder.core.v3.dto.TApplication}: The application which have been viewed
	 * @throws AuthorizationException
	 * @throws GatewayException
	 * @throws OperationException.NoSuchAsset
	 * @throws ServiceException
	 */
	List<TApplication> getApplications(TAuthToken token, long assetId) throws AuthorizationException,
		                                                                      GatewayException,
		                                                                      OperationException.NoSuchAsset,
		                                                                      ServiceException;

	/**
	 * Gets the applications with the specified ids from the current asset within
	 * the group.
	 * @param token Authentication token
	 * @param assetId The id of the asset
	 * @param applicationIds The ids of the applications to be retrieved
	 * @return {@link com.cydalix.finder.core.v3.dto.TApplication}: A list containing the associated applications
	 * @throws AuthorizationException
	 * @throws GatewayException
	 * @throws OperationException.NoSuchAsset
	 * @throws ServiceException
	 */
	List<TApplication> getApplicationsByIds(TAuthToken token, long assetId, List<Long> applicationIds) throws AuthorizationException,
		                                                                                                      GatewayException,
		                                                                                                      OperationException.NoSuchAsset,
		                                                                                                      ServiceException;

	/**
	 * Gets new applications that have been viewed from the current asset within the
	 * group since the last time this method was called.
	 * @param token Authentication token
	 * @param assetId The id of the asset
	 * @return {@link com.cydalix.finder.core.v3.dto.TApplication}: The applications that have been viewed.
	 * @throws AuthorizationException
	 * @throws GatewayException
	 * @throws OperationException.NoSuchAsset
	 * @throws ServiceException
	 */
    List<TApplication> getNewApplications(TAuthToken token, long assetId) throws AuthorizationException,
                                                                                 GatewayException,
                                                                                 OperationException.NoSuchAsset,
                                                                                 ServiceException;

	/**
	 * Gets applications that have been viewed from the current asset within the
	 * group that change since the date specified.
	 * @param token Authentication token
	 * @param assetId The id of the asset
	 * @param since The date from which to start getting changes
	 * @return {@link com.cydalix.finder.core.v3.dto.TApplication}: The changed applications
	 * @throws AuthorizationException
	 * @throws GatewayException
	 * @throws OperationException.NoSuchAsset
	 * @throws ServiceException
	 */
    List<TApplication> getApplicationsSince(TAuthToken token, long assetId, Date since) throws AuthorizationException,
                                                                                               GatewayException,
                                                                                               OperationException.NoSuchAsset,
                                                                                               ServiceException;

	/**
	 * Set the trust state of an App
	 * @param token Authentication token
	 * @param assetId The id of the asset
	 * @param applicationId The id of the application whose trust state should be set
	 * @param trustState The {@link com.cydalix.finder.core.v3.dto.TTrustState}.
	 * @return {@link com.cydalix.finder.core.v3.dto.TApplication}: The changed application
	 * @throws AuthorizationException
	 * @throws GatewayException
	 * @throws OperationException.NoSuchAsset
	 * @throws OperationException.NotFound
	 * @throws ServiceException
	 */
    TApplication setApplicationTrustState(TAuthToken token, long assetId, long applicationId, TTrustState trustState) throws AuthorizationException,
                                                                                                                              GatewayException,
                                                                                                                              OperationException.NoSuchAsset,
                                                                                                                              OperationException.NotFound,
                                                                                                                              ServiceException;
}
