/*
 * Creates service proxies whose invocation handlers are built from the finder URL plus
 * "/finderApiJson.svc" and the listener list given at construction. Unlike the cached variant, it
 * keeps no data store and no preload service.
 */
package com.cydalix.finder.api.json.proxy;

import com.cydalix.finder.api.json.FinderApiJSONListener;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.util.List;

/**
 * Core service proxy whose service proxies send their calls to the finder JSON endpoint,
 * notifying the given listeners.
 */
public class CoreServiceProxy extends AbstractCoreServiceProxy {
    private static final String FINDER_API_JSON_SVC = "/finderApiJson.svc";

    private List<FinderApiJSONListener> finderApiListeners;

    public CoreServiceProxy(String finderUrl, List<FinderApiJSONListener> finderApiListeners) throws MalformedURLException {
        super(finderUrl);
        this.finderApiListeners = finderApiListeners;
        // The listener list is stored first, since create() passes getFinderApiListeners() to each
        // handler it builds.
        createServiceProxies();
    }

    protected ProxyFactory getProxyFactory() {
        return new ProxyFactory() {
            public Object create(Class c) {
                String url = getFinderUrl() + FINDER_API_JSON_SVC;
                // Each proxied interface gets a separate handler, and all of them receive the same
                // listener list reference held in the field.
                return Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, new FinderApiInvocationHandler(url, getFinderApiListeners()));
            }
        };
    }

    public List<FinderApiJSONListener> getFinderApiListeners() {
        return finderApiListeners;
    }
}
