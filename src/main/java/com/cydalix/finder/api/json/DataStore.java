/*
 * Key-value get and put contract that the caching invocation handler reads and writes.
 */
package com.cydalix.finder.api.json;

/**
 * Where the caching proxies keep the answers of service calls.
 */
public interface DataStore<K, V> {

    V get(K key);

    void put(K key, V value);
}
