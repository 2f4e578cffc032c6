/*
 * Declares a single call that turns an asset id and a TInsightDescriptor into a TInsight. The
 * descriptor is the only input that varies the request, and InvalidParameter is the declared
 * refusal when it cannot be served.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.insights.TInsight;
import com.cydalix.finder.core.v3.dto.insights.TInsightDescriptor;

/**
 * Summaries (histograms, aggregates) of an asset's activity.
 */
public interface InsightService {
    TInsight getInsight(TAuthToken authToken, long assetId, TInsightDescriptor descriptor)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.InvalidParameter, GatewayException, ServiceException;
}
