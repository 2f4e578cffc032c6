/*
 * Declares on-demand locking of one asset and the flag that says whether an override is allowed.
 * Every call takes a token and an asset id and declares the same six exceptions, so one handler
 * can serve them all. Unlock, add and getNextLockStatusChange all answer with a TLockStatusChange.
 * The override flag is a plain boolean, read by isLockOverrideAllowed and written by
 * updateLockOverrideAllowed.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TLockStatusChange;

/**
 * On-demand locks of an asset and whether the child may override them.
 */
public interface LockingService {
    TLockStatusChange onDemandUnlock(TAuthToken authToken, long assetId)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, GatewayException, ServiceException;

    /**
     * The lock length is given as a TDuration, not a count or an end time. The answer is the same
     * TLockStatusChange type that onDemandUnlock returns.
     */
    TLockStatusChange addOnDemandLock(TAuthToken authToken, long assetId, TDuration duration)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, GatewayException, ServiceException;

    TLockStatusChange getNextLockStatusChange(TAuthToken authToken, long assetId)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, GatewayException, ServiceException;

    boolean isLockOverrideAllowed(TAuthToken authToken, long assetId)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, GatewayException, ServiceException;

    void updateLockOverrideAllowed(TAuthToken authToken, long assetId, boolean allowed)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, GatewayException, ServiceException;
}
