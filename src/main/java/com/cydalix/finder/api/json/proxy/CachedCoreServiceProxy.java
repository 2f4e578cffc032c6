/*
 * Creates caching service proxies whose invocation handlers all share one data store. It also
 * creates a preload service on the same finder URL and store, so results it preloads land in the
 * store the proxies read.
 */
package com.cydalix.finder.api.json.proxy;

import com.cydalix.finder.api.json.ApiResponseAndHash;
import com.cydalix.finder.api.json.BatchHashedPreloadService;
import com.cydalix.finder.api.json.DataStore;
import com.cydalix.finder.api.json.FinderApiRequest;
import com.cydalix.finder.api.json.PreloadService;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;

public class CachedCoreServiceProxy extends AbstractCoreServiceProxy {
    private static final String FINDER_API_JSON_SVC = "/finderApiJson.svc";

    private DataStore<FinderApiRequest, ApiResponseAndHash> dataStore;

    private PreloadService preloadService;

    public CachedCoreServiceProxy(String finderUrl, DataStore<FinderApiRequest, ApiResponseAndHash> dataStore) throws MalformedURLException {
        super(finderUrl);
        this.dataStore = dataStore;
        preloadService = new BatchHashedPreloadService(finderUrl, dataStore);
        // Both fields are set before this call, because create() reads getDataStore() and would
        // otherwise hand the handlers a null store.
        createServiceProxies();
    }

    protected ProxyFactory getProxyFactory() {
        return new ProxyFactory() {
            public Object create(Class c) {
                String url = getFinderUrl() + FINDER_API_JSON_SVC;
                return Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, new CachedFinderApiInvocationHandler(url, getDataStore()));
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
