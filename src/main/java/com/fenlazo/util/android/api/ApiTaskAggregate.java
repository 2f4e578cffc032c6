/*
 * Snapshots an aggregator's responses and works out one overall result code from them.
 */
package com.fenlazo.util.android.api;

import java.util.Map;
import java.util.TreeMap;

/**
 * The responses of all tasks of an ApiTaskAggregator, by callback id. resultCode is RESULT_OK
 * when every response is OK, else the code of the first failed one.
 */
public class ApiTaskAggregate {

    public ResultCode resultCode = ResultCode.RESULT_OK;

    private final Map<Long, ApiTaskResponse<Object>> responses;

    ApiTaskAggregate(Map<Long, ApiTaskResponse<Object>> responses) {
        // Copied into a TreeMap, so a later release of the aggregator leaves this intact and the
        // scan runs by ascending id: ids 0 OK, 1 RESULT_FAILED, 2 NOT_FOUND give RESULT_FAILED.
        this.responses = new TreeMap<Long, ApiTaskResponse<Object>>(responses);
        for (ApiTaskResponse<Object> response : this.responses.values()) {
            if (response.resultCode != ResultCode.RESULT_OK) {
                resultCode = response.resultCode;
                break;
            }
        }
    }

    /** The response for the callback with this id, or null if there is none. */
    public ApiTaskResponse<Object> getResponse(long id) {
        return responses.get(id);
    }
}
