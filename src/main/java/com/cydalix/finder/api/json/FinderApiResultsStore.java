/*
 * Keeps call results in a ConcurrentHashMap keyed by request, so the caching handler and the
 * preload service can read and write it from different threads; clearJson frees the JSON while
 * keeping hashes for the next batch check.
 */
package com.cydalix.finder.api.json;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory store shared by the caching proxy and the batch preload service.
 */
public class FinderApiResultsStore implements DataStore<FinderApiRequest, ApiResponseAndHash> {

    private final Map<FinderApiRequest, ApiResponseAndHash> results =
            new ConcurrentHashMap<FinderApiRequest, ApiResponseAndHash>();

    public FinderApiResultsStore() {
    }

    @Override
    public ApiResponseAndHash get(FinderApiRequest key) {
        // ConcurrentHashMap rejects null keys, so a null key is answered with null here instead of
        // an exception.
        return key == null ? null : results.get(key);
    }

    @Override
    public void put(FinderApiRequest key, ApiResponseAndHash value) {
        results.put(key, value);
    }

    public void remove(FinderApiRequest key) {
        if (key != null) {
            results.remove(key);
        }
    }

    public Set<FinderApiRequest> keySet() {
        return results.keySet();
    }

    public void clear() {
        results.clear();
    }

    /**
     * Drops every stored JSON answer but keeps the hashes.
     */
    public void clearJson() {
        for (Map.Entry<FinderApiRequest, ApiResponseAndHash> entry : results.entrySet()) {
            if (entry.getValue().getJsonResult() != null) {
                // setValue on a ConcurrentHashMap entry writes the replacement back into the map;
                // entries that already hold no JSON are left alone.
                entry.setValue(new ApiResponseAndHash(entry.getValue().getHash(), null));
            }
        }
    }
}
