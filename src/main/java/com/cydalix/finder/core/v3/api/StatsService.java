/*
 * Declares one call that sends crash reports as a map of TCrashData keyed by string, together with
 * a client id, under the caller's token. It returns nothing, so success shows only as the absence
 * of an exception.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TCrashData;
import java.util.Map;

/**
 * Client reports sent to the server.
 */
public interface StatsService {
    void logCrash(TAuthToken authToken, Map<String, TCrashData> crashData, String clientId)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter, GatewayException, ServiceException;
}
