/*
 * Declares reading an asset's contacts and changing two things about one contact: its trust state
 * and its display name. A contact is always addressed by the pair of asset id and contact id. Both
 * update calls return a TContact, so a caller can replace that entry in its list with the answer
 * instead of fetching the whole list again.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TContact;
import com.cydalix.finder.core.v3.dto.TTrustState;
import java.util.List;

/**
 * The contacts of an asset and how the parent marked them.
 */
public interface ContactsService {
    /**
     * Declares the parent AuthorizationException, so one catch covers every subclass, including
     * UnprovisionedAccount.
     */
    List<TContact> getContacts(TAuthToken authToken, long assetId)
            throws AuthorizationException, GatewayException, OperationException.NoSuchAsset, ServiceException;

    TContact updateContactTrustState(TAuthToken authToken, long assetId, long contactId, TTrustState trustState)
            throws AuthorizationException, GatewayException, OperationException.NoSuchAsset, OperationException.NotFound,
                   OperationException.InvalidParameter, ServiceException;

    TContact updateContactDisplayName(TAuthToken authToken, long assetId, long contactId, String displayName)
            throws AuthorizationException, GatewayException, OperationException.NoSuchAsset, OperationException.NotFound,
                   OperationException.InvalidParameter, ServiceException;
}
