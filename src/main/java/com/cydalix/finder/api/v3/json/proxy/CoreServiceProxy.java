package com.cydalix.finder.api.v3.json.proxy;

import com.cydalix.finder.api.json.FinderApiJSONListener;
import com.cydalix.finder.api.json.proxy.ProxyFactory;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.List;

/**
 * Core service proxy whose service proxies send their calls to the finder JSON endpoint,
 * notifying the given listeners.
 */
public class CoreServiceProxy extends AbstractCoreServiceProxy {
    /**
     * Every service proxy built here posts to finderUrl plus this path.
     */
    private static final String FINDER_API_JSON_SVC = "/finderApiJson.svc";

    private List<FinderApiJSONListener> finderApiListeners;

    /**
     * create's a CoreServiceProxy with your timeouts and a single Finder Service Invocation Listener
     *
     * @param finderUrl             the url for the refapi or finder system
     * @param finderApiJSONListener a Finder Service Invocation Listener
     * @throws MalformedURLException if the url is bad
     */
    public CoreServiceProxy(String finderUrl, int connectTimeoutInMilliSeconds, int readTimeOutInMilliSecondsRange, FinderApiJSONListener finderApiJSONListener) throws MalformedURLException {
        // Wraps the one listener in an immutable one-element list; a null listener becomes a list
        // holding null rather than an empty list.
        this(finderUrl, connectTimeoutInMilliSeconds, readTimeOutInMilliSecondsRange, Collections.singletonList(finderApiJSONListener));
    }

    /**
     * create's a CoreServiceProxy with your timeouts and Finder Service Invocation Listeners
     *
     * @param finderUrl                      the url for the refapi or finder system
     * @param connectTimeoutInMilliSeconds   the connect timeout for the service calls
     * @param readTimeOutInMilliSecondsRange the read timeout for the service calls
     * @param finderApiJSONListener          listeners for invocations of the service calls
     * @throws MalformedURLException if the url is bad
     */
    public CoreServiceProxy(String finderUrl, int connectTimeoutInMilliSeconds, int readTimeOutInMilliSecondsRange, List<FinderApiJSONListener> finderApiJSONListener) throws MalformedURLException {
        // The timeouts go to the superclass; the listeners are stored here.
        super(finderUrl, connectTimeoutInMilliSeconds, readTimeOutInMilliSecondsRange);
        this.finderApiListeners = finderApiJSONListener;
        // Must follow the listener assignment, since the factory passes getFinderApiListeners() to
        // each handler it creates.
        createServiceProxies();
    }

    protected ProxyFactory getProxyFactory() {
        return new ProxyFactory() {
            public Object create(Class c) {
                final String url = getFinderUrl() + FINDER_API_JSON_SVC;
                // Every service interface gets its own FinderApiInvocationHandler, all handed the
                // same listener list reference.
                return Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, new FinderApiInvocationHandler(url, getConnectTimeout(), getReadTimeout(), getFinderApiListeners()));
            }
        };
    }

    public List<FinderApiJSONListener> getFinderApiListeners() {
        return finderApiListeners;
    }
}
