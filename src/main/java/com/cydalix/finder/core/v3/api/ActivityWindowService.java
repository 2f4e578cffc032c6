/*
 * Declares the calls that list, create, change and delete the activity windows of an asset, plus a
 * per-asset boolean set by setActivityWindowLock. Every call takes a TAuthToken first. Windows are
 * addressed by asset id when listed or created, and by their own id when changed or deleted. A
 * caller therefore keeps the id that comes back on the TActivityWindow. Every failure reaches the
 * caller as one of the checked exceptions from the exception package.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TActivityWindow;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TTimeWindow;
import java.util.List;

/**
 * The lock schedules (activity windows) of an asset.
 */
public interface ActivityWindowService {
    List<TActivityWindow> getActivityWindowsForAsset(TAuthToken authToken, long assetId)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   GatewayException, OperationException.NoSuchAsset, ServiceException;

    TActivityWindow addActivityWindow(TAuthToken authToken, long assetId, String name, TTimeWindow timeWindow)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   GatewayException, OperationException.InvalidParameter, OperationException.NoSuchAsset, ServiceException;

    /**
     * Takes the window id and also the asset id, and declares both OperationException.NotFound and
     * OperationException.NoSuchAsset, so a handler needs a separate case for each.
     */
    TActivityWindow updateActivityWindow(TAuthToken authToken, long activityWindowId, long assetId, String name,
                                         TTimeWindow timeWindow)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter, OperationException.NotFound, OperationException.NoSuchAsset,
                   GatewayException, ServiceException;

    /**
     * Takes no asset id: the window id alone names the window, and the only missing-item failure
     * it declares is NotFound.
     */
    void deleteActivityWindow(TAuthToken authToken, long activityWindowId)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NotFound, GatewayException, ServiceException;

    void setActivityWindowLock(TAuthToken authToken, long assetId, boolean locked)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NotFound, GatewayException, ServiceException;
}
