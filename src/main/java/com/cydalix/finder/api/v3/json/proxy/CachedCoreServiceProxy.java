package com.cydalix.finder.api.v3.json.proxy;

import com.cydalix.finder.api.json.ApiResponseAndHash;
import com.cydalix.finder.api.json.DataStore;
import com.cydalix.finder.api.json.FinderApiRequest;
import com.cydalix.finder.api.json.proxy.ProxyFactory;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;

/**
 * Version 3 caching proxy. Service calls use CachedFinderApiInvocationHandler, and batched
 * preloads use BatchHashedPreloadService. Both share one data store, so preloaded results are
 * picked up by later calls.
 */
public class CachedCoreServiceProxy extends AbstractCoreServiceProxy {
    private static final String FINDER_API_JSON_SVC = "/finderApiJson.svc";

    private DataStore<FinderApiRequest, ApiResponseAndHash> dataStore;

    private PreloadService preloadService;

    /**
     * a caching and batching Core Service Proxy that uses the default timeouts
     *
     * @param finderUrl the url for the refapi or finder system
     * @param dataStore ResultStore for use by caching layer
     * @throws MalformedURLException if the url is bad
     */
    public CachedCoreServiceProxy(String finderUrl, DataStore<FinderApiRequest, ApiResponseAndHash> dataStore) throws MalformedURLException {
        super(finderUrl);
        this.dataStore = dataStore;
        preloadService = new BatchHashedPreloadService(finderUrl, dataStore);
        // Comes last: the proxy factory reads getDataStore() for each handler, so the store must
        // be assigned before proxies are built.
        createServiceProxies();
    }

    /**
     * a caching and batching Core Service Proxy
     *
     * @param finderUrl                      the url for the refapi or finder system
     * @param connectTimeoutInMilliSeconds   the connect timeout for the service calls
     * @param readTimeOutInMilliSecondsRange the read timeout for the service calls
     * @throws MalformedURLException if the url is bad
     */
    public CachedCoreServiceProxy(String finderUrl, int connectTimeoutInMilliSeconds, int readTimeOutInMilliSecondsRange, DataStore<FinderApiRequest, ApiResponseAndHash> dataStore) throws MalformedURLException {
        super(finderUrl, connectTimeoutInMilliSeconds, readTimeOutInMilliSecondsRange);
        this.dataStore = dataStore;
        preloadService = new BatchHashedPreloadService(finderUrl, dataStore);
        // Same ordering rule as the default-timeout constructor: fields first, then
        // createServiceProxies().
        createServiceProxies();
    }

    protected ProxyFactory getProxyFactory() {
        return new ProxyFactory() {
            public Object create(Class c) {
                final String url = getFinderUrl() + FINDER_API_JSON_SVC;
                // The URL is rebuilt for each created proxy, and the timeouts are those given to
                // the superclass constructor.
                return Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, new CachedFinderApiInvocationHandler(url, getConnectTimeout(), getReadTimeout(), getDataStore()));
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
