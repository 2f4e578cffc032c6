/*
 * Creates one service proxy per interface; AbstractCoreServiceProxy casts each result to that
 * interface.
 */
package com.cydalix.finder.api.json.proxy;

/**
 * Makes the proxy object for one service interface.
 */
public interface ProxyFactory {

    Object create(Class<?> serviceInterface);
}
