/*
 * Resolves one service path. It builds a new factory, gets a FinderApiPathService at hostnamePort,
 * and returns the value for key from getPaths(version).
 */
package com.cydalix.finder.api.v2.hessian;

import com.cydalix.finder.api.locator.FinderApiPathService;

import java.net.MalformedURLException;

import unnamed.HessianProxyFactory;

public class ServiceLocator {

    public static String locateService(String hostnamePort, String version, String key) throws MalformedURLException {
        HessianProxyFactory factory = new HessianProxyFactory();
        factory.b(true);
        factory.d(false);
        // Uses hostnamePort as-is, with no path appended, and loads the proxy through
        // ServiceLocator's class loader.
        FinderApiPathService pathService = (FinderApiPathService) factory.a(FinderApiPathService.class, hostnamePort, ServiceLocator.class.getClassLoader());
        return pathService.getPaths(version).get(key);
    }
}
