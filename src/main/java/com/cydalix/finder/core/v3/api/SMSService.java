package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TShortMessage;
import com.cydalix.finder.core.v3.dto.TTimeWindow;

import java.util.List;

/**
 * A set of services for interacting with phone asset sms data
 */
public interface SMSService {

	/**
	 * Fetch sms data for a given {@link com.cydalix.finder.core.v3.dto.account.TAsset} 
	 * @param token Authentication token
	 * @param assetId The target asset
	 * @return {@link com.cydalix.finder.core.v3.dto.TShortMessage}: The SMS messages associated with the asset
	 * @throws AuthorizationException 
	 * @throws GatewayException 
	 * @throws OperationException.NoSuchAsset 
	 * @throws ServiceException 
	 */
	List<TShortMessage> getMessages(TAuthToken token, long assetId) throws AuthorizationException,
		                                                                   GatewayException,
		                                                                   OperationException.NoSuchAsset,
		                                                                   ServiceException;
	
	/**
	 * Fetch sms data for a given {@link com.cydalix.finder.core.v3.dto.account.TAsset} and a specific phone number.
	 * @param token Authentication token
	 * @param assetId The target asset
	 * @param number The number of interest. Valid formats numbers of regular length and short codes
	 * @return {@link com.cydalix.finder.core.v3.dto.TShortMessage}: The SMS messages associated with the asset
	 * @throws AuthorizationException 
	 * @throws GatewayException 
	 * @throws OperationException.NoSuchAsset 
	 * @throws OperationException.InvalidParameter 
	 * @throws ServiceException 
	 */
	List<TShortMessage> getMessagesByNumber(TAuthToken token, long assetId, String number) throws AuthorizationException,
		                                                                                          GatewayException,
		                                                                                          OperationException.NoSuchAsset,
		                                                                                          OperationException.InvalidParameter,
		                                                                                          ServiceException;
	
	/**
	 * Fetch sms data for a given {@link com.cydalix.finder.core.v3.dto.account.TAsset} and a specific time window.
	 * @param token Authentication token
	 * @param assetId The target asset
	 * @param window The {@link com.cydalix.finder.core.v3.dto.TTimeWindow}.
	 * @return {@link com.cydalix.finder.core.v3.dto.TShortMessage}: A list containing messages within the given time window.
	 * @throws AuthorizationException 
	 * @throws GatewayException 
	 * @throws OperationException.NoSuchAsset 
	 * @throws OperationException.InvalidParameter 
	 * @throws ServiceException 
	 */
	List<TShortMessage> getMessagesInWindow(TAuthToken token, long assetId, TTimeWindow window) throws AuthorizationException,
		                                                                                                GatewayException,
		                                                                                                OperationException.NoSuchAsset,
		                                                                                                OperationException.InvalidParameter,
		                                                                                                ServiceException;


	/**
	 * Fetch sms data for a given {@link com.cydalix.finder.core.v3.dto.account.TAsset} where the direction is received.
	 * @param token Authentication token
	 * @param assetId The target asset
	 * @return {@link com.cydalix.finder.core.v3.dto.TShortMessage}: Indicates received messages. 
	 * @throws AuthorizationException 
	 * @throws GatewayException 
	 * @throws OperationException.NoSuchAsset
	 * @throws ServiceException 
	 */
	List<TShortMessage> getMessagesReceived(TAuthToken token, long assetId) throws AuthorizationException,
			                                                                        GatewayException,
			                                                                        OperationException.NoSuchAsset,
			                                                                        ServiceException;
	
	/**
	 * Fetches sms data for a given {@link com.cydalix.finder.core.v3.dto.account.TAsset} and a specific time window 
	 * where the direction is received.
	 * @param token Authentication token
	 * @param assetId The target asset
	 * @param window The {@link com.cydalix.finder.core.v3.dto.TTimeWindow}.
	 * @return {@link com.cydalix.finder.core.v3.dto.TShortMessage}: Represents received messages from within this time window.
	 * @throws AuthorizationException 
	 * @throws GatewayException
	 * @throws OperationException.NoSuchAsset
	 * @throws OperationException.InvalidParameter 
	 * @throws ServiceException 
	 */
	List<TShortMessage> getMessagesReceivedInWindow(TAuthToken token, long assetId, TTimeWindow window) throws AuthorizationException,
		                                                                                                        GatewayException,
		                                                                                                        OperationException.NoSuchAsset,
		                                                                                                        OperationException.InvalidParameter,
		                                                                                                        ServiceException;
	
	/**
	 * Fetches sms data for a given {@link com.cydalix.finder.core.v3.dto.account.TAsset} where the direction is sent.
	 * @param token Authentication token
	 * @param assetId The target asset
	 * @return {@link com.cydalix.finder.core.v3.dto.TShortMessage}: Indicates sent messages.
	 * @throws AuthorizationException 
	 * @throws GatewayException 
	 * @throws OperationException.NoSuchAsset 
	 * @throws ServiceException 
	 */
	List<TShortMessage> getMessagesSent(TAuthToken token, long assetId) throws AuthorizationException,
		                                                                       GatewayException,
		                                                                       OperationException.NoSuchAsset,
		                                                                       ServiceException;
	
	/**
	 * Fetches sms data for a given {@link com.cydalix.finder.core.v3.dto.account.TAsset} 
	 * and a specific time window where the direction is outbound.
	 * @param token Authentication token
	 * @param assetId The target asset
	 * @param window The {@link com.cydalix.finder.core.v3.dto.TTimeWindow}.
	 * @return {@link com.cydalix.finder.core.v3.dto.TShortMessage}: Represents sent messages withing this time window.
	 * @throws AuthorizationException 
	 * @throws GatewayException 
	 * @throws OperationException.NoSuchAsset 
	 * @throws OperationException.InvalidParameter 
	 * @throws ServiceException 
	 */
	List<TShortMessage> getMessagesSentInWindow(TAuthToken token, long assetId, TTimeWindow window) throws AuthorizationException,
		                                                                                                    GatewayException,
		                                                                                                    OperationException.NoSuchAsset,
		                                                                                                    OperationException.InvalidParameter,
		                                                                                                    ServiceException;
}
