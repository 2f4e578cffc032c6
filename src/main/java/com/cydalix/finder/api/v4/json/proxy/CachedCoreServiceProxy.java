/*
 * Creates service proxies whose calls go through CachedFinderApiInvocationHandler with a DataStore
 * of responses and hashes, and pairs them with a BatchHashedPreloadService built on the same store
 * and connection settings. Each constructor sets the store before createServiceProxies, because
 * the factory reads it through getDataStore when it builds each proxy.
 */
package com.cydalix.finder.api.v4.json.proxy;

import com.cydalix.finder.api.json.ApiResponseAndHash;
import com.cydalix.finder.api.json.DataStore;
import com.cydalix.finder.api.json.FinderApiRequest;
import com.cydalix.finder.api.json.proxy.ProxyFactory;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;

public class CachedCoreServiceProxy extends AbstractCoreServiceProxy {

    private static final String FINDER_API_JSON_SVC = "/finderApiJson.svc";
    private DataStore<FinderApiRequest, ApiResponseAndHash> dataStore;
    private PreloadService preloadService;


    public CachedCoreServiceProxy(String finderURL, DataStore<FinderApiRequest, ApiResponseAndHash> dataStore) throws MalformedURLException {
        super(finderURL);
        this.dataStore = dataStore;
        // Given the same store instance as the proxy handlers, so preloaded results land in the
        // store those handlers receive.
        preloadService = new BatchHashedPreloadService(finderURL, dataStore);
        createServiceProxies();
    }

    public CachedCoreServiceProxy(String finderURL, int connectTimeoutInMillis, int readTimoutInMillis, DataStore<FinderApiRequest, ApiResponseAndHash> dataStore) throws MalformedURLException {
        super(finderURL, connectTimeoutInMillis, readTimoutInMillis);
        this.dataStore = dataStore;
        preloadService = new BatchHashedPreloadService(finderURL, connectTimeoutInMillis, readTimoutInMillis, dataStore);
        createServiceProxies();
    }

    protected ProxyFactory getProxyFactory() {
        return new ProxyFactory() {
            // Each proxied interface gets its own handler pointing at the finder URL plus the JSON
            // service path, with the current timeouts and store.
            public Object create(Class<?> aClass) {
                return Proxy.newProxyInstance(aClass.getClassLoader(),
                        new Class[]{aClass},
                        new CachedFinderApiInvocationHandler(getFinderUrl() + FINDER_API_JSON_SVC, getConnectTimeout(), getReadTimeout(), getDataStore()));
            }
        };
    }

    public DataStore<FinderApiRequest, ApiResponseAndHash> getDataStore() {
        return dataStore;
    }

    public PreloadService getPreloadService() {
        return preloadService;
    }
}
