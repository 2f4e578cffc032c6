package com.cydalix.finder.core.v2.api;

import com.cydalix.finder.core.v2.api.exception.AuthorizationException;
import com.cydalix.finder.core.v2.api.exception.GatewayException;
import com.cydalix.finder.core.v2.api.exception.OperationException;
import com.cydalix.finder.core.v2.api.exception.ServiceException;
import com.cydalix.finder.core.v2.dto.TActivityWindow;
import com.cydalix.finder.core.v2.dto.TAuthToken;
import com.cydalix.finder.core.v2.dto.TTimeWindow;

import java.util.List;

/**
 * Remote activity-window operations, reached through the Hessian proxy bound to
 * "/finder_core_api/v2/activityWindow.svc". Every method declares the three AuthorizationException
 * subtypes AccountSuspended, InvalidToken and NotPermitted instead of the base type, so catching
 * those three covers every authorization failure it declares. Windows are addressed by asset id
 * only when listing and adding. Update, delete and lock take the window's own id and report an
 * unknown one as NotFound. updateActivityWindow can also raise NoSuchAsset, and it takes an opEtag
 * as well as the id. setActivityWindowLock both locks and unlocks, depending on locked.
 */
public interface ActivityWindowService {

    /**
     * Get all activity windows
     * @param authToken
     * @param assetId
     * @return
     * @throws GatewayException
     * @throws OperationException.NoSuchAsset
     */
    List<TActivityWindow> getActivityWindowsForAsset(TAuthToken authToken, long assetId)
            throws AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted,
            GatewayException,
            OperationException.NoSuchAsset,
            ServiceException;

    /**
     * Create new activity window
     * @param authToken
     * @param assetId
     * @param description
     * @param timeWindow
     * @return
     * @throws GatewayException
     * @throws OperationException.InvalidParameter
     * @throws OperationException.NoSuchAsset
     */
    TActivityWindow addActivityWindow(TAuthToken authToken, long assetId, String description, TTimeWindow timeWindow)
            throws AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted,
            GatewayException,
            OperationException.InvalidParameter,
            OperationException.NoSuchAsset,
            ServiceException;

    /**
     * Update existing activity window
     * @param authToken
     * @param activityWindowId
     * @param opEtag
     * @param description
     * @param timeWindow
     * @return
     * @throws AuthorizationException.NotPermitted
     * @throws GatewayException
     * @throws OperationException.InvalidParameter
     * @throws OperationException.NotFound
     * @throws OperationException.NoSuchAsset
     */
    TActivityWindow updateActivityWindow(TAuthToken authToken, long activityWindowId, long opEtag, String description, TTimeWindow timeWindow)
            throws AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted,
            OperationException.InvalidParameter,
            OperationException.NotFound,
            OperationException.NoSuchAsset,
            GatewayException,
            ServiceException;

    /**
     * Delete existing activity window
     * @param authToken
     * @param activityWindowId
     * @throws AuthorizationException.NotPermitted
     * @throws OperationException.NotFound
     * @throws GatewayException
     */
    void deleteActivityWindow(TAuthToken authToken, long activityWindowId)
            throws AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted,
            OperationException.NotFound,
            GatewayException,
            ServiceException;

    /**
     * Control whether activity window is locked
     * @param authToken
     * @param activityWindowId
     * @param locked
     * @throws AuthorizationException.NotPermitted
     * @throws OperationException.NotFound
     * @throws GatewayException
     */
    void setActivityWindowLock(TAuthToken authToken, long activityWindowId, boolean locked)
            throws AuthorizationException.AccountSuspended,
            AuthorizationException.InvalidToken,
            AuthorizationException.NotPermitted,
            OperationException.NotFound,
            GatewayException,
            ServiceException;
}
