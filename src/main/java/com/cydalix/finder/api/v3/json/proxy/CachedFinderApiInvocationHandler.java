/*
 * Adds a read-through step on a shared DataStore keyed by FinderApiRequest to the plain handler's
 * request and result parsing. invoke looks up the call and either serves and consumes a stored
 * JSON answer, or posts the call through the inherited call method and records the returned hash.
 */
package com.cydalix.finder.api.v3.json.proxy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydalix.finder.api.json.ApiResponseAndHash;
import com.cydalix.finder.api.json.DataStore;
import com.cydalix.finder.api.json.FinderApiJSONListener;
import com.cydalix.finder.api.json.FinderApiRequest;
import com.cydalix.finder.api.json.util.HttpRequestInvoker;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * A FinderApiInvocationHandler (same wire format) that works with the store the batch preload
 * fills. A call whose stored entry holds a JSON answer is answered from it without a request;
 * the JSON then is dropped, so a preloaded answer serves one call and later calls see the
 * server's current data. Any other call goes to the server, and the hash of its answer, when the
 * server gives one, is stored (without the JSON) for the next batch hash check.
 */
public class CachedFinderApiInvocationHandler extends FinderApiInvocationHandler {

    private final DataStore<FinderApiRequest, ApiResponseAndHash> dataStore;

    public CachedFinderApiInvocationHandler(String url, int connectTimeout, int readTimeout,
                                            DataStore<FinderApiRequest, ApiResponseAndHash> dataStore) {
        // url is used unchanged as the endpoint, with the given timeouts and no listeners.
        super(new HttpRequestInvoker(url, connectTimeout, readTimeout), Collections.<FinderApiJSONListener>emptyList());
        this.dataStore = dataStore;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return invokeObjectMethod(proxy, method, args);
        }
        // The key equals any request for the same service interface, method and argument values,
        // wherever its Method came from.
        FinderApiRequest key = new FinderApiRequest(method, args);
        ApiResponseAndHash stored = dataStore.get(key);
        if (stored != null && stored.getJsonResult() != null) {
            // The entry is rewritten before parsing, so even if parsing the stored JSON fails,
            // that JSON is not served again.
            dataStore.put(key, new ApiResponseAndHash(stored.getHash(), null));
            return getResult(method, stored.getJsonResult());
        }
        JsonObject answer = call(method, args);
        JsonElement hash = answer.get("hash");
        if (hash != null && !hash.isJsonNull()) {
            // If the answer carries no hash, an older stored entry is left untouched and keeps its
            // previous hash.
            dataStore.put(key, new ApiResponseAndHash(hash.getAsString(), null));
        }
        return getResult(method, answer);
    }
}
