/*
 * Creates service proxies whose calls are handled by FinderApiInvocationHandler at the finder
 * URL's JSON service path, with no response store, and passes every handler the same listener
 * list. The listeners are stored before createServiceProxies, so the factory can read them when it
 * builds each proxy.
 */
package com.cydalix.finder.api.v4.json.proxy;

import com.cydalix.finder.api.json.FinderApiJSONListener;
import com.cydalix.finder.api.json.proxy.ProxyFactory;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.List;

public class CoreServiceProxy extends AbstractCoreServiceProxy {

    private static final String FINDER_API_JSON_SVC = "/finderApiJson.svc";
    private List<FinderApiJSONListener> finderApiListeners;

    public CoreServiceProxy(String finderUrl, int connectTimeoutInMillis, int readTimoutInMillis, FinderApiJSONListener l) throws MalformedURLException {
        // Wraps the single listener in Collections.singletonList, an immutable one-element list; a
        // null listener becomes a list holding null.
        this(finderUrl, connectTimeoutInMillis, readTimoutInMillis, Collections.singletonList(l));
    }

    public CoreServiceProxy(String finderUrl, int connectTimeoutInMillis, int readTimoutInMillis, List<FinderApiJSONListener> listeners) throws MalformedURLException {
        super(finderUrl, connectTimeoutInMillis, readTimoutInMillis);
        this.finderApiListeners = listeners;
        createServiceProxies();
    }

    @Override
    protected ProxyFactory getProxyFactory() {
        return new ProxyFactory() {
            // A new handler per interface; each is given the same list reference from
            // getFinderApiListeners.
            public Object create(Class<?> aClass) {
                return Proxy.newProxyInstance(aClass.getClassLoader(),
                        new Class[] { aClass }, new FinderApiInvocationHandler(
                                getFinderUrl() + FINDER_API_JSON_SVC, getConnectTimeout(), getReadTimeout(), getFinderApiListeners()));
            }
        };
    }

    public List<FinderApiJSONListener> getFinderApiListeners() {
        return finderApiListeners;
    }

}
