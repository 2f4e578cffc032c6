/*
 * Declares queries over recorded events and statistics built from them, each taking a TAuthToken.
 * getHistory filters only by dates and a result cap. The asset call adds an asset id, event types
 * and a call address. The contact calls add a contact id and a TTimeWindow. getDailyActivityStats
 * takes a range counted in days ago and a TDuration interval instead of dates.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TActivityStats;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TTimeWindow;
import com.cydalix.finder.core.v3.dto.event.TEventContainer;
import com.cydalix.finder.core.v3.dto.event.TEventType;
import com.cydalix.finder.core.v3.dto.stats.TActivityStatsDailyReport;
import java.util.Date;
import java.util.List;

/**
 * The recorded events of the account's assets and statistics over them.
 */
public interface HistoryService {
    /**
     * Takes no asset id, so the query is not limited to one asset, and it declares no NoSuchAsset.
     */
    List<TEventContainer> getHistory(TAuthToken authToken, Date startDate, Date endDate, int maxResults)
            throws AuthorizationException, GatewayException, ServiceException;

    List<TEventContainer> getHistoryByTypesForAsset(TAuthToken authToken, long assetId, Date startDate, Date endDate,
                                                    List<TEventType> types, String callAddress, int maxResults)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, GatewayException, ServiceException;

    /**
     * Swaps maxResults for a TTimeWindow, and declares both NoSuchAsset and NotFound, so a handler
     * needs a case for each.
     */
    List<TEventContainer> getHistoryByTypesForContact(TAuthToken authToken, long assetId, long contactId, Date startDate,
                                                      Date endDate, List<TEventType> types, TTimeWindow window)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.NoSuchAsset, OperationException.InvalidParameter, OperationException.NotFound,
                   GatewayException, ServiceException;

    /**
     * Takes the same inputs in the same order as getActivityDurationStatsForContact and also
     * returns TActivityStats, so only the method name tells them apart. Here the types list comes
     * before the dates, unlike in getHistoryByTypesForContact.
     */
    TActivityStats getActivityStatsForContact(TAuthToken authToken, long assetId, long contactId, List<TEventType> types,
                                              Date startDate, Date endDate, TTimeWindow window)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter, OperationException.NoSuchAsset, OperationException.NotFound,
                   GatewayException, ServiceException;

    TActivityStats getActivityDurationStatsForContact(TAuthToken authToken, long assetId, long contactId,
                                                      List<TEventType> types, Date startDate, Date endDate,
                                                      TTimeWindow window)
            throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
                   OperationException.InvalidParameter, OperationException.NoSuchAsset, OperationException.NotFound,
                   GatewayException, ServiceException;

    /**
     * firstDaysAgo and lastDaysAgo are both plain ints, so swapping them still compiles;
     * InvalidParameter is the only rejection declared for bad values.
     */
    List<TActivityStatsDailyReport> getDailyActivityStats(TAuthToken authToken, List<TEventType> types, int firstDaysAgo,
                                                          int lastDaysAgo, TDuration interval)
            throws AuthorizationException, OperationException.InvalidParameter, GatewayException, ServiceException;
}
